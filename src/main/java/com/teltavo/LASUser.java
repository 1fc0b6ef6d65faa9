package com.teltavo;

import android.text.TextUtils;

import com.teltavo.exception.LASExceptionHandler;
import com.teltavo.external.social.common.AuthType;
import com.teltavo.external.social.common.AuthenticationProvider;
import com.teltavo.utils.FileHandles;
import com.teltavo.utils.Md5;
import com.teltavo.utils.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ObjectEncoder;

/**
 * The LASUser is a local representation of user data that can be saved and retrieved
 * from the LAS cloud.
 */
@LASClassName("_User")
public class LASUser extends AbstractUser {
    private static final List<String> reservedKeys = new ArrayList<>(Arrays.asList(
            "sessionToken", "isNew", "password", "passport",
            "emailVerified", "coin", "masterKey",
            "installationIds"));

    private static final Map<String, AuthenticationProvider> authProviders = new HashMap<>();

    static Map<String, AuthenticationProvider> getAuthProviders() {
        return Collections.unmodifiableMap(authProviders);
    }

    /**
     * Constructs a query for LASUsers.
     */
    public static LASQuery<LASUser> getQuery() {
        return LASQuery.getQuery(LASUser.class);
    }

    private static synchronized <T extends LASUser> LASUser loadCurrentUser(Class<T> userClass, boolean createAutomaticUser) {
        LASConfig.ensureInitialized();

        if (currentUser != null) {
            return currentUser;
        }

        if (currentUserChecked) {
            if (isAutomaticUserEnabled()) {
                LASAnonymousUtils.createAnonymousUser(userClass);
            }
            return currentUser;
        }

        currentUserChecked = true;

        FileHandles.FileHandle userFile = FileHandles.absolute(LASConfig.getFilesDirectory(), "currentUser");
        if (userFile.exist()) {
            JSONObject json = userFile.readJSONObject();
            if (json.length() > 0) {
                LASUser user;
                if (userClass != null) {
                    user = LASUser.create(userClass);
                } else {
                    user = LASUser.create(LASUser.class);
                }
                user.mergeFromServer(json);
                user.current = true;

                currentUser = user;
            } else if (isAutomaticUserEnabled() && createAutomaticUser) {
                LASAnonymousUtils.createAnonymousUser(userClass);
            }
        } else if (isAutomaticUserEnabled() && createAutomaticUser) {
            LASAnonymousUtils.createAnonymousUser(userClass);
        }

        return currentUser;
    }

    static synchronized <T extends LASUser> LASUser createFromAuthData(Class<T> userClass, AuthType authType, JSONObject json) {
        LASUser user;
        if (userClass == null) {
            user = LASUser.create(LASUser.class);
        } else {
            user = LASUser.create(userClass);
        }
        user.current = true;
        user.fromAuthData = true;
        try {
            user.authData.put(authType.get(), json);
            user.authTypes.add(authType.get());
        } catch (JSONException e) {
            throw LASExceptionHandler.encodeJsonError("authData", e);
        }

        currentUser = user;
        currentUserChecked = false;

        return user;
    }

    static void registerAuthProvider(final AuthenticationProvider provider) {

        authProviders.put(provider.getAuthType().get(), provider);
        // Lazy restore the authType if the currentUser already
        // exists
        if (resolveCurrentUser(false) != null)
            resolveCurrentUser(false).restoreAuthType(provider.getAuthType().get());
    }

    /**
     * Returns a session token if the current user is logged in. Otherwise null.
     */
    public static synchronized String getCurrentSessionToken() {
        if (resolveCurrentUser(false) != null) {
            return resolveCurrentUser(false).getSessionToken();
        }
        return null;
    }

    /**
     * Returns the current user; createAutomaticUser lets an automatic user be created
     * when none is stored.
     */
    static LASUser resolveCurrentUser(boolean createAutomaticUser) {
        return loadCurrentUser(null, createAutomaticUser);
    }

    /**
     * Returns objectId for currently logged in user.
     */
    public static synchronized String getCurrentObjectId() {
        LASUser currentUser = resolveCurrentUser(false);
        return currentUser == null ? null : currentUser.getObjectId();
    }

    static void clearCurrentUser() {
        LASUser.currentUser = null;
        LASUser.currentUserChecked = false;
    }

    /**
     * Whether automatic user is enabled.
     */
    static boolean isAutomaticUserEnabled() {
        return automaticUserEnabled;
    }

