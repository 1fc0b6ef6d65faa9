/*
 * Builds and runs passport requests: sign-up, login, user info, app-user info, save, earning and
 * consuming coins, logout, and linking or unlinking an app user. Each constructor sets its fields
 * and then runs checkArguments, so bad input throws before any network work starts. buildUrl,
 * getRequestType, buildBody and buildHeaders describe the HTTP request. execute hands this command
 * to a task chosen by the command type, and handleResponse turns the reply into a result or an
 * error and passes both to complete.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Request;
import com.teltavo.LASPassport;
import com.teltavo.LASUser;
import com.teltavo.callback.LASCallback;
import com.teltavo.exception.LASException;
import com.teltavo.exception.LASExceptionHandler;
import com.teltavo.utils.LASUtils;
import com.teltavo.utils.Md5;
import com.teltavo.utils.Validator;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PassportCommand<T extends LASPassport> extends ApiRequest {

    private T passport;
    private LASUser user;
    private String loginId;
    /**
     * The plain password for login and link; only its MD5 goes into the body.
     */
    private String password;
    /**
     * Must be positive for coin commands; stays 0 when a constructor does not set it.
     */
    private int coinAmount;

    /**
     * Constructors assign fields before checkArguments, which reads them; for SAVE that check also
     * calls passport.prepareForSave, so building the command changes the passport.
     */
    public PassportCommand(ClientContext commandType, T passport) {
        super(commandType);
        this.passport = passport;
        checkArguments();
    }

    public PassportCommand(ClientContext commandType, T passport, int coinAmount) {
        super(commandType);
        this.passport = passport;
        this.coinAmount = coinAmount;
        checkArguments();
    }

    public PassportCommand(ClientContext commandType, LASUser user) {
        super(commandType);
        this.user = user;
        checkArguments();
    }

    public PassportCommand(ClientContext commandType, String loginId, String password) {
        super(commandType);
        this.loginId = loginId;
        this.password = password;
        checkArguments();
    }

    /**
     * For linking, loginId and password fill the body and user supplies the session token.
     */
    public PassportCommand(ClientContext commandType, String loginId, String password, LASUser user) {
        super(commandType);
        this.loginId = loginId;
        this.password = password;
        this.user = user;
        checkArguments();
    }


    private void validateLoginFields() {
        Validator.assertNotNull(loginId, "LoginId");
        Validator.assertNotNull(password, "Password");
    }

    /**
     * Null-checks the user, then throws not-authenticated when it has no session token.
     */
    private void validateSession() {
        Validator.assertNotNull(user, "User");
        if (TextUtils.isEmpty(user.getSessionToken())) {
            throw LASExceptionHandler.notAuthenticated();
        }
    }

    private void validateObjectId() {
        if (TextUtils.isEmpty(passport.getObjectId())) {
            throw LASExceptionHandler.missingObjectId();
        }
    }

    /**
     * Zero and negatives get separate messages: 5 passes, while 0 and -3 throw.
     */
    private void validateCoinAmount() {
        if (coinAmount == 0) {
            throw new IllegalArgumentException("Coin can not be zero.");
        }
        if (coinAmount < 0) {
            throw new IllegalArgumentException("Coin can not be negative number.");
        }
    }

    private void validateAuthenticated() {
        if (!passport.isAuthenticated()) {
            throw LASExceptionHandler.notAuthenticated();
        }
    }

    private void validatePassport() {
        Validator.assertNotNull(passport, "Passport");
    }

    /**
     * Also requires a username, so sign-up needs username, password MD5 and email.
     */
    private void validatePasswordPresent() {
        validateUsernamePresent();
        Validator.assertNotNull(passport.getPasswordMd5(), "Password");
    }

    private void validateUsernamePresent() {
        Validator.assertNotNull(passport.getUserName(), "Username");
    }

    private void validateEmailPresent() {
        Validator.assertNotNull(passport.getEmail(), "Email");
    }

    @Override
    String buildBody() {
        String body;
        // GET requests carry no body.
        if (getRequestType() == Request.Method.GET) {
            body = null;
        } else {
            JSONObject json = new JSONObject();
            if (isSignUp()) {
                // Sign-up sends the passport's encoded fields plus the stored password MD5.
                json = passport.encodeFields(AssociationEncoder.getAssociationInstance());
                try {
                    json.put("password", passport.getPasswordMd5());
                } catch (JSONException e) {
                    throw LASExceptionHandler.encodeJsonError("password", e);
                }
            } else if (isLogin() || isLinkUser()) {
                try {
                    json.put("loginid", loginId);
                } catch (JSONException e) {
                    throw LASExceptionHandler.encodeJsonError("loginId", e);
                }
                try {
                    // Only the MD5 of the raw password is sent, for login and link alike.
                    json.put("password", Md5.encode(password));
                } catch (JSONException e) {
                    throw LASExceptionHandler.encodeJsonError("password", e);
                }
            } else if (isSave()) {
                json = passport.encodeFields(AssociationEncoder.getAssociationInstance());
            } else if (isEarnCoin() || isConsumeCoin()) {
                try {
                    json.put("coin", coinAmount);
                } catch (JSONException e) {
                    throw LASExceptionHandler.encodeJsonError("coin", e);
                }
            }
            // Commands with no branch above, such as UNLINK_USER, send the empty JSON object built
            // at the start.
            body = LASUtils.getString(json);
        }
        return body;
    }

    @Override
    Map<String, String> buildHeaders(Map<String, String> headers) {
        // The base headers already hold the current user's token. A put under the same header name
        // replaces it with the passport's token when the passport is authenticated, or with the
        // user's token for link and unlink.
        final Map<String, String> newHeaders = super.buildHeaders(headers);
        if (passport != null && passport.isAuthenticated()) {
            addSessionToken(newHeaders, passport.getSessionToken());
        } else if (isLinkUser() || isUnlinkUser()) {
            addSessionToken(newHeaders, user.getSessionToken());
        }

        return newHeaders;
    }

    @Override
    public void execute(LASCallback callback) {
        if (isSignUp()) {
            new SignUpTask<T>(passport, this, callback).execute();
        } else if (isLogin()) {
            // Login fills a fresh LASPassport, since the login constructors leave passport null.
            new UserFetchTask<>(new LASPassport(), this, callback).execute();
        } else if (isInfo()) {
            new ObjectFetchTask<T>(passport, this, callback).execute();
        } else if (isAppUserInfo()) {
            // App-user info is read into a new LASUser.
            new ObjectFetchTask<LASUser>(new LASUser(), this, callback).execute();
        } else if (isSave()) {
            // When nothing changed, needsSave has already completed the callback, so no task runs.
            if(needsSave(passport, callback)) {
                new SaveTask<T>(passport, this, callback).execute();
            }
        } else if (isEarnCoin()) {
            // Earning and consuming use the same task; the command type and coin amount are
            // carried by this command.
            new CoinBalanceTask(this, callback).execute();
        } else if (isConsumeCoin()) {
            new CoinBalanceTask(this, callback).execute();
        } else if (isLogout()) {
            new LogoutTask<T>(passport, this, callback).execute();
        } else if (isLinkUser()) {
            // Link and unlink go through SaveTask without a target object.
            new SaveTask<>(this, callback).execute();
        } else if (isUnlinkUser()) {
            new SaveTask<>(this, callback).execute();
        }
    }

    @Override
    void handleResponse(JSONObject response) throws LASException {
        // Validator's verdict comes first; the number check below fills in an error only when
        // Validator found none.
        exception = Validator.validate(response);
        // if number is 0, this expresses any method will be failure.
        if (response.has("number") && response.optInt("number") == 0) {
            // With no error from Validator, a reply with number 0 becomes updateFailed for SAVE
            // and deleteFailed for DELETE; for other commands it is still taken as a success.
            if (exception == null) {
                if (isSave()) {
                    exception = LASExceptionHandler.updateFailed();
                } else if (isDelete()) {
                    exception = LASExceptionHandler.deleteFailed();
                }
            }
        }
        // result is set only on success, so a failed reply leaves it as it was, null for a fresh
        // command.
        if (exception == null) {
            this.result = response;
        }
        // complete rethrows exception when set, so handleResponse ends by throwing on failure.
        complete(this.result, exception);
    }

    @Override
    String buildUrl() {
        // Save uses the objectId as the path, e.g. objectId abc gives the base URL + passport/abc;
        // a type with no branch ends at passport/.
        String suffix = "";
        if (isSignUp()) {
            suffix = "register";
        } else if (isLogin()) {
            suffix = "login";
        } else if (isInfo()) {
            suffix = "getUserInfo";
        } else if (isSave()) {
            suffix = passport.getObjectId();
        } else if (isEarnCoin()) {
            suffix = "earnAppCoin";
        } else if (isConsumeCoin()) {
            suffix = "consumeAppCoin";
        } else if (isLogout()) {
            suffix = "logout";
        } else if (isAppUserInfo()) {
            suffix = "getAppUserInfo";
        } else if (isLinkUser()) {
            suffix = "appUser/linkInBackground";
        } else if (isUnlinkUser()) {
            suffix = "appUser/unlinkInBackground";
        }
        return getBaseUrl() + "passport/" + suffix;
    }

    @Override
    int getRequestType() {
        // Info, logout and app-user info use GET, save uses PUT and every other command POST.
        return (isInfo() || isLogout() || isAppUserInfo()) ? Request.Method.GET : (isSave() ? Request.Method.PUT : Request.Method.POST);
    }

    /**
     * In each branch that has it, validatePassport runs first, so a null passport fails its null
     * check before a later check reads passport fields.
     */
    void checkArguments() {
        if (isSignUp()) {
            validatePassport();
            validatePasswordPresent();
            validateEmailPresent();
        } else if (isLogin()) {
            validateLoginFields();
        } else if (isInfo() || isAppUserInfo()) {
            validatePassport();
            validateAuthenticated();
        } else if (isSave()) {
            validatePassport();
            validateObjectId();
            validateAuthenticated();
            // prepareForSave runs only after every save check has passed.
            passport.prepareForSave();
        } else if (isEarnCoin() || isConsumeCoin()) {
            validatePassport();
            validateObjectId();
            validateAuthenticated();
            validateCoinAmount();
        } else if (isLogout()) {
            validateAuthenticated();
        } else if (isLinkUser()) {
            validateLoginFields();
            validateSession();
        } else if (isUnlinkUser()) {
            validateSession();
        }
    }
}
