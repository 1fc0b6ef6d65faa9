/*
 * Sends a token request whose form values are built from params. It parses the JSON reply and
 * stores the access token, id token and expiry on the provider's Google object. It then calls
 * provider.requestIdToken with the id token, so callback hears the outcome only after that next
 * step, or hears an error here.
 */
package unnamed;

import com.teltavo.LASLog;
import com.teltavo.external.social.common.AuthenticationProvider;
import com.teltavo.external.social.google.GoogleProvider;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleTokenRequest extends Request<JSONObject> {
    final GoogleProvider provider;
    final AuthenticationProvider.AuthenticationCallback callback;
    /**
     * Raw Map, kept as given and passed to buildAccessTokenParams each time Volley asks for the
     * parameters.
     */
    final Map params;

    public GoogleTokenRequest(GoogleProvider provider, int method, String url, Response.ErrorListener listener,
                              AuthenticationProvider.AuthenticationCallback callback, Map params) {
        super(method, url, listener);
        this.provider = provider;
        this.callback = callback;
        this.params = params;
    }

    protected void handleTokenResponse(JSONObject jsonObject) {
        // All three keys are read before anything is stored. A reply missing any of them makes
        // getString throw, leaves the Google object as it was, and reports "parse json error". The
        // catch also covers the setters and requestIdToken.
        try {
            final String accessToken = jsonObject.getString("access_token");
            final String id_token = jsonObject.getString("id_token");
            final String expires = jsonObject.getString("expires_in");
            GoogleProvider.getGoogle(provider).setAccessToken(accessToken);
            GoogleProvider.getGoogle(provider).setIdToken(id_token);
            GoogleProvider.getGoogle(provider).setExpires(expires);
            provider.requestIdToken(id_token, callback);
        } catch (Exception e) {
            callback.onError(new Exception("parse json error"));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        handleTokenResponse(response);
    }

    @Override
    protected Map<String, String> getParams() {
        return GoogleProvider.buildAccessTokenParams(provider, params);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> result = null;
        try {
            result = Response.success(new JSONObject(new String(response.data)), null);
        } catch (JSONException e) {
            // A body that is not JSON is logged, and null is returned in place of a Response.
            LASLog.e(GoogleProvider.getClassName(), e);
        }
        return result;
    }
}
