/*
 * A Volley request that carries no response payload. It succeeds only on HTTP 204, delivering null
 * to the listener, and turns every other status into a ParseError. Its headers are built like
 * those of the Params request classes: the ApiRequest headers plus the master-key headers.
 */
package unnamed;

import com.teltavo.TestUtils;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

class VoidRequest extends Request<Void> {

    final RequestManager manager;
    final Response.Listener<Void> listener;
    final ApiRequest params;

    VoidRequest(RequestManager manager, int method, String url,
                     Response.ErrorListener errorListener, Response.Listener<Void> voidListener,
                     ApiRequest params) {
        super(method, url, errorListener);

        this.manager = manager;
        this.listener = voidListener;
        this.params = params;
    }

    /**
     * Runs on Volley's delivery thread with a null response, since parseNetworkResponse never
     * produces a value.
     */
    protected void deliverVoid(Void response) {
        listener.onResponse(response);
    }

    @Override
    protected void deliverResponse(Void response) {
        deliverVoid(response);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The master-key headers are added in place on the map returned by buildHeaders, so that
        // map must be mutable.
        Map<String, String> headers = params.buildHeaders(super.getHeaders());
        TestUtils.addMasterKeyHeaders(headers);
        return headers;
    }

    @Override
    protected Response<Void> parseNetworkResponse(NetworkResponse response) {
        // only "204 No Content" counts as success
        if (response.statusCode == 204) {
            // For example, a 204 gives success with null, while a 200 with a body, or any other
            // code that reaches parsing, becomes a ParseError for the error listener.
            return Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
        } else {
            return Response.error(new ParseError(response));
        }
    }
}