    /**
     * Enables automatic creation of anonymous users.
     */
    public static void enableAutomaticUser() {
        automaticUserEnabled = true;
    }

    /**
     * Gets the currently logged in LASUser, either from memory or disk
     * if necessary.
     *
     * @return  The currently logged in LASUser. Null if there is no such user.
     */
    public static LASUser getCurrentUser() {
        return loadCurrentUser(null, true);
    }

    /**
     * Gets the currently logged in LASUser as the given subclass, either from memory or disk
     * if necessary.
     *
     * @return  The currently logged in LASUser. Null if there is no such user.
     */
    public static <T extends LASUser> T getCurrentUser(Class<T> userClass) {
        return (T) loadCurrentUser(userClass, true);
    }

    /**
     * Logs out the currently logged in user on disk.
     */
    public static synchronized void logOut() {
        LASConfig.ensureInitialized();

        if (currentUser != null) {
            if (currentUser.authTypes.size() > 0) {
                for (String authType : currentUser.authTypes) {
                    currentUser.deauthorizeAuthType(authType);
                }
            }
            currentUser.current = false;
            currentUser.sessionToken = null;
            currentUser.newUser = false;
        }
        currentUser = null;

        FileHandles.absolute(LASConfig.getFilesDirectory(), "currentUser").delete();
    }

    private void deauthorizeProvider(AuthenticationProvider provider) {
        provider.deauthorize();
    }

    private void deauthorizeAuthType(String authType) {
        if (!authProviders.containsKey(authType) || !authTypes.contains(authType)) {
            return;
        }
        this.deauthorizeProvider(authProviders.get(authType));
    }

    private static boolean automaticUserEnabled;
    private static boolean currentUserChecked = false;
    private static LASUser currentUser;

    private JSONObject authData = new JSONObject();
    private Set<String> authTypes = new HashSet<String>();
    private String sessionToken;
    private boolean newUser;
    private Boolean emailVerified;
    private String passportId;
    private long coin;
    private String password;
    private String passwordHash;
    private boolean dirty;
    private boolean current = false;
    private boolean fromAuthData;

    @Override
    List<String> getProtectedKeys() {
        return reservedKeys;
    }

    void onDirtyChanged(boolean dirty) {
    }

    /**
     * Encodes the current state of the object in JSON format to be sent to the server.
     * @param encoder The encoder used to encode child objects
     * @return The JSONObject
     */
    @Override
    public JSONObject encodeFields(ObjectEncoder encoder) {
        JSONObject savedJson = super.encodeFields(encoder);
        String passwordHash = getPasswordHash();
        if (passwordHash != null) {
        }
        try {
            if (authData.length() > 0) {
                savedJson.put("authData", authData);
            }
        } catch (JSONException e) {
            throw LASExceptionHandler.encodeJsonError("authData", e);
        }

        if (authData.has(AuthType.ANONYMOUS.get())) {
            try {
                if (authData.get(AuthType.ANONYMOUS.get()).equals(JSONObject.NULL)) {
                    Validator.assertNotNull(password, "Password", false);
                    savedJson.put("password", passwordHash);
                }
            } catch (JSONException e) {
                throw LASExceptionHandler.encodeJsonError("authData", e);
            }
        }

        return savedJson;
    }

    /**
     * Encodes properties in the object that are necessary for LAS platform but shouldn't be returned
     * for {@link #encodeFields(ObjectEncoder)}.
     */
    @Override
    JSONObject toJsonSnapshot(ObjectEncoder encoder) {
        JSONObject json = super.toJsonSnapshot(encoder);
        try {
            if (!TextUtils.isEmpty(sessionToken)) {
                json.put("sessionToken", sessionToken);
            }
        } catch (JSONException e) {
            throw LASExceptionHandler.encodeJsonError("sessionToken", e);
        }

        try {
            if (!TextUtils.isEmpty(passportId)) {
                json.put("passport", passportId);
            }
        } catch (JSONException e) {
            throw LASExceptionHandler.encodeJsonError("passport", e);
        }

        try {
            if (coin != 0) {
                json.put("coin", coin);
            }
        } catch (JSONException e) {
            throw LASExceptionHandler.encodeJsonError("coin", e);
        }

        try {
            if (emailVerified != null) {
                json.put("emailVerified", emailVerified);
            }
        } catch (JSONException e) {
            throw LASExceptionHandler.encodeJsonError("emailVerified", e);
        }

        try {
            if (authData.length() > 0) {
                json.put("authData", authData);
            }
        } catch (JSONException e) {
            throw LASExceptionHandler.encodeJsonError("authData", e);
        }
        return json;
    }

