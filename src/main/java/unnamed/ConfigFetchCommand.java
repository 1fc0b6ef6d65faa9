/*
 * Fetches configuration values with a POST whose body carries the application id, the current
 * installation id and, optionally, the set of requested keys. In the query context, execute hands
 * the request to ConfigTask and the URL gains a "keys" suffix. handleResponse validates the reply
 * before passing either the JSON or the exception to complete.
 */
package unnamed;

import com.android.volley.Request;
import com.teltavo.LASConfig;
import com.teltavo.LASInstallation;
import com.teltavo.callback.LASCallback;
import com.teltavo.exception.LASException;
import com.teltavo.exception.LASExceptionHandler;
import com.teltavo.utils.LASUtils;
import com.teltavo.utils.Validator;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigFetchCommand extends ApiRequest {
    private Set<String> keys;

    /**
     * With this constructor keys stays null, so buildBody sends only appId and installId.
     */
    public ConfigFetchCommand() {
        super(ClientContext.QUERY);
    }

    public ConfigFetchCommand(Set<String> keys) {
        super(ClientContext.QUERY);
        this.keys = keys;
        checkArguments();
    }

    @Override
    String buildBody() {
        JSONObject json = new JSONObject();
        try {
            json.put("appId", LASConfig.getApplicationId());
        } catch (JSONException e) {
            throw LASExceptionHandler.encodeJsonError("appId", e);
        }

        String installId = LASInstallation.getCurrentInstallationId();
        try {
            json.put("installId", installId);
        } catch (JSONException e) {
            throw LASExceptionHandler.encodeJsonError("installId", e);
        }

        // A null or empty key set leaves "keys" out of the body entirely, so no empty array is
        // ever sent.
        if (keys != null && keys.size() > 0) {
            try {
                json.put("keys", new JSONArray(keys));
            } catch (JSONException e) {
                throw LASExceptionHandler.encodeJsonError("keys", e);
            }
        }

        return LASUtils.getString(json);
    }

    @Override
    public void execute(LASCallback callback) {
        // A request runs only in the query context; in any other context execute returns without
        // starting a task or calling the callback.
        if (isQuery()) {
            new ConfigTask(this, callback).execute();
        }
    }

    @Override
    void handleResponse(JSONObject jsonResponse) throws LASException {
        exception = Validator.validate(jsonResponse);
        if (exception == null) {
            result = jsonResponse;
        }
        complete(result, exception);
    }

    @Override
    String buildUrl() {
        // In the query context the result is the base URL plus "cconfigs/keys"; otherwise it ends
        // at "cconfigs/".
        String url =  getBaseUrl() + "cconfigs/";
        if (isQuery()) {
            url += "keys";
        }

        return url;
    }

    @Override
    int getRequestType() {
        return Request.Method.POST;
    }

    void checkArguments() {
    }
}
