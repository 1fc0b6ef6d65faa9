/*
 * Turns the server's JSON reply to a sign-up into the user's state: the request parses the reply,
 * its parsed map is applied to the user, and the task is finished with the request and either no
 * error or the thrown LASException.
 */
package unnamed;

import com.teltavo.LASCryptor;
import com.teltavo.exception.LASException;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

class SignUpListener implements Response.Listener<JSONObject> {

  final SignUpTask task;

  SignUpListener(SignUpTask task) {
    this.task = task;
  }

  public void handleResponse(JSONObject json) {
    try {
      task.request.handleResponse(json);

      JSONObject map = task.request.getResponse();
      if (LASCryptor.getInstance() != null && LASCryptor.getInstance().isInitialized()) {
        map.put("masterKey", LASCryptor.getInstance().getBase64SecretKey());
      }

      // The key is put into the map before applyJson, so the user receives it along with the
      // reply's fields.
      task.user.applyJson(map);
      task.finish(task.callback, null, null, task.request);
    } catch (LASException e) {
      task.finish(task.callback, null, e, task.request);
    } catch (JSONException e) {
      throw new RuntimeException(e);
    }
  }

  @Override
  public void onResponse(JSONObject response) {
    handleResponse(response);
  }
}
