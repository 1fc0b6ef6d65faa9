/*
 * A POST request to the base URL plus "push/msg" whose body is the push's JSON for sending.
 * execute runs it as a BooleanResultTask, so the reply must carry a true "success" field.
 */
package unnamed;

import com.android.volley.Request;
import com.teltavo.LASPush;
import com.teltavo.callback.LASCallback;
import com.teltavo.exception.LASException;
import com.teltavo.utils.LASUtils;
import com.teltavo.utils.Validator;

import org.json.JSONObject;

public class PushRequest<T extends LASPush> extends ApiRequest {

    private T push;

    public PushRequest(ClientContext context, T push) {
        super(context);
        this.push = push;
        // Validation runs in the constructor, so a null push is rejected when the request is
        // built, before anything is sent.
        checkArguments();
    }

    @Override
    String buildBody() {
        return LASUtils.getString(push.toJSONObjectForSending());
    }

    @Override
    public void execute(LASCallback callback) {
        new BooleanResultTask<T>(this, callback).execute();
    }

    @Override
    void handleResponse(JSONObject json) throws LASException {
        // result is set only when validation passes, yet complete is called either way with the
        // exception.
        exception = Validator.validate(json);
        if (exception == null) {
            result = json;
        }

        complete(result, exception);
    }

    @Override
    String buildUrl() {
        return getBaseUrl() + "push/msg";
    }

    @Override
    int getRequestType() {
        return Request.Method.POST;
    }

    void checkArguments() {
        Validator.assertNotNull(push, "push");
    }
}
