/*
 * Handles the JSON reply to a save request: the request parses it, the store, if set, takes the
 * parsed response as its metadata, and the task then finishes with no value, or with the
 * LASException thrown on the way.
 */
package unnamed;

import com.teltavo.exception.LASException;
import com.android.volley.Response;

import org.json.JSONObject;

class SaveObjectWithStoreListener implements Response.Listener<JSONObject> {

  final SaveObjectWithStoreTask task;

  SaveObjectWithStoreListener(SaveObjectWithStoreTask task) {
    this.task = task;
  }

  public void handleResponse(JSONObject json) {
    try {
      task.request.handleResponse(json);

      if (task.fileStore != null) {
        task.fileStore.applyMetadataJson(task.request.getResponse());
      }
      task.finish(task.callback, null, null, task.request);
    } catch (LASException e) {
      task.finish(task.callback, null, e, task.request);
    }
  }

  @Override
  public void onResponse(JSONObject response) {
    handleResponse(response);
  }
}
