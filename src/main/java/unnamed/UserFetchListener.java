/*
 * Completes a UserFetchTask. After the request checks the reply, mergeJson merges the request's
 * stored response into the task's user, and that same user goes to the callback.
 */
package unnamed;

import com.teltavo.exception.LASException;
import com.android.volley.Response;

import org.json.JSONObject;

class UserFetchListener implements Response.Listener<JSONObject> {

    final UserFetchTask task;

    UserFetchListener(UserFetchTask task) {
        this.task = task;
    }

    public void handleResponse(JSONObject response) {
        try {
            task.request.handleResponse(response);
            // If the check fails, no merge happens and the callback gets null with the error.
            task.user.mergeJson(task.request.getResponse());
            task.finish(task.callback, task.user, null, task.request);
        } catch (LASException e) {
            task.finish(task.callback, null, e, task.request);
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        handleResponse(response);
    }

}
