/*
 * Volley request for Twitter calls: it parses the response body as a JSON object and hands it to
 * the sign callback with a null exception, while errors go to the error listener given at
 * construction.
 */
package unnamed;

import com.teltavo.external.social.common.Platform;
import com.teltavo.external.social.twitter.Twitter;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class TwitterJsonRequest extends Request {

    final Platform.SignRequestCallback callback;
    final Twitter twitter;

    public TwitterJsonRequest(Twitter twitter, int method, String url,
                              Response.ErrorListener errorListener, Platform.SignRequestCallback callback) {
        super(method, url, errorListener);
        this.twitter = twitter;
        this.callback = callback;
    }

    protected void notifyCallback(JSONObject response) {
        callback.done(response, null);
    }

    @Override
    protected void deliverResponse(Object response) {
        notifyCallback((JSONObject) response);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response result = null;
        try {
            // A null cache entry means the reply is not cached. A body that is not valid JSON
            // becomes a ParseError, which Volley sends to the error listener instead of
            // deliverResponse.
            result = Response.success(new JSONObject(new String(response.data)), null);
        } catch (JSONException e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }
}
