package com.teltavo;

import com.teltavo.callback.ChangePasswordCallback;
import com.teltavo.callback.CheckPasswordCallback;
import com.teltavo.callback.DeleteCallback;
import com.teltavo.callback.GetCallback;
import com.teltavo.callback.LogInCallback;
import com.teltavo.callback.RequestEmailVerifyCallback;
import com.teltavo.callback.RequestPasswordResetCallback;
import com.teltavo.callback.SaveCallback;
import com.teltavo.callback.SignUpCallback;
import com.teltavo.callback.ValidateUsernameCallback;
import com.teltavo.external.social.common.AuthType;
import com.teltavo.external.social.common.AuthenticationProvider;

import org.json.JSONObject;

import unnamed.AuthLogInCallback;
import unnamed.LinkSaveCallback;
import unnamed.ChangePasswordCheckCallback;
import unnamed.ClientContext;
import unnamed.LASUserRequest;
import unnamed.CryptorLogInCallback;
import unnamed.LogInAuthCallback;
import unnamed.LinkAuthCallback;
import unnamed.UserSaveFactory;

/**
 * LASUserManager has a set of static functions dedicated to the management of
 * LASUser objects.
 */
public final class LASUserManager {

    private LASUserManager() {
        // Does nothing
    }

    private static <T extends LASUser> void logInWithUser(LASUser object,
                                                          LogInCallback<T> callback) {
        new LASUserRequest<>(ClientContext.LOGIN, object).execute(callback);
    }

    private static void saveUser(LASUser object, SaveCallback callback) {
        LASDataManager.saveObjectWithTask(object, callback, new UserSaveFactory());
    }

    static void unlinkAuthType(LASUser user, AuthType authType, SaveCallback callback) {
        user.clearAuthType(authType.get());
        LASUserManager.saveInBackground(user, callback);
    }

    /**
     * Links the given authData to the user and saves it in the background.
     */
    public static void linkAuthData(final LASUser user, final AuthType authType,
                                    final JSONObject authData, final SaveCallback callback) {

        // back up the anonymous auth data
        final JSONObject prevData = user.getAnonymousAuthData();

        user.putAuthData(authType.get(), authData);
        LASUserManager.saveInBackground(user, new LinkSaveCallback(user, authType,
                prevData, callback));
    }

    /**
     * Logs in a LASUser through the authentication provider registered for the given authType.
     */
    static void logInWithAuthType(final AuthType authType, final LogInCallback<LASUser> callback) {

        if (!LASUser.getAuthProviders().containsKey(authType.get())) {
            throw new IllegalArgumentException("No authentication provider could be found for the provided authType");
        }
        final AuthenticationProvider provider = LASUser.getAuthProviders().get(authType.get());
        provider.authorize(new LogInAuthCallback(provider, callback));
    }

    /**
     * Logs in a LASUser with a given authData asynchronously.
     */
    public static void logInWithAuthData(final AuthType authType, final JSONObject authData,
                                         final LogInCallback<LASUser> callback) {
        final LASUser anonUser = LASUser.create(LASUser.class);
        anonUser.putAuthData(authType.get(), authData);
        logInWithUser(anonUser, new AuthLogInCallback(authType, callback));
    }

    /**
     * Links the given user to the authenticator specified by the AuthType key in the supplied map.
     */
    static void linkWithProvider(final LASUser user, final AuthType authType, final SaveCallback callback) {

        if (!LASUser.getAuthProviders().containsKey(authType.get())) {
            throw new IllegalArgumentException("No authentication provider could be found for the provided authType");
        }
        final AuthenticationProvider provider = LASUser.getAuthProviders().get(authType.get());
        provider.authorize(new LinkAuthCallback(provider, user, callback));
    }

    /**
     * Logs in a user using a session token. Asynchronously.
     */
    public static void becomeInBackground(String userSessionToken, LogInCallback<LASUser> callback) {
        new LASUserRequest<>(ClientContext.BECOME, userSessionToken).execute(callback);
    }

    /**
     * Changes a user`s password after checking the old one. Asynchronously.
     */
    public static void changePassword(String userName, String oldPassword,
                                      String newPassword, ChangePasswordCallback callback) {
        checkPasswordInBackground(userName, oldPassword, new ChangePasswordCheckCallback(callback, newPassword));
    }

    /**
     * Checks a user`s password. Asynchronously.
     */
    public static void checkPasswordInBackground(String userName, String oldPassword,
                                                 CheckPasswordCallback callback) {
        LASUser user = new LASUser();
        user.setUserName(userName);
        user.setPassword(oldPassword);
        new LASUserRequest<>(ClientContext.CHECK_PASSWORD, user).execute(callback);
    }

    /**
     * Logs in a user with a username and password. Asynchronously.
     */
    public static void logInInBackground(String username, String password, final LogInCallback<LASUser> callback) {
        LASUser user = new LASUser();
        user.setUserName(username);
        user.setPassword(password);

        logInWithUser(user, new CryptorLogInCallback(
                user.getPasswordHash(), callback));
    }

    public static <T extends LASUser> void logInInBackground(String username, String password,
                                                             Class<T> subClass,
                                                             LogInCallback<T> callback) {
        LASUser user = LASObject.create(subClass);
        user.setUserName(username);
        user.setPassword(password);
        logInWithUser(user, callback);
    }

    /**
     * Deletes this user. Asynchronously.
     */
    public static void deleteInBackground(LASUser user) {
        deleteInBackground(user, null);
    }

    /**
     * Deletes this user. Asynchronously.
     */
    public static void deleteInBackground(LASUser user, final DeleteCallback callback) {
        new LASUserRequest<>(ClientContext.DELETE, user).execute(callback);
    }

    /**
     * Retrieve the user`s data from the server. Asynchronously.
     */
    public static <T extends LASUser> void fetchInBackground(LASUser user, GetCallback<T> callback) {
        new LASUserRequest<>(ClientContext.FETCH, user).execute(callback);
    }

    /**
     * Checks whether username is valid. Asynchronously.
     */
    public static void validateUsername(String username, ValidateUsernameCallback callback) {
        LASUser user = new LASUser();
        user.setUserName(username);
        new LASUserRequest<>(ClientContext.VALIDATE_USERNAME, user).execute(callback);
    }

    /**
     * Requests a verification email to be sent to the specified email address associated with the
     * user account.
     */
    public static void requestEmailVerifyInBackground(String email,
                                                      RequestEmailVerifyCallback callback) {
        LASUser user = new LASUser();
        user.setEmail(email);
        new LASUserRequest<>(ClientContext.REQUEST_EMAIL_VERIFY, user).execute(callback);
    }

    /**
     * Requests a password reset email to be sent to the specified email address associated with the
     * user account.
     */
    public static void requestPasswordResetInBackground(String email,
                                                        RequestPasswordResetCallback callback) {
        LASUser user = new LASUser();
        user.setEmail(email);
        new LASUserRequest<>(ClientContext.REQUEST_PASSWORD_RESET, user).execute(callback);
    }

    /**
     * Saves the LASUser in the background.
     */
    public static void saveInBackground(LASUser object) {
        saveInBackground(object, null);
    }

    public static void saveInBackground(LASUser object, SaveCallback callback) {
        saveUser(object, callback);
    }

    /**
     * Signs up a new user. Asynchronously.
     */
    public static void signUpInBackground(LASUser object, SignUpCallback callback) {
        new LASUserRequest<>(ClientContext.SIGN_UP, object).execute(callback);
    }
}
