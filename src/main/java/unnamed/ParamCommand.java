/*
 * Builds requests for parameters stored under "cparams"; a version query turns version and locale
 * into URL query arguments. execute always starts ParamListTask for "_Parameter" with the locale,
 * whatever the context. The HTTP method follows the context, and update or delete is refused at
 * construction when there is no current session token.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Request;
import com.teltavo.LASParam;
import com.teltavo.LASUser;
import com.teltavo.callback.LASCallback;
import com.teltavo.exception.LASException;
import com.teltavo.exception.LASExceptionHandler;
import com.teltavo.utils.Validator;

import org.json.JSONObject;

public class ParamCommand extends ApiRequest {
    private LASParam param;
    private String version;
    private String locale;

    public ParamCommand(ClientContext clientContext, String version, String locale) {
        super(clientContext);
        this.version = version;
        this.locale = locale;
        checkArguments();
    }

    private void checkNotNull() {
        Validator.assertNotNull(param, "Object");
    }

    private void assertNotNullNamed(String obj, String name) {
        Validator.assertNotNull(obj, name);
    }

    private void checkObjectId() {
        if (TextUtils.isEmpty(param.getObjectId())) {
            throw LASExceptionHandler.missingObjectId();
        }
    }

    @Override
    String buildBody() {
        return null;
    }

    @Override
    public void execute(LASCallback callback) {
        new ParamListTask<LASParam>("_Parameter", this, locale, callback).execute();
    }

    @Override
    void handleResponse(JSONObject res) throws LASException {
        exception = Validator.validate(res);
        if (exception == null)
            result = res;
        complete(result, exception);
    }

    @Override
    String buildUrl() {
        String url = getBaseUrl() + "cparams";
        if (isVersionQuery()) {
            String version = Uri.encode(this.version);
            String locale = Uri.encode(this.locale);
            // Both values are URI-encoded, so version "1.2" with locale "en US" gives
            // "cparams?version=1.2&locale=en%20US".
            url += "?version=" + version + "&locale=" + locale;
        } else if (!TextUtils.isEmpty(param.getObjectId())) {
            url = url + "/" + param.getObjectId();
        }

        return url;
    }

    @Override
    int getRequestType() {
        // Fetch and version queries use GET, and delete uses DELETE. An update with no objectId
        // keeps POST; everything else uses PUT.
        int requestType = Request.Method.POST;
        if (isFetch() || isVersionQuery()) {
            requestType = Request.Method.GET;
        } else if (isDelete()) {
            requestType = Request.Method.DELETE;
        } else if (isUpdate() && TextUtils.isEmpty(param.getObjectId())) {
        } else {
            requestType = Request.Method.PUT;
        }

        return requestType;
    }

    void checkArguments() {
        // A version query needs non-null version and locale, and skips the param checks.
        if (isVersionQuery()) {
            assertNotNullNamed(this.version, "Version");
            assertNotNullNamed(this.locale, "Locale");
        } else {
            if (isDelete() || isFetch()) {
                checkNotNull();
                checkObjectId();
            } else {
                checkNotNull();
            }
        }

        if (isUpdate() || isDelete()) {
            // Update and delete require a non-empty session token; the check throws a
            // RuntimeException wrapping authFailed.
            if (TextUtils.isEmpty(LASUser.getCurrentSessionToken())) {
                throw new RuntimeException(LASExceptionHandler.authFailed());
            }

            if (isUpdate()) {
                param.prepareForSave();
            }
        }
    }
}
