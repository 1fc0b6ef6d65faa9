/*
 * A JSON object request whose headers come from the ApiRequest, with the master-key headers from
 * TestUtils added. RequestManager passes the same ApiRequest for both the URL/body and the
 * headers.
 */
package unnamed;

import com.teltavo.TestUtils;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.util.Map;

import org.json.JSONObject;

class ParamsObjectRequest extends JsonObjectRequest {

    final ApiRequest params;

    ParamsObjectRequest(
            RequestManager manager,
            ApiRequest apiRequest,
            Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener,
            ApiRequest params) {

        super(manager, apiRequest, listener, errorListener);
        this.params = params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = params.buildHeaders(super.getHeaders());
        TestUtils.addMasterKeyHeaders(headers);
        return headers;
    }
}
