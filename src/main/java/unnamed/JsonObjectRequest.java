package unnamed;

import com.teltavo.external.volley.NetworkResponse;
import com.teltavo.external.volley.ParseError;
import com.teltavo.external.volley.Response;
import com.teltavo.external.volley.toolbox.HttpHeaderParser;
import com.teltavo.external.volley.toolbox.JsonRequest;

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
        this(manager, params.getMethod(), params.getUrl(), params.getParams(), listener, errorListener);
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
