package com.teltavo;

import android.text.TextUtils;

import com.teltavo.exception.LASExceptionHandler;
import com.teltavo.utils.FileHandles;
import com.teltavo.utils.FileHandles.FileHandle;
import com.teltavo.utils.Md5;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ObjectEncoder;

/**
 * An LASPassport is a local representation of passport persisted to the las cloud.
 * This class is a subclass of an {@link com.teltavo.LASObject}, and retains the
 * same functionality of an LASObject, but also extends it with passport-specific features.
 */
@LASClassName("_Passport")
public class LASPassport extends AbstractUser {
    private static final List<String> PROTECTED_KEYS = new ArrayList<String>(Arrays.asList(
            "sessionToken",
            "password",
            "isNew"));

    private static LASPassport currentPassport;

    private boolean currentFlag = false;
    private String sessionToken;
    private String password;
    private String passwordMd5;
    private boolean isNewAccount;

    static synchronized void clearCurrent() {
        LASConfig.ensureInitialized();
        if (currentPassport != null) {
            currentPassport.currentFlag = false;
            currentPassport.sessionToken = null;
        }
        currentPassport = null;
        FileHandle f = FileHandles.absolute(LASConfig.getFilesDirectory(), "currentPassport");
        f.delete();
    }

    static void clearCache() {
        currentPassport = null;
    }

    /**
     * Get current passport.
     * @see #getCurrentPassport(Class).
     *
     * @return the current user
     */
    public static LASPassport getCurrentPassport() {
        return getCurrentPassport(null);
    }

    /**
     * Gets the currently logged in user from disk and returns an instance of it.
     * The clazz must be the same as LASPassport, or a subclass of LASPassport.
     *
     * @param clazz The subclass of LASPassport you want to retrieve.
     *
     * @return An instance of the passport, or null if there's no current passport.
     */
    public static synchronized <T extends LASPassport> T getCurrentPassport(Class<T> clazz) {
        LASConfig.ensureInitialized();
        if (currentPassport != null) {
            return (T) currentPassport;
        }

        FileHandle f = FileHandles.absolute(LASConfig.getFilesDirectory(), "currentPassport");
        if (f.exist()) {
            JSONObject jsonobject = f.readJSONObject();
            if (jsonobject.length() > 0) {
                LASPassport user = null;
                if (clazz != null) {
                    user = LASInstallation.create(clazz);
                } else {
                    user = LASObject.create(LASPassport.class);
                }
                user.mergeFromServer(jsonobject);
                user.currentFlag = true;
                currentPassport = user;
            }
        }
        return (T) currentPassport;
    }

    @Override public void mergeServerJson(JSONObject json, boolean deleteAfterCopy) {
        if (json.has("sessionToken")) {
            try {
                sessionToken = json.getString("sessionToken");
                json.remove("sessionToken");
            } catch (JSONException e) {
                throw LASExceptionHandler.parseJsonError(e);
            }
        }
        if (json.has("isNew")) {
            try {
                isNewAccount = json.getBoolean("isNew");
                json.remove("isNew");
            } catch (JSONException e) {
                throw LASExceptionHandler.parseJsonError(e);
            }
        }
        super.mergeServerJson(json, deleteAfterCopy);
    }

    @Override public void setLoggedIn(boolean loggedIn) {
        if (!loggedIn && isCurrent()) {
            clearCurrent();
        }
    }


    @Override public void applyJson(JSONObject json) {
        super.mergeFromServer(json);
        isNewAccount = true;
        saveAsCurrent();
    }

    @Override JSONObject toJsonSnapshot(ObjectEncoder encoder) {
        JSONObject json = super.toJsonSnapshot(encoder);
        try {
            if (!TextUtils.isEmpty(sessionToken)) {
                json.put("sessionToken", sessionToken);
            }
        } catch (JSONException e) {
            throw new RuntimeException("could not encode value for key: sessionToken");
        }
        return json;
    }

    @Override public void mergeJson(JSONObject jsonobject) {
        mergeFromServer(jsonobject);
         saveAsCurrent();
    }

    public String getPasswordMd5() {
         if (passwordMd5 == null && password != null){
             passwordMd5 = Md5.encode(password);
             return passwordMd5;
         }
        return passwordMd5;
    }

    boolean isCurrent() {
        return currentFlag;
    }

    void saveAsCurrent() {
        synchronized (LASPassport.class) {
            if (isTransient()) {
                throw new IllegalArgumentException(
                        "Cannot save a LASPassport until it has been signed up. Call signUp first.");
            }
            if (!isCurrent()) {
                clearCurrent();
            }
            currentPassport = this;
            currentFlag = true;
            saveToFile("currentPassport");
        }
    }

    @Override boolean isProtectedKey(String key) {
        return getProtectedKeys().contains(key) ||
                super.isProtectedKey(key);
    }

    /**
     * Gets the email from the user.
     * @return The email.
     */
    public String getEmail() {
        return getString("email");
    }

    /**
     * Gets the session token that was returned by the server for this user. Note that
     * this value will only be returned if the user has been signed up, or the user
     * was fetched after logging in.
     * @return The session token for this user.
     */
    public String getSessionToken() {
        return sessionToken;
    }

    /**
     * Gets the username from the user.
     * @return The username.
     */
    public String getUserName() {
        return getString("username");
    }

    /**
     * Returns true if this passport has a session token and is the current passport.
     */
    public boolean isAuthenticated() {
        LASPassport currentPassport = getCurrentPassport();
        return sessionToken != null &&
                currentPassport != null &&
                getObjectId() != null &&
                getObjectId().equals(currentPassport.getObjectId());
    }

    /**
     * Whether the user is new，register at just now.
     *
     * @return True when isNew is true.
     */
    public boolean isNew() {
        return isNewAccount;
    }

    @Override List<String> getProtectedKeys() {
        return PROTECTED_KEYS;
    }

    /**
     * Set the email for this user.
     * @param email the email
     */
    public void setEmail(String email) {
        put("email", email);
    }

    /**
     * Set the password for this user.
     * @param password the password
     */
    public void setPassword(String password) {
        this.password = password;
        this.passwordMd5 = null;
    }

    /**
     * Set the username for this user.
     * @param username the username
     */
    public void setUserName(String username) {
        put("username", username);
    }
}
