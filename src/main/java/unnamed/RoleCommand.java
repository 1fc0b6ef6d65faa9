/*
 * Builds and runs REST calls on roles. The mode checks (isSave, isFetch, isList, isDelete) choose
 * the HTTP method, URL and body, and execute hands the command to a save, fetch or list task.
 * Arguments are checked in the constructor and again in buildUrl, so in save mode
 * role.prepareForSave runs on each of those calls. handleResponse turns the server JSON into a
 * result or an exception and passes both to complete.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Request;
import com.teltavo.LASRole;
import com.teltavo.callback.LASCallback;
import com.teltavo.exception.LASException;
import com.teltavo.exception.LASExceptionHandler;
import com.teltavo.utils.LASUtils;
import com.teltavo.utils.Validator;

import org.json.JSONObject;

public class RoleCommand<T extends LASRole> extends ApiRequest {
    private T role;

    public RoleCommand(ClientContext clientContext, final T role) {
        super(clientContext);
        this.role = role;
        checkArguments();
    }

    private void checkRole() {
        Validator.assertNotNull(role, "Role");
    }

    private void checkObjectId() {
        if (TextUtils.isEmpty(role.getObjectId())) {
            throw LASExceptionHandler.missingObjectId();
        }
    }

    @Override
    String buildBody() {
        // A GET sends no body. Any other method sends the role's fields, encoded by the
        // association encoder, as a JSON string.
        if (getRequestType() == Request.Method.GET) {
            return null;
        }

        final AssociationEncoder encoder = AssociationEncoder.getAssociationInstance();
        final JSONObject jsonObject = role.encodeFields(encoder);
        return LASUtils.getString(jsonObject);
    }

    @Override
    public void execute(LASCallback callback) {
        // The branches are tried in the order save, fetch, list. A save starts a SaveTask only
        // when needsSave agrees for this role and callback.
        if (isSave() && needsSave(role, callback)) {
            new SaveTask<T>(role, this, callback).execute();
        } else if (isFetch()) {
            new ObjectFetchTask<T>(role, this, callback).execute();
        } else if (isList()) {
            new ObjectListTask("_Role", this, callback).execute();
        }
    }

    @Override
    void handleResponse(JSONObject jsonObject) throws LASException {
        this.exception = Validator.validate(jsonObject);
        // A "number" of 0 with no validation error counts as a failure: updateFailed in save mode,
        // deleteFailed in delete mode. Any other number leaves the exception as validated.
        if (jsonObject.has("number")) {
            int number = jsonObject.optInt("number");
            if (number == 0 && this.exception == null) {
                if (isSave()) {
                    this.exception = LASExceptionHandler.updateFailed();
                } else if (isDelete()) {
                    this.exception = LASExceptionHandler.deleteFailed();
                }
            }
        }

        // On error, result keeps whatever it held before; complete receives both values either
        // way.
        if (this.exception == null) {
            this.result = jsonObject;
        }

        complete(this.result, this.exception);
    }

    @Override
    String buildUrl() {
        checkArguments();
        String path = getBaseUrl() + "roles";
        // && binds tighter than ||, so the objectId is appended for any fetch or for a save of a
        // role that already has an id. A fetch of "a1" gives base+"roles/a1", while a list or a
        // save of a new role gives base+"roles".
        if (isFetch() || isSave() && !TextUtils.isEmpty(role.getObjectId())) {
            path = path + "/" + role.getObjectId();
        }

        return path;
    }

    @Override
    int getRequestType() {
        // Fetch and list use GET, and a save without an objectId creates with POST. Every other
        // case, including a save with an id, uses PUT.
        if (isFetch() || isList()) {
            return Request.Method.GET;
        }

        if (isSave() && TextUtils.isEmpty(role.getObjectId())) {
            return Request.Method.POST;
        }

        return Request.Method.PUT;
    }

    void checkArguments() {
        // List mode needs no role. Fetch also requires a non-empty objectId, or missingObjectId is
        // thrown.
        if (!isList()) {
            checkRole();
        }

        if (isFetch()) {
            checkObjectId();
        }

        if (isSave()) {
            role.prepareForSave();
        }
    }
}