    @Override
    boolean isProtectedKey(String key) {
        return getProtectedKeys().contains(key) ||
                super.isProtectedKey(key);
    }

    /**
     * Setting the username removes any anonymous auth data.
     */
    @Override
    public void put(String key, Object value) {
        if ("username".equals(key)) {
            removeAnonymousAuth();
        }
        super.put(key, value);
    }

    /**
     * Sets the username. Usernames cannot be null or blank.
     *
     * @param username
     *            The username.
     */
    public void setUserName(String username) {
        put("username", username);
    }

    /**
     * Sets the optional email address of the LASUser.
     *
     * @param email
     *            The email address to set.
     */
    public void setEmail(String email) {
        put("email", email);
    }

    /**
     * Sets the anonymous auth data of this user. Null is ignored.
     */
    public void setAnonymousAuthData(JSONObject authData) {
        if (authData != null) {
            authTypes.add(AuthType.ANONYMOUS.get());
            try {
                this.authData.put(AuthType.ANONYMOUS.get(), authData);
            } catch (JSONException e) {
                throw LASExceptionHandler.encodeJsonError("authData", e);
            }
        }
    }

    /**
     * This method is to execute when a field is deleted.
     * username : Not removable
     *
     * @param fieldName The string name for the field that changed.
     */
    @Override
    public void delete(String fieldName) {
        if ("username".equals(fieldName)) {
            throw LASExceptionHandler.removeUserName();
        }
        super.delete(fieldName);
    }

    /**
     * Sets the password. Passwords cannot be null or blank.
     *
     * @param password
     *            The password.
     */
    public void setPassword(String password) {
        this.password = password;
        passwordHash = null;
        dirty = true;
    }

    /**
     * Ensures that the user is authenticated before it is saved.
     */
    @Override
    public void validateSave() {
        if (!isAuthenticated()) {
            throw new IllegalStateException("Cannot save a LASUser that is not authenticated.");
        }
    }

    /**
     * Whether this user was created from auth data and has not been stored as the current user since.
     */
    public boolean isFromAuthData() {
        return fromAuthData;
    }

    /*package*/
    void saveCurrentUser() {
        synchronized (LASUser.class) {
            dirty = false;
            if (isTransient()) {
                throw new IllegalStateException("Cannot save a LASUser until it has been signed up. Call signUp first.");
            }
            if (!isCurrent()) {
                logOut();
            }
            LASUser.currentUser = this;
            this.current = true;
            this.fromAuthData = false;
            super.saveToFile("currentUser");
        }
    }

    @Override
    public void mergeServerJson(JSONObject serverData, boolean isComplete) {
        try {
            if (serverData.has("sessionToken")) {
                sessionToken = serverData.getString("sessionToken");
                serverData.remove("sessionToken");
            }
            if (serverData.has("authData")) {
                JSONObject newAuthData = serverData.getJSONObject("authData");
                Iterator<String> iter = newAuthData.keys();
                while (iter.hasNext()) {
                    String curAuthType = iter.next();
                    authData.put(curAuthType, newAuthData.get(curAuthType));
                    if (!newAuthData.isNull(curAuthType)) {
                        authTypes.add(curAuthType);
                    }
                }
                serverData.remove("authData");
            }
            if (serverData.has("isNew")) {
                newUser = serverData.getBoolean("isNew");
                serverData.remove("isNew");
            }
            if (serverData.has("passport")) {
                passportId = serverData.getString("passport");
                serverData.remove("passport");
            }
            if (serverData.has("coin")) {
                coin = serverData.getLong("coin");
                serverData.remove("coin");
            }
            if (serverData.has("emailVerified")) {
                emailVerified = serverData.getBoolean("emailVerified");
                serverData.remove("emailVerified");
            }
            super.mergeServerJson(serverData, isComplete);
        } catch (JSONException e) {
            throw LASExceptionHandler.parseJsonError(e);
        }
    }

    @Override
    public boolean isDirtyNow(boolean checkChildren) {
        return this.dirty || super.isDirtyNow(checkChildren);
    }

