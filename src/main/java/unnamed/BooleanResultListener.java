/*
 * Reads a JSON reply for a BooleanResultTask. The request checks it first; a true "success" field
 * then ends the task with a null result, and anything else ends it with an error.
 */
package unnamed;

import com.teltavo.exception.LASException;
import com.teltavo.exception.LASExceptionHandler;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class BooleanResultListener implements Response.Listener<JSONObject> {

    final BooleanResultTask task;

    BooleanResultListener(BooleanResultTask task) {
        this.task = task;
    }

    public void handleResponse(JSONObject response) {
        try {
            task.request.handleResponse(response);

            // getBoolean throws JSONException when "success" is not a boolean or a "true"/"false"
            // string; that case is wrapped in a LASException below.
            if (response.has("success") && response.getBoolean("success")) {
                task.finish(task.callback, null, null, task.request);
            } else {
                throw LASExceptionHandler.unKnownError();
            }
        } catch (LASException e) {
            task.finish(task.callback, null, e, task.request);
        } catch (JSONException e) {
            task.finish(task.callback, null, new LASException(e), task.request);
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        handleResponse(response);
    }

}
