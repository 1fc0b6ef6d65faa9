/*
 * Volley error callback for an analytics upload: it logs a debug note that the send failed, then
 * logs as an error the message of the exception built from the Volley error.
 */
package unnamed;

import com.teltavo.AnalyticsEvent;
import com.teltavo.LASLog;
import com.teltavo.exception.LASExceptionHandler;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class AnalyticsErrorListener implements Response.ErrorListener {

    final AnalyticsEvent event;

    public AnalyticsErrorListener(AnalyticsEvent event) {
        this.event = event;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        LASLog.printer.logDebug(AnalyticsEvent.getTag(), "fail to send analytics");
        LASLog.printer.logError(AnalyticsEvent.getTag(), LASExceptionHandler.volleyError(error).getMessage());
    }
}
