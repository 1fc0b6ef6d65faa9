/*
 * Handles the reply to a purchase upload. The request validates the reply, and the cached files
 * that made up that upload are removed after a valid reply or after a LASException with code 400.
 * Any other error is logged, and the files stay in the cache.
 */
package unnamed;

import com.android.volley.Response;
import com.teltavo.LASLog;
import com.teltavo.PaymentEvent;
import com.teltavo.exception.LASException;

import org.json.JSONObject;

import java.io.File;
import java.util.List;

/**
 * Removes the sent purchases from the cache once the server took them, or refused them as bad
 * (400).
 */
public class PaymentResponseListener implements Response.Listener<JSONObject> {

    final PaymentEvent event;
    final ApiRequest request;
    /**
     * The exact files that were sent in this upload, kept so that the same list is passed to
     * removeFiles.
     */
    final List<File> pending;

    public PaymentResponseListener(PaymentEvent event, ApiRequest request, List<File> pending) {
        this.event = event;
        this.request = request;
        this.pending = pending;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            request.handleResponse(response);
            LASLog.printer.logDebug(PaymentEvent.getEventName(), "send payments successfully");
            PaymentEvent.getPaymentCache().removeFiles(pending);
        } catch (LASException ex) {
            LASLog.printer.logError(PaymentEvent.getEventName(), ex.getMessage());
            // A 400 means the server refused the content itself, so the files are dropped. Other
            // codes leave them cached.
            if (ex.getCode() == 400) {
                PaymentEvent.getPaymentCache().removeFiles(pending);
            }
        }
    }
}
