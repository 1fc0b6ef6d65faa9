/*
 * Completes an ObjectListTask: after the request checks the reply, the task parses the "results"
 * array into objects of its class name and passes the list to the callback.
 */
package unnamed;

import com.teltavo.exception.LASException;
import com.teltavo.exception.LASExceptionHandler;
import com.android.volley.Response;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ObjectListListener implements Response.Listener<JSONObject> {

    final ObjectListTask task;

    ObjectListListener(ObjectListTask task) {
        this.task = task;
    }

    public void handleResponse(JSONObject response) {
        try {
            task.request.handleResponse(response);

            // The array is read through request.getResponse() rather than from the response
            // argument.
            JSONArray array = task.request.getResponse().optJSONArray("results");
            // An absent or empty "results" is reported as not found, so the callback never gets an
            // empty list.
            if (array == null || array.length() == 0) {
                throw LASExceptionHandler.notFound();
            }

            List objectList = task.parseObjects(array);
            task.finish(task.callback, objectList, null, task.request);

        } catch (LASException e) {
            task.finish(task.callback, null, e, task.request);
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        handleResponse(response);
    }

}
