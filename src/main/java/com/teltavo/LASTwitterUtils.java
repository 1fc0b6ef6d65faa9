package com.teltavo;

import android.app.Activity;

import com.teltavo.callback.LogInCallback;
import com.teltavo.callback.SaveCallback;
import com.teltavo.exception.LASExceptionHandler;
import com.teltavo.external.social.common.AuthType;
import com.teltavo.external.social.twitter.Twitter;
import com.teltavo.external.social.twitter.TwitterProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides utility functions for working with LASUsers linked to Twitter accounts.
 */
public final class LASTwitterUtils {

    private static TwitterProvider provider;
    private static Twitter platform;
    private static boolean initialized = false;

    private LASTwitterUtils() {
        // Do nothing
    }

    private static void ensureInitialized() {
        if (!initialized) {
            throw new IllegalStateException("You must call LASTwitterUtils.initialize() before using LASTwitterUtils");
        }
    }

    private static AuthType getAuthType() {
        return getProvider().getAuthType();
    }

    public static Twitter getPlatform() {
        if (platform != null) {
            return platform;
        }
        if (getProvider() == null) {
            return null;
        }
        platform = (Twitter) getProvider().getPlatform();
        return platform;
    }

    /** INTERNAL */
    public static TwitterProvider getProvider() {
        return provider;
    }

    /**
     * Initializes the LAS Twitter library, {@link com.teltavo.LASTwitterUtils}. This must be
     * called before using the LASTwitterUtils functions.
     *
     * @param consumerKey
     *            Your Consumer Key from apps.twitter.com
     * @param consumerSecret
     *            Your Consumer Secret from apps.twitter.com
     */
    public static void initialize(final String consumerKey, final String consumerSecret) {
        provider = new TwitterProvider(consumerKey, consumerSecret);
        LASUser.registerAuthProvider(getProvider());
        initialized = true;
    }

    /**
     * Checks whether the LASUser is linked to Twitter.
     *
     * @return <code>true</code> if the LASUser is linked to Twitter.
     *         <code>false</code> otherwise.
     */
    public static boolean isLinked(final LASUser user) {
        return user.getAuthTypes().contains(getAuthType().get());
    }

    /**
     * Links an existing LASUser to Twitter through the given activity.
     */
    public static void linkInBackground(final LASUser user, final Activity activity,
            final SaveCallback callback) {

        ensureInitialized();
        getProvider().setContext(activity);
        LASUserManager.linkWithProvider(user, getAuthType(), callback);
    }

    /**
     * Links an existing LASUser to Twitter using the given screen name and access token.
     */
    public static void linkInBackground(final LASUser user, final String screenName,
            final String accessToken, final String accessTokenSecret, final SaveCallback callback) {

        ensureInitialized();
        final JSONObject jobj = new JSONObject();
        try {
            jobj.put("access_token", accessToken);
        } catch (JSONException e) {
            throw LASExceptionHandler.encodeJsonError("accessToken", e);
        }

        try {
            jobj.put("access_token_secret", accessTokenSecret);
        } catch (JSONException e) {
            throw LASExceptionHandler.encodeJsonError("accessTokenSecret", e);
        }

        try {
            jobj.put("name", screenName);
        } catch (JSONException e) {
            throw LASExceptionHandler.encodeJsonError("screenName", e);
        }

        getProvider().restoreAuthentication(jobj);
        LASUserManager.linkAuthData(user, getAuthType(), jobj, callback);
    }

    /**
     * Logs in a LASUser using the given Twitter screen name and access token.
     */
    public static void logInBackground(final String screenName, final String accessToken,
            final String accessTokenSecret, final LogInCallback<LASUser> callback) {

        ensureInitialized();
        JSONObject jobj = new JSONObject();

        try {
            jobj.put("access_token", accessToken);
        } catch (JSONException e) {
            throw LASExceptionHandler.encodeJsonError("accessToken", e);
        }

        try {
            jobj.put("access_token_secret", accessTokenSecret);
        } catch (JSONException e) {
            throw LASExceptionHandler.encodeJsonError("accessTokenSecret", e);
        }

        try {
            jobj.put("name", screenName);
        } catch (JSONException e) {
            throw LASExceptionHandler.encodeJsonError("screenName", e);
        }

        getProvider().restoreAuthentication(jobj);
        LASUserManager.logInWithAuthData(getAuthType(), jobj, callback);
    }

    /**
     * Logs in a LASUser using Twitter authentication through the given activity.
     */
    public static void logInInBackground(final Activity activity, final LogInCallback<LASUser> callback) {
        ensureInitialized();
        getProvider().setContext(activity);
        LASUserManager.logInWithAuthType(getAuthType(), callback);
    }

    /**
     * Unlinks the LASUser from a Twitter account in the background.
     */
    public static void unlinkInBackground(final LASUser user, final SaveCallback callback) {
        ensureInitialized();
        if (isLinked(user)) {
            LASUserManager.unlinkAuthType(user, getAuthType(), callback);
        } else {
            if (callback != null) {
                callback.internalDone(null, null);
            }
        }
    }
}
