/*
 * Handles the JSON reply to a SaveCallbackTask request. command.handleResponse processes it first,
 * and then the reply must carry "success": true for the task to finish without error. A missing or
 * false flag gives unKnownError.
 */
package unnamed;

import com.teltavo.exception.LASException;
import com.teltavo.exception.LASExceptionHandler;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class SaveResponseListener implements Response.Listener<JSONObject> {
    final SaveCallbackTask task;

    SaveResponseListener(SaveCallbackTask task) {
        this.task = task;
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        try {
            task.command.handleResponse(jsonObject);
            // A "success" value that is not boolean makes getBoolean throw a JSONException, which
            // finishes the task with that exception wrapped in a LASException.
            if (!jsonObject.has("success") || !jsonObject.getBoolean("success")) {
                throw LASExceptionHandler.unKnownError();
            }

            task.finish(task.callback, null, null, task.command);
        } catch (LASException e) {
            task.finish(task.callback, null, e, task.command);
        } catch (JSONException e) {
            task.finish(task.callback, null, new LASException(e), task.command);
        }
    }
}
