/*
 * Two-step save that shares the command and callback between its steps. execute either saves the
 * current user first, through a LASUserRequest with a UserResponseListener that gets this task
 * back, or goes straight to saveObject. saveObject sends the command and, on an accepted reply,
 * gives the response to afterSave before finishing.
 */
package unnamed;

import com.android.volley.Response;
import com.teltavo.LASObject;
import com.teltavo.LASUser;
import com.teltavo.callback.LASCallback;
import com.teltavo.exception.LASException;

import org.json.JSONObject;

/**
 * Runs a save command and merges the server's reply into the saved object. When the current user
 * came from auth data and is not itself the object, that user is saved first.
 */
class SaveTask<T extends LASObject> extends ApiTask {

    final T object;
    final ApiRequest command;
    final LASCallback callback;

    SaveTask(T object, ApiRequest command, LASCallback callback) {
        this.object = object;
        this.command = command;
        this.callback = callback;
    }

    /**
     * With no object, the user-first step is skipped and afterSave never runs.
     */
    SaveTask(ApiRequest command, LASCallback callback) {
        this(null, command, callback);
    }

    @Override
    public void execute() {
        LASUser user = LASUser.getCurrentUser();
        // The user goes first only when there is an object to save, it is not the current user
        // itself, and that user came from auth data.
        if (object != null && object != user && user != null && user.isFromAuthData()) {
            LASUserRequest<LASUser> userRequest = new LASUserRequest<LASUser>(ClientContext.SAVE, user);
            requestObject(userRequest, new UserResponseListener(this, userRequest, user), callback);
        } else {
            saveObject();
        }
    }

    void saveObject() {
        requestObject(command, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // handleResponse runs first, because a LASException from it skips afterSave
                    // and goes to the callback as the error.
                    command.handleResponse(response);
                    if (object != null) {
                        object.afterSave(command.getResponse());
                    }
                    finish(callback, null, null, command);
                } catch (LASException e) {
                    finish(callback, null, e, command);
                }
            }
        }, callback);
    }
}
