/*
 * Sends a templated email through a POST to "mails/sendByProvider", using the email's own JSON as
 * the body. The constructor validates the email, SaveCallbackTask runs the request, and
 * handleResponse validates the reply before calling complete.
 */
package unnamed;

import com.android.volley.Request;
import com.teltavo.LASEmail;
import com.teltavo.callback.LASCallback;
import com.teltavo.exception.LASException;
import com.teltavo.utils.LASUtils;
import com.teltavo.utils.Validator;

import org.json.JSONObject;

public class EmailCommand extends ApiRequest {
    private LASEmail email;

    public EmailCommand(LASEmail email) {
        super(ClientContext.OTHER);
        this.email = email;
        checkArguments();
    }

    @Override
    String buildBody() {
        return LASUtils.getString(email.toJson());
    }

    @Override
    public void execute(LASCallback callback) {
        new SaveCallbackTask(this, callback).execute();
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
        return getBaseUrl() + "mails/sendByProvider";
    }

    @Override
    int getRequestType() {
        return Request.Method.POST;
    }

    /**
     * This runs from the constructor, so a bad email fails at construction and no request is ever
     * built. A missing template name or sender fails through Validator; an empty recipient set
     * throws NullPointerException.
     */
    void checkArguments() {
        Validator.assertNotNull(email.getTemplateName(), "templateName");
        Validator.assertNotNull(email.getFrom(), "from");
        if (email.getToSet().isEmpty()) {
            throw new NullPointerException("to can not be empty.");
        }
    }
}
