/*
 * Finishes a logout request. The request first checks the server reply, and only if that check
 * throws no LASException is the user marked logged out before the task reports success to its
 * callback.
 */
package unnamed;

import com.teltavo.exception.LASException;
import com.android.volley.Response;

import org.json.JSONObject;

class LogoutListener implements Response.Listener<JSONObject> {

    final LogoutTask task;

    LogoutListener(LogoutTask task) {
        this.task = task;
    }

    public void handleResponse(JSONObject response) {
        try {
            task.request.handleResponse(response);
            task.user.setLoggedIn(false);
            task.finish(task.callback, null, null, task.request);
        } catch (LASException e) {
            // A rejected reply leaves the user's logged-in flag as it was and passes the exception
            // to the callback.
            task.finish(task.callback, null, e, task.request);
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        handleResponse(response);
    }

}
