/*
 * Turns the reply of a JsonResultTask into the callback's result: the request checks the JSON,
 * JsonDecoder.decode converts it, and the task finishes with that value.
 */
package unnamed;

import com.teltavo.exception.LASException;
import com.android.volley.Response;

import org.json.JSONObject;

class JsonResultListener implements Response.Listener<JSONObject> {

    final JsonResultTask task;

    JsonResultListener(JsonResultTask task) {
        this.task = task;
    }

    public void handleResponse(JSONObject response) {
        try {
            task.request.handleResponse(response);
            Object result = JsonDecoder.decode(response);
            // When decode gives null, the raw JSONObject is returned instead, so the callback
            // still receives the reply itself.
            if (result == null) {
                task.finish(task.callback, response, null, task.request);
            } else {
                task.finish(task.callback, result, null, task.request);
            }

        } catch (LASException e) {
            task.finish(task.callback, null, e, task.request);
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        handleResponse(response);
    }

}
