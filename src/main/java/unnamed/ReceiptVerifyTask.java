/*
 * An ApiRequest that posts the receipt's own JSON to the receipts path under the base URL. execute
 * wraps it in a BooleanResultTask, which receives the reply that Validator accepted or the error
 * it found.
 */
package unnamed;

import com.teltavo.LASReceipt;
import com.teltavo.callback.LASCallback;
import com.teltavo.exception.LASException;
import com.teltavo.utils.LASUtils;
import com.teltavo.utils.Validator;

import org.json.JSONObject;

/**
 * Asks the server to verify an in-app purchase receipt; it is verified when the reply says
 * <code>"success": true</code>.
 */
public class ReceiptVerifyTask extends ApiRequest {
    private final LASReceipt receipt;

    public ReceiptVerifyTask(LASReceipt receipt) {
        super(ClientContext.OTHER);
        this.receipt = receipt;
        // A null receipt throws here, before buildBody would dereference it.
        Validator.assertNotNull(receipt, "receipt");
    }

    @Override
    String buildBody() {
        return LASUtils.getString(receipt.toJson());
    }

    @Override
    public void execute(LASCallback<?> callback) {
        new BooleanResultTask(this, callback).execute();
    }

    @Override
    void handleResponse(JSONObject response) throws LASException {
        // exception and result are inherited fields. A rejected reply leaves result unset, and
        // complete receives the exception instead.
        exception = Validator.validate(response);
        if (exception == null) {
            result = response;
        }
        complete(result, exception);
    }

    @Override
    String buildUrl() {
        return getBaseUrl() + "receipts";
    }

    @Override
    int getRequestType() {
        return 1;
    }
}
