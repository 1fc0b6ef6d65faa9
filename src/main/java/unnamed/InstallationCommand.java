/*
 * Saves, fetches, deletes or lists installation records through "installations" URLs, choosing the
 * task, the HTTP method and the path from the client context. The constructor validates the
 * installation and, for updates, calls prepareForSave before any body is built. handleResponse
 * treats a reply whose "number" is 0 as a failed update or delete.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Request;
import com.teltavo.LASInstallation;
import com.teltavo.callback.LASCallback;
import com.teltavo.exception.LASException;
import com.teltavo.exception.LASExceptionHandler;
import com.teltavo.utils.LASUtils;
import com.teltavo.utils.Validator;

import org.json.JSONObject;

public class InstallationCommand<T extends LASInstallation> extends ApiRequest {
    private T installation;

    public InstallationCommand(ClientContext clientContext, T installation) {
        super(clientContext);
        this.installation = installation;
        checkArguments();
    }

    private void checkNotNull() {
        Validator.assertNotNull(installation, "Object");
    }

    private void checkObjectId() {
        if (TextUtils.isEmpty(installation.getObjectId())) {
            throw LASExceptionHandler.missingObjectId();
        }
    }

    @Override
    String buildBody() {
        // GET requests (fetch, list, current installation) carry no body.
        if (getRequestType() == Request.Method.GET)
            return null;

        JSONObject jsonData = installation.encodeFields(AssociationEncoder.getAssociationInstance());
        return LASUtils.getString(jsonData);
    }

    @Override
    public void execute(LASCallback callback) {
        // An update runs SaveTask only if needsSave returns true. Otherwise the remaining context
        // checks are tried in turn.
        if (isUpdate() && needsSave(installation, callback)) {
            new SaveTask<T>(installation, this, callback).execute();
        } else if (isFetch()) {
            new ObjectFetchTask<T>(installation, this, callback).execute();
        } else if (isDelete()) {
            new DeleteTask(installation, this, callback).execute();
        } else if (isList()) {
            new ObjectListTask<T>("_Installation", this, callback).execute();
        } else if (isCurrentInstallation()) {
            // The current-installation lookup fetches into a fresh LASInstallation rather than
            // into the one this command holds.
            new ObjectFetchTask<LASInstallation>(new LASInstallation(), this, callback).execute();
        }
    }

    @Override
    void handleResponse(JSONObject res) throws LASException {
        exception = Validator.validate(res);
        // A validated reply that has "number" equal to 0 means nothing was changed. For example,
        // {"number":0} on a delete becomes deleteFailed instead of a result.
        if (res.has("number")
                && res.optInt("number") == 0
                && exception == null) {
            if (isUpdate()) {
                exception = LASExceptionHandler.updateFailed();
            } else if (isDelete()) {
                exception = LASExceptionHandler.deleteFailed();
            }
        }
        if (exception == null)
            result = res;
        complete(result, exception);
    }

    @Override
    String buildUrl() {
        String url = getBaseUrl() + "installations";
        // A known objectId gives "installations/<id>" except when listing. The installId path is
        // used only when the objectId is empty and the context is the current installation.
        if (!isList() && !TextUtils.isEmpty(installation.getObjectId())) {
            url = url + "/" + installation.getObjectId();
        } else if (isCurrentInstallation()) {
            url = url + "/installId/" + installation.getInstallationId();
        }

        return url;
    }

    @Override
    int getRequestType() {
        // Fetch, list and current installation use GET, and delete uses DELETE. An update with no
        // objectId uses POST to create the record. An update with an id uses PUT, and so does any
        // other context.
        if (isFetch() || isList() || isCurrentInstallation()) {
            return Request.Method.GET;

        } else if (isDelete()) {
            return Request.Method.DELETE;

        } else if (!isUpdate() || !TextUtils.isEmpty(installation.getObjectId())) {
            return Request.Method.PUT;

        } else {
            return Request.Method.POST;
        }
    }

    void checkArguments() {
        // Listing is the only context that may run without an installation.
        if (!isList()) {
            checkNotNull();
        }

        // An objectId is required except for list, update (which may create) and
        // current-installation lookups.
        if (!(isList() || isUpdate() || isCurrentInstallation())) {
            checkObjectId();
        }

        if (isUpdate()) {
            installation.prepareForSave();
        }
    }
}
