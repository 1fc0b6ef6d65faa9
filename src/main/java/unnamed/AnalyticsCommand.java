/*
 * Sends a caller-supplied JSON object as a POST body to the URL that getEndpoint returns.
 * handleResponse turns the reply into either a result or an LASException and then calls complete.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Request;
import com.teltavo.LASLog;
import com.teltavo.callback.LASCallback;
import com.teltavo.exception.LASException;
import com.teltavo.utils.LASUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsCommand extends ApiRequest {
    private JSONObject data;

    public AnalyticsCommand(ClientContext clientContext, JSONObject data) {
        super(clientContext);
        this.data = data;
        checkArguments();
    }

    @Override
    String buildBody() {
        return LASUtils.getString(data);
    }

    @Override
    public void execute(LASCallback<?> callback) {
    }

    @Override
    void handleResponse(JSONObject res) throws LASException {
        String message;
        try {
            message = res.optString("errorMessage");
            int code = res.optInt("errorCode");
            // An error is recorded only when the reply has both a non-empty errorMessage and a
            // non-zero errorCode. For example, {"errorCode":0,"errorMessage":"x"} is treated as
            // success and stored as the result.
            if (!TextUtils.isEmpty(message) && code != 0) {
                this.exception = new LASException(res.getInt("errorCode"), res.getString("errorMessage"));
            } else {
                result = res;
            }
        } catch (JSONException e) {
            // A JSON failure is only logged, and complete still runs with whatever result and
            // exception hold.
            LASLog.e("CommandAnalytics", e);
        }
        complete(result, exception);
    }

    @Override
    String buildUrl() {
        return getEndpoint();
    }

    @Override
    int getRequestType() {
        return Request.Method.POST;
    }

    void checkArguments() {

    }
}