    /**
     * Overridden so that LASUser can clear null authData after a save.
     */
    @Override
    public void afterSave(JSONObject serverData) {
        super.afterSave(serverData);
        removeNullAuthData();
        if (isCurrent()) {
            saveCurrentUser();
        }
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    /**
     * Returns the username for a user.
     *
     * @return The username.
     */
    public String getUserName() {
        return getString("username");
    }

    /**
     * Returns the email for a user.
     *
     * @return The email.
     */
    public String getEmail() {
        return getString("email");
    }

    public String getPassportId() {
        return passportId;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public long getCoin() {
        return coin;
    }

    JSONObject getAnonymousAuthData() {
        return authData.optJSONObject(AuthType.ANONYMOUS.get());
    }

    public Set<String> getAuthTypes() {
        return authTypes;
    }

    @Override
    public void applyJson(JSONObject serverData) {
        super.mergeFromServer(serverData);
        newUser = true;
        dirty = false;
        saveCurrentUser();
    }

    /**
     * Whether this user came from auth data, or holds a session token and is the current user.
     */
    public boolean isAuthenticated() {
        LASUser current = resolveCurrentUser(false);
        return isFromAuthData() || (sessionToken != null && current != null
                && getObjectId() != null
                && getObjectId().equals(current.getObjectId()));
    }

    public Boolean isEmailVerified() {
        Object emailVerified = this.emailVerified;
        if (emailVerified instanceof Boolean) {
            return (Boolean) emailVerified;
        }
        return null;
    }

    public boolean isNew() {
        return newUser;
    }

    public boolean isCurrent() {
        return current;
    }

    public String getPasswordHash() {
        if (passwordHash == null && password != null) {
            passwordHash = Md5.encode(password);
        }
        return passwordHash;
    }

    String getMasterKey() {
        return has("masterKey") ? getString("masterKey") : null;
    }

    boolean isOptionEnabled() {
        return false;
    }

    /**
     * Removes null-valued keys from authData.
     */
    private void removeNullAuthData() {
        if (!isCurrent()) {
            return;
        }

        Iterator<String> keys = authData.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (authData.isNull(key)) {
                keys.remove();
                authTypes.remove(key);
                if (authProviders.containsKey(key)) {
                    authProviders.get(key).deauthorize();
                }
            }
        }
    }

    /**
     * If this LASUser is linked anonymously, drops the anonymous auth type and marks its
     * auth data as null.
     */
    private void removeAnonymousAuth() {
        if (!LASAnonymousUtils.isLinked(this)) {
            return;
        }

        authTypes.remove(AuthType.ANONYMOUS.get());
        try {
            authData.put(AuthType.ANONYMOUS.get(), JSONObject.NULL);
        } catch (JSONException e) {
            throw LASExceptionHandler.encodeJsonError("authData", e);
        }
    }

    /**
     * Clears the auth data of the given auth type and marks the user as changed.
     */
    void clearAuthType(String key) {
        authTypes.remove(key);
        try {
            authData.put(key, new JSONObject());
        } catch (JSONException e) {
            throw LASExceptionHandler.encodeJsonError("authData", e);
        }
        dirty = true;
    }

    /**
     * Stores auth data for the given auth type and marks the user as changed.
     */
    void putAuthData(String key, JSONObject authData) {
        if (!key.equals(AuthType.ANONYMOUS.get())) {
            removeAnonymousAuth();
        }
        authTypes.add(key);
        try {
            this.authData.put(key, authData);
        } catch (JSONException e) {
            throw LASExceptionHandler.encodeJsonError("authData", e);
        }
        dirty = true;
    }

    public void restoreAuthType(String authType) {
        if (!isCurrent() || !authProviders.containsKey(authType)) {
            return;
        }
        AuthenticationProvider provider = authProviders.get(authType);
        JSONObject providerAuthData = authData.optJSONObject(provider.getAuthType().get());
        final boolean isSuccessful = provider.restoreAuthentication(providerAuthData);
        if (!isSuccessful) {
            this.clearAuthType(authType);
        }
    }

    @Override
    public void mergeJson(JSONObject serverData) {
        afterSave(serverData);
        dirty = false;
        saveCurrentUser();
    }

    /**
     * Logging out (false) a current user logs it out on disk.
     */
    @Override
    public void setLoggedIn(boolean loggedIn) {
        if (!loggedIn && isCurrent()) {
            logOut();
        }
    }
}
