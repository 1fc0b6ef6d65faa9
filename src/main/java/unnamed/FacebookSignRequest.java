/*
 * A Volley request that parses the raw body as a JSONObject and hands it to a SignRequestCallback
 * as done(result, null). A body that is not valid JSON becomes a ParseError. Volley routes that to
 * the error listener given to the constructor, and deliverResponse is not called.
 */
package unnamed;

import com.teltavo.external.social.common.Platform;
import com.teltavo.external.social.facebook.Facebook;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookSignRequest extends Request<JSONObject> {
    final Facebook facebook;
    final Platform.SignRequestCallback callback;

    public FacebookSignRequest(Facebook facebook, int method, String url, Response.ErrorListener listener,
                               Platform.SignRequestCallback callback) {
        super(method, url, listener);
        this.facebook = facebook;
        this.callback = callback;
    }

    protected void notifyResult(JSONObject result) {
        callback.done(result, null);
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        notifyResult(response);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> result = null;
        try {
            // The null cache entry keeps this response out of Volley's cache.
            result = Response.success(new JSONObject(new String(response.data)), null);
        } catch (JSONException e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }
}
