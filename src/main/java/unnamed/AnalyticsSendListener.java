/*
 * Volley success callback for an analytics upload: it hands the JSON reply to the request, and on
 * success deletes the cached files listed in pending. A failure reported as an LASException is
 * logged. A 400 code also deletes those files, while any other code leaves them cached.
 */
package unnamed;

import com.teltavo.AnalyticsEvent;
import com.teltavo.LASLog;
import com.teltavo.exception.LASException;
import com.android.volley.Response;

import java.util.List;

import org.json.JSONObject;

public class AnalyticsSendListener implements Response.Listener {

    final ApiRequest request;
    final List pending;
    final AnalyticsEvent event;

    public AnalyticsSendListener(AnalyticsEvent event, ApiRequest request, List pending) {
        this.event = event;
        this.request = request;
        this.pending = pending;
    }

    public void handleResponse(JSONObject response) {
        try {
            request.handleResponse(response);
            LASLog.printer.logDebug(AnalyticsEvent.getTag(), "send analytics successfully");
            AnalyticsEvent.getCache().removeFiles(pending);
        } catch (LASException ex) {
            LASLog.printer.logDebug(AnalyticsEvent.getTag(), "fail to send analytics");
            LASLog.printer.logError(AnalyticsEvent.getTag(), ex.getMessage());

            if (ex.getCode() == 400) {
                LASLog.printer.logDebug(AnalyticsEvent.getTag(), "fail to send analytics because 400");
                AnalyticsEvent.getCache().removeFiles(pending);
            }
        }
    }

    @Override
    public void onResponse(Object response) {
        // Volley delivers an untyped Object, and the cast expects the request to yield a
        // JSONObject.
        handleResponse((JSONObject) response);
    }
}
