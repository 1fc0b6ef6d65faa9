/*
 * Completes a share. After the request's own check passes, the file object takes the share details
 * from the stored response, and the callback receives a null value or the thrown error.
 */
package unnamed;

import com.teltavo.exception.LASException;
import com.android.volley.Response;

import org.json.JSONObject;

class FileShareListener implements Response.Listener<JSONObject> {

  final FileShareTask task;

  FileShareListener(FileShareTask task) {
    this.task = task;
  }

  public void handleResponse(JSONObject json) {
    try {
      task.command.handleResponse(json);

      task.file.applySharedInfo(task.command.getResponse());
      task.finish(task.callback, null, null, task.command);
    } catch (LASException e) {
      task.finish(task.callback, null, e, task.command);
    }
  }

  @Override
  public void onResponse(JSONObject response) {
    handleResponse(response);
  }
}
