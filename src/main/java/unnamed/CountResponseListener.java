/*
 * Turns a count request's JSON reply into the callback result: the request parses it, then the
 * task finishes with the reply's "count" field or with the thrown error.
 */
package unnamed;

import com.teltavo.exception.LASException;
import com.android.volley.Response;

import org.json.JSONObject;

class CountResponseListener implements Response.Listener<JSONObject> {

  final CountTask task;

  CountResponseListener(CountTask task) {
    this.task = task;
  }

  public void handleResponse(JSONObject json) {
    try {
      task.request.handleResponse(json);
      // optInt yields 0 when "count" is missing or not numeric.
      task.finish(task.callback, json.optInt("count"), null, task.request);
    } catch (LASException e) {
      task.finish(task.callback, null, e, task.request);
    }
  }

  @Override
  public void onResponse(JSONObject response) {
    handleResponse(response);
  }
}
