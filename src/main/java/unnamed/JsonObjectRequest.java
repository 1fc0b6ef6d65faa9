/*
 * A Volley JSON request whose response body is decoded as UTF-8 and parsed into a JSONObject. The
 * second constructor takes the method, URL and body from an ApiRequest. A failure to decode or
 * parse is turned into a ParseError for the error listener rather than thrown.
 */
package unnamed;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

class JsonObjectRequest extends JsonRequest<JSONObject> {

    final RequestManager manager;

    public JsonObjectRequest(RequestManager manager, int method, String url, String requestBody, Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
        this.manager = manager;
    }

    public JsonObjectRequest(RequestManager manager, ApiRequest params, Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener) {
        this(manager, params.getRequestType(), params.buildUrl(), params.buildBody(), listener, errorListener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data, "UTF-8");
            return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }
}
