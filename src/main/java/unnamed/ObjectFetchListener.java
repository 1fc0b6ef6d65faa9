/*
 * Completes an ObjectFetchTask. After the request accepts the reply, afterFetch loads the fetched
 * fields into the task's existing object, and that same instance goes to the callback.
 */
package unnamed;

import com.teltavo.exception.LASException;
import com.android.volley.Response;

import org.json.JSONObject;

class ObjectFetchListener implements Response.Listener<JSONObject> {

    final ObjectFetchTask task;

    ObjectFetchListener(ObjectFetchTask task) {
        this.task = task;
    }

    public void handleResponse(JSONObject response) {
        try {
            task.request.handleResponse(response);
            // If the request rejects the reply, afterFetch is not reached and the callback gets
            // null with the error.
            task.object.afterFetch(response);
            task.finish(task.callback, task.object, null, task.request);
        } catch (LASException e) {
            task.finish(task.callback, null, e, task.request);
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        handleResponse(response);
    }

}
