/*
 * A Volley JSON request whose response body is decoded as UTF-8 and parsed into a JSONArray. The
 * second constructor takes the method, URL and body from an ApiRequest. A parse or decoding
 * failure is delivered as a ParseError to the error listener instead of throwing.
 */
package unnamed;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;

class JsonArrayRequest extends JsonRequest<JSONArray> {

    final RequestManager manager;

    public JsonArrayRequest(RequestManager manager, int method, String url, String requestBody, Response.Listener<JSONArray> listener,
                            Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
        this.manager = manager;
    }

    public JsonArrayRequest(RequestManager manager, ApiRequest params, Response.Listener<JSONArray> listener,
                            Response.ErrorListener errorListener) {
        this(manager, params.getRequestType(), params.buildUrl(), params.buildBody(), listener, errorListener);
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data, "UTF-8");
            return Response.success(new JSONArray(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }
}
