/*
 * Calls a named server function with a POST to "functions/<name>", sending the parameters as a
 * JSON body. JsonResultTask runs the request, and handleResponse validates the reply before
 * calling complete.
 */
package unnamed;

import com.android.volley.Request;
import com.teltavo.callback.LASCallback;
import com.teltavo.exception.LASException;
import com.teltavo.utils.LASUtils;
import com.teltavo.utils.Validator;

import java.util.Map;

import org.json.JSONObject;

public class FunctionCallCommand extends ApiRequest {
    private String functionName;
    private Map<String, ?> params;

    public FunctionCallCommand(String functionName, Map<String, ?> params) {
        super(ClientContext.CALL_FUNCTION);
        this.functionName = functionName;
        this.params = params;
        checkArguments();
    }

    @Override
    String buildBody() {
        // Null params produce an empty JSON object as the body.
        JSONObject jsonParams = new JSONObject();
        if (this.params != null) {
            // Params are encoded with NoObjectsEncoder, and the result is cast to JSONObject
            // because a Map is expected to encode as a JSON object.
            jsonParams = (JSONObject) JsonConverter.encodeValue(this.params, NoObjectsEncoder.getInstance());
        }
        return LASUtils.getString(jsonParams);
    }

    @Override
    public void execute(LASCallback callback) {
        new JsonResultTask<>(this, callback).execute();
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
        // For example, functionName "hello" gives the base URL plus "functions/hello".
        return getBaseUrl() + "functions/" + functionName;
    }

    @Override
    int getRequestType() {
        return Request.Method.POST;
    }

    void checkArguments() {
        // Only the name is required at construction; params may be null.
        Validator.assertNotNull(functionName, "Function name");
    }
}
