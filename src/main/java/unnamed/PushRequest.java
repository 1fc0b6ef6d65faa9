package unnamed;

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
        validatePush();
    }

    @Override
    String serializePush() {
        return LASUtils.getString(push.toJSONObjectForSending());
    }

    @Override
    public void send(LASCallback callback) {
        new PushSendTask<T>(this, callback).execute();
    }

    @Override
    void handleResponse(JSONObject json) throws LASException {
        error = Validator.validate(json);
        if (error == null) {
            response = json;
        }

        checkResult(response, error);
    }

    @Override
    String getPushUrl() {
        return getBaseUrl() + "push/msg";
    }

    @Override
    int getMethod() {
        return 1;
    }

    void validatePush() {
        Validator.assertNotNull(push, "push");
    }
}
