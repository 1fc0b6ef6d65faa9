/*
 * Handles the reply to a user request within a SaveTask. The command processes the JSON, the user
 * applies the command's response through afterSave, and then task.saveObject continues the save. A
 * LASException from any of these steps finishes the task with that error.
 */
package unnamed;

import com.teltavo.LASUser;
import com.teltavo.exception.LASException;
import com.android.volley.Response;

import org.json.JSONObject;

class UserResponseListener implements Response.Listener<JSONObject> {
    final SaveTask task;
    final ApiRequest command;
    final LASUser user;

    UserResponseListener(SaveTask task, ApiRequest command, LASUser user) {
        this.task = task;
        this.command = command;
        this.user = user;
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        try {
            command.handleResponse(jsonObject);
            user.afterSave(command.getResponse());
            task.saveObject();
        } catch (LASException e) {
            task.finish(task.callback, null, e, task.command);
        }
    }
}
