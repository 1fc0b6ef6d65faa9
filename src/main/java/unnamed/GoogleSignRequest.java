/*
 * A Volley request that parses the raw body as a JSONObject and hands it to a SignRequestCallback
 * as done(result, null). Network failures never reach deliverResponse; Volley sends them to the
 * error listener given to the constructor.
 */
package unnamed;

import com.teltavo.external.social.common.Platform;
import com.teltavo.external.social.google.Google;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleSignRequest extends Request<JSONObject> {
    final Google google;
    final Platform.SignRequestCallback callback;

    public GoogleSignRequest(Google google, int method, String url, Response.ErrorListener listener, Platform.SignRequestCallback callback) {
        super(method, url, listener);
        this.google = google;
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
            // an unparsable body leaves the result null
        }
        return result;
    }
}
