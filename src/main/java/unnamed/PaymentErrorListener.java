package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.teltavo.LASLog;
import com.teltavo.PaymentEvent;
import com.teltavo.exception.LASExceptionHandler;

/**
 * Logs a purchase upload that failed; the purchases stay cached for the next try.
 */
public class PaymentErrorListener implements Response.ErrorListener {

    final PaymentEvent event;

    public PaymentErrorListener(PaymentEvent event) {
        this.event = event;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        LASLog.printer.logError(PaymentEvent.getEventName(), LASExceptionHandler.volleyError(error).getMessage());
    }
}
