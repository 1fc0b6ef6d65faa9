/*
 * First step of ObjectSaveTask's user-first path: once the current user's save reply is accepted,
 * afterSave applies it to the user and saveObject starts the object save.
 */
package unnamed;

import com.teltavo.LASUser;
import com.teltavo.exception.LASException;
import com.android.volley.Response;

import org.json.JSONObject;

class UserObjectSaveListener implements Response.Listener<JSONObject> {

    final ObjectSaveTask task;
    final ApiRequest request;
    final LASUser user;

    UserObjectSaveListener(ObjectSaveTask task, ApiRequest request, LASUser user) {
        this.task = task;
        this.request = request;
        this.user = user;
    }

    public void handleResponse(JSONObject response) {
        try {
            request.handleResponse(response);
            user.afterSave(request.getResponse());
            task.saveObject();
        } catch (LASException e) {
            // A user-save failure ends the task with the object's request passed to finish, and
            // the object itself is not sent.
            task.finish(task.callback, null, e, task.request);
        }
    }

    @Override
    public void onResponse(JSONObject response) {
        handleResponse(response);
    }

}
