/*
 * Sends a request whose JSON reply carries "user_id". It stores that value as the platform id on
 * the provider's Google object and then reports success to the authentication callback. Parse
 * failures go to the callback as an error.
 */
package unnamed;

import com.teltavo.LASLog;
import com.teltavo.external.social.common.AuthenticationProvider;
import com.teltavo.external.social.google.GoogleProvider;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleUserIdRequest extends Request<JSONObject> {
    final GoogleProvider provider;
    final AuthenticationProvider.AuthenticationCallback callback;

    public GoogleUserIdRequest(GoogleProvider provider, int method, String url, Response.ErrorListener listener, AuthenticationProvider.AuthenticationCallback callback) {
        super(method, url, listener);
        this.provider = provider;
        this.callback = callback;
    }

    protected void handleUserIdResponse(JSONObject jsonObject) {
        // A reply without "user_id" makes getString throw. The platform id stays unchanged,
        // onSuccess is skipped, and the callback gets "parse json error" without the original
        // detail.
        try {
            final String user_id = jsonObject.getString("user_id");
            GoogleProvider.getGoogle(provider).setPlatformId(user_id);
            callback.onSuccess();
        } catch (Exception e) {
            callback.onError(new Exception("parse json error"));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        handleUserIdResponse(response);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> result = null;
        try {
            // The null cache entry keeps the reply out of Volley's cache.
            result = Response.success(new JSONObject(new String(response.data)), null);
        } catch (JSONException e) {
            // A body that is not JSON is logged, and null is returned in place of a Response.
            LASLog.e(GoogleProvider.getClassName(), e);
        }
        return result;
    }
}
