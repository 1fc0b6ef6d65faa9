/*
 * Describes one user API call and builds its URL, HTTP method, headers and body from the kind of
 * call it is. The kinds are sign-up, login, fetch, fetch of the current user by session token,
 * update, delete, query, password reset or email verify, password check, username validation and
 * password update. The constructor validates the arguments for that kind at once, so a bad request
 * throws before anything is sent. execute picks the task that runs the request, and handleResponse
 * turns the reply into a result or an exception passed to complete.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Request;
import com.teltavo.LASCryptor;
import com.teltavo.LASInstallation;
import com.teltavo.LASLog;
import com.teltavo.LASObject;
import com.teltavo.LASUser;
import com.teltavo.callback.LASCallback;
import com.teltavo.exception.LASException;
import com.teltavo.exception.LASExceptionHandler;
import com.teltavo.external.cryptonode.jncryptor.CryptorException;
import com.teltavo.utils.LASUtils;
import com.teltavo.utils.Validator;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LASUserRequest<T extends LASUser> extends ApiRequest {

    private static final String TAG = LASUserRequest.class.getName();
    private T user;
    private String sessionToken;

    public LASUserRequest(ClientContext clientContext, T user) {
        super(clientContext);
        this.user = user;
        checkArguments();
    }

    /**
     * user stays null in this form, so it fits only kinds that never read user, such as the
     * current-user fetch, which checks the token instead.
     */
    public LASUserRequest(ClientContext clientContext, String sessionToken) {
        super(clientContext);
        this.sessionToken = sessionToken;
        checkArguments();
    }

    private void requireSessionToken() {
        if (TextUtils.isEmpty(sessionToken)) {
            throw LASExceptionHandler.notAuthenticated();
        }
    }

    private void assertObjectNotNull(LASObject object) {
        Validator.assertNotNull(object, "Object");
    }

    private void validateCredentials() {
        Validator.assertNotNull(user.getUserName(), "Username");
        Validator.assertNotNull(user.getPasswordHash(), "Password");
    }

    private void ensureNotSignedUp() {
        if (!TextUtils.isEmpty(user.getObjectId())) {
            throw new IllegalArgumentException("Cannot sign up a user that has already signed up.");
        }
    }

    private void validateEmail() {
        Validator.assertNotNull(user.getEmail(), "Email");
    }

    private void validateUserPresent() {
        Validator.assertNotNull(user, "User");
    }

    private void requireObjectId() {
        if (TextUtils.isEmpty(user.getObjectId())) {
            throw LASExceptionHandler.missingObjectId();
        }
    }

    private void requireAuthenticated() {
        if (!user.isAuthenticated()) {
            throw LASExceptionHandler.notAuthenticated();
        }
    }

    private void requireObjectIdOf(LASObject object) {
        if (TextUtils.isEmpty(object.getObjectId())) {
            throw LASExceptionHandler.missingObjectId();
        }
    }

    @Override
    String buildBody() {
        // Kinds that add only a few fields write into this empty object; sign-up, login and the
        // default case replace it with the user's encoded fields.
        JSONObject json = new JSONObject();
        // DELETE and GET requests carry no body
        if (getRequestType() == Request.Method.DELETE || getRequestType() == Request.Method.GET) {
            return null;
        }

        if (isEmailRequest()) {
            try {
                json.put("email", user.getEmail());
            } catch (JSONException e) {
                throw LASExceptionHandler.encodeJsonError("email", e);
            }
        } else if (isSignUp()) {
            try {
                // Sign-up derives the cryptor key from the password hash and stores its Base64
                // secret key on the user as masterKey before the fields are encoded.
                LASCryptor.initialize(user.getPasswordHash());
                user.setValue("masterKey", LASCryptor.getInstance().getBase64SecretKey());
            } catch (CryptorException e) {
                throw new RuntimeException(e);
            }
            json = user.encodeFields(AssociationEncoder.getAssociationInstance());
            try {
                json.put("password", user.getPasswordHash());
            } catch (JSONException e) {
                throw LASExceptionHandler.encodeJsonError("password", e);
            }
            JSONArray jsonArray = new JSONArray();
            // The current installation id is sent as a one-element installationIds array.
            jsonArray.put(LASInstallation.getCurrentInstallationId());
            try {
                json.put("installationIds", jsonArray);
            } catch (JSONException e) {
                throw LASExceptionHandler.encodeJsonError("installationIds", e);
            }
        } else if (isLogin()) {
            json = user.encodeFields(AssociationEncoder.getAssociationInstance());
            try {
                json.put("password", user.getPasswordHash());
            } catch (JSONException e) {
                throw LASExceptionHandler.encodeJsonError("password", e);
            }
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(LASInstallation.getCurrentInstallationId());
            try {
                json.put("installationIds", jsonArray);
            } catch (JSONException e) {
                throw LASExceptionHandler.encodeJsonError("installationIds", e);
            }
        } else if (isCheckPassword()) { /* Checking password*/
            try {
                json.put("username", user.getUserName());
            } catch (JSONException e) {
                throw LASExceptionHandler.encodeJsonError("username", e);
            }
            try {
                json.put("password", user.getPasswordHash());
            } catch (JSONException e) {
                throw LASExceptionHandler.encodeJsonError("password", e);
            }
        } else if (isValidateUser()) {
            try {
                json.put("username", user.getUserName());
            } catch (JSONException e) {
                throw LASExceptionHandler.encodeJsonError("username", e);
            }
        } else if (isUpdatePassword()) { /* Updating password*/
            // The secret key is read before updatePassword runs, and that earlier value is the one
            // stored on the user and sent as masterKey.
            String masterKey = LASCryptor.getInstance().getBase64SecretKey();
            try {
                LASCryptor.updatePassword(user.getPasswordHash());
                user.setValue("masterKey", masterKey);
            } catch (CryptorException e) {
                throw new RuntimeException(e);
            }
            try {
                json.put("masterKey", masterKey);
            } catch (JSONException e) {
                throw LASExceptionHandler.encodeJsonError("masterKey", e);
            }
            try {
                json.put("password", user.getPasswordHash());
            } catch (JSONException e) {
                throw LASExceptionHandler.encodeJsonError("password", e);
            }
        } else {
            // Every other kind sends the user's fields encoded with the association encoder.
            json = user.encodeFields(AssociationEncoder.getAssociationInstance());
        }
        return LASUtils.getString(json);
    }

    @Override
    Map<String, String> buildHeaders(Map<String, String> header) {
        Map<String, String> headers = super.buildHeaders(header);

        // The current-user fetch has no authenticated user, so it uses the token given to the
        // constructor. Other kinds send the user's token only when the user is authenticated and
        // the token is non-empty; otherwise no token header is added.
        if (isFetchCurrentUser()) {
            addSessionToken(headers, sessionToken);
        } else if (user != null && user.isAuthenticated() && !TextUtils.isEmpty(user.getSessionToken())) {
            addSessionToken(headers, user.getSessionToken());
        } else {
            LASLog.printer.logDebug(TAG, "[SessionToken] empty sessionToken");
        }

        return headers;
    }

    @Override
    public void execute(LASCallback callback) {
        // Kinds are tested in this order, and the first match runs its task.
        if (isSignUp()) {
            new SignUpTask<T>(user, this, callback).execute();
        } else if (isLogin()) {
            new UserFetchTask<T>(user, this, callback).execute();
        } else if (isFetchCurrentUser()) {
            // A new user that holds only the session token is what the fetch task fills in.
            LASUser user = new LASUser();
            user.setSessionToken(sessionToken);
            new UserFetchTask<LASUser>(user, this, callback).execute();
        } else if (isRequestPasswordReset()) {
            new BooleanResultTask<T>(this, callback).execute();
        } else if (isRequestEmailVerify()) {
            new BooleanResultTask<T>(this, callback).execute();
        } else if (isUpdate() && needsSave(user, callback)) {
            new SaveTask<T>(user, this, callback).execute();
        } else if (isFetch()) {
            new ObjectFetchTask<T>(user, this, callback).execute();
        } else if (isDelete()) {
            new DeleteTask(user, this, callback).execute();
        } else if (isQuery()) {
            new ObjectListTask<T>("_User", this, callback).execute();
        } else if (isCheckPassword()) {
            new BooleanResultTask<T>(this, callback).execute();
        } else if (isValidateUser()) {
            new BooleanResultTask<T>(this, callback).execute();
        } else if (isUpdatePassword()) {
            new ObjectSaveTask<T>(user, this, callback).execute();
        }
    }

    @Override
    void handleResponse(JSONObject json) throws LASException {
        exception = Validator.validate(json);
        // A reply that passes validation but has number 0 becomes an update or delete failure;
        // other kinds accept it.
        if (json.has("number") && json.optInt("number") == 0 && exception == null) {
            if (isUpdate()) {
                exception = LASExceptionHandler.updateFailed();
            } else if (isDelete()) {
                exception = LASExceptionHandler.deleteFailed();
            }
        }

        // result is set only when there is no exception, and complete receives both in either
        // case.
        if (exception == null) {
            result = json;
        }
        complete(result, exception);
    }

    @Override
    String buildUrl() {
        String url = getBaseUrl();
        if (isLogin()) {
            // A login with any auth types posts to base + "users"; a plain login uses base +
            // "login".
            if (!user.getAuthTypes().isEmpty()) {
                url = url + "users";
            } else {
                url = url + "login";
            }
        } else if (isRequestPasswordReset()) {
            url = url + "requestPasswordReset";
        } else if (isRequestEmailVerify()) {
            url = url + "requestEmailVerify";
        } else if (isCheckPassword()) {/* Checking password*/
            url = url + "users/checkPassword";
        } else if (isValidateUser()) {
            url = url + "users/validate";
        } else if (isUpdatePassword()) {/* Updating password*/
            // A password update targets the object by class, as base + "classes/" + className +
            // "/" + objectId.
            url = url + "classes/" + user.getClassName();
            url = url + "/" + user.getObjectId();
        } else {
            url = url + "users";
            // Object requests whose user has an id get "/" + objectId appended, the current-user
            // fetch gets "/me", and the rest use "users" alone.
            if (isObjectRequest() && !TextUtils.isEmpty(user.getObjectId())) {
                url = url + "/" + user.getObjectId();
            } else if (isFetchCurrentUser()) {
                url = url + "/me";
            }
        }
        return url;
    }

    @Override
    int getRequestType() {
        // POST is the default. It covers sign-up, login, the other calls not tested below, and an
        // update of a user that has no object id yet.
        int requestType = Request.Method.POST;
        if (isFetch() || isFetchCurrentUser() || isQuery()) {
            requestType = Request.Method.GET;
        } else if (isDelete()) {
            requestType = Request.Method.DELETE;
        } else if ((isUpdate() && !TextUtils.isEmpty(user.getObjectId()))
                || isUpdatePassword()
                ) {
            requestType = Request.Method.PUT;
        }
        return requestType;
    }


    /**
     * Runs from both constructors, so it sees only what the constructor has set. Sign-up, login,
     * update, delete and fetch check that user is present before reading from it.
     */
    void checkArguments() {
        // Sign-up needs a username and password hash and rejects a user that already has an object
        // id.
        if (isSignUp()) {
            validateUserPresent();
            validateCredentials();
            ensureNotSignedUp();
        } else if (isLogin()) {
            validateUserPresent();
            // A login with auth types skips the username and password check.
            if (user.getAuthTypes().isEmpty()) {
                validateCredentials();
            }
        } else if (isUpdate() || isDelete()) {
            validateUserPresent();
            requireAuthenticated();
            if (isUpdate()) {
                // prepareForSave runs here, at construction, rather than when the request is sent.
                user.prepareForSave();
            }
        } else if (isFetch()) {
            validateUserPresent();
            requireObjectId();
        } else if (isEmailRequest()) {
            validateEmail();
        } else if (isFetchCurrentUser()) {
            requireSessionToken();
        } else if (isCheckPassword()) {/* Checking password*/
            validateCredentials();
        } else if (isValidateUser()) {
            Validator.assertNotNull(user.getUserName(), "Username");
        } else if (isUpdatePassword()) {/* Updating password*/
            assertObjectNotNull(user);
            requireObjectIdOf(user);
        }
    }

}
