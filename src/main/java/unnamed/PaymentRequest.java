/*
 * An ApiRequest that posts a JSON array of purchases, wrapped as the value of a single Payment
 * key, to the analytics endpoint. The reply goes to a BooleanResultTask.
 */
package unnamed;

import com.android.volley.Request;
import com.teltavo.callback.LASCallback;
import com.teltavo.exception.LASException;
import com.teltavo.exception.LASExceptionHandler;
import com.teltavo.utils.LASUtils;
import com.teltavo.utils.Validator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends cached purchases to the analytics endpoint, grouped under <code>Payment</code> as the
 * other analytics events are grouped by their kind.
 */
public class PaymentRequest extends ApiRequest {
    private final JSONArray payments;

    public PaymentRequest(JSONArray payments) {
        super(ClientContext.OTHER);
        this.payments = payments;
        // The field is assigned before the check, but a null array still makes the constructor
        // throw, so no request can be built without purchases.
        Validator.assertNotNull(payments, "payments");
    }

    @Override
    String buildBody() {
        JSONObject json = new JSONObject();
        try {
            json.put("Payment", payments);
        } catch (JSONException e) {
            // A JSONException from put is rethrown as the SDK's encode error, named after the
            // Payment key.
            throw LASExceptionHandler.encodeJsonError("Payment", e);
        }
        return LASUtils.getString(json);
    }

    @Override
    public void execute(LASCallback<?> callback) {
        new BooleanResultTask(this, callback).execute();
    }

    @Override
    void handleResponse(JSONObject response) throws LASException {
        // Validator decides from the reply body whether it is an error. result is set only when it
        // is not, and complete receives both values.
        exception = Validator.validate(response);
        if (exception == null) {
            result = response;
        }
        complete(result, exception);
    }

    @Override
    String buildUrl() {
        // The request goes to getEndpoint() as it is, with no path appended, unlike requests that
        // add a path to the base URL.
        return getEndpoint();
    }

    @Override
    int getRequestType() {
        return Request.Method.POST;
    }
}
