/*
 * Sends the config request as a JSON-object request. Once the reply passes the request's own
 * response check, it builds the config from the results array. Success and failure both go through
 * finish with the request.
 */
package unnamed;

import com.android.volley.Response;
import com.teltavo.LASCloudConfig;
import com.teltavo.callback.LASCallback;
import com.teltavo.exception.LASException;
import com.teltavo.exception.LASExceptionHandler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the cloud config: the reply's <code>results</code>, each a name and its default
 * value, become a {@link LASCloudConfig}.
 */
class ConfigTask extends ApiTask {

    ApiRequest request;
    LASCallback<LASCloudConfig> callback;

    ConfigTask(ApiRequest request, LASCallback<LASCloudConfig> callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void execute() {
        requestObject(request, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // An error reply throws here, so the config is never built and control goes to
                    // the catch.
                    request.handleResponse(response);
                    JSONArray results = request.getResponse().optJSONArray("results");
                    // A reply without a results array is reported as not found rather than as an
                    // empty config.
                    if (results == null) {
                        throw LASExceptionHandler.notFound();
                    }
                    finish(callback, new LASCloudConfig(results), null, request);
                } catch (LASException e) {
                    finish(callback, null, e, request);
                }
            }
        }, callback);
    }
}
