/*
 * Holds the Instagram-side state of one signed-in user: the access token, the client credentials
 * and the profile fields bio, full name, user name, profile picture and website. Values arrive
 * only through the setters, and getters read them back. `requestMe` needs a `RequestQueue` from
 * `setRequestQueue` first, and sends a GET for the user whose platform id and token are held here.
 */
package com.teltavo.external.social.instagram;

import android.content.Context;
import android.text.TextUtils;

import com.teltavo.external.social.common.Platform;
import com.teltavo.external.social.common.Platform.SignRequestCallback;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.InstagramSignErrorListener;
import unnamed.InstagramSignRequest;

public class Instagram extends Platform {

    /**
     * {@link Map} key for the client identifier
     */
    public static final String AUTH_INFO_CLIENT_ID = "clientId";

    /**
     * {@link Map} key for the client secret
     */
    public static final String AUTH_INFO_CLIENT_SECRET = "clientSecret";

    /**
     * Each of these stays null until its setter is called, and no setter checks or trims its
     * value.
     */
    private String accessToken;
    private String fullName;
    private String userName;
    private String profilePicture;
    private String bio;
    private String website;
    private String clientId;
    private String clientSecret;
    /**
     * Used directly by `requestMe` without a null check, so it must be set before any request is
     * made.
     */
    private RequestQueue requestQueue;

    /**
     * Leaves the context unset, unlike the constructor below, which passes it to `Platform`.
     */
    public Instagram() {
    }

    public Instagram(final Context context) {
        super(context);
    }


    @Override
    public void setContext(final Context context) {
        super.setContext(context);
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Builds a new map on each call with exactly two keys; a value is null if its setter was never
     * called.
     */
    @Override
    public Map<String, String> getAuthInfo() {
        final Map<String, String> info = new HashMap<>();
        info.put(AUTH_INFO_CLIENT_ID, getClientId());
        info.put(AUTH_INFO_CLIENT_SECRET, getClientSecret());
        return info;
    }

    public String getBio() {
        return bio;
    }

    /**
     * Returns the client identifier.
     *
     * @return The client identifier
     */
    public String getClientId() {
        return clientId;
    }

    /**
     * Returns the client secret.
     *
     * @return The client secret
     */
    public String getClientSecret() {
        return clientSecret;
    }

    public String getFullName() {
        return fullName;
    }

    /**
     * Returns the inherited `info` field itself rather than building a map here.
     */
    @Override
    public Map<String, Object> getOtherInfo() {
        return info;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public String getUserName() {
        return userName;
    }

    public String getWebsite() {
        return website;
    }

    /**
     * By De Morgan this is true when the access token or the platform id is non-empty; for
     * example, an empty token with id "42" gives true.
     */
    @Override
    public boolean isAuthorized() {
        return !(TextUtils.isEmpty(getAccessToken()) && TextUtils.isEmpty(getPlatformId()));
    }


    /**
     * When `isAuthorized` is false, nothing is queued and the callback is never invoked.
     */
    @Override
    public void requestMe(final SignRequestCallback callback) {
        if (isAuthorized()) {
            final String url =
                    String.format("https://api.instagram.com/v1/users/%s?access_token=%s", getPlatformId(), getAccessToken());
            final InstagramSignErrorListener errorListener = new InstagramSignErrorListener(this, callback);
            // Request method 0 is GET
            final Request<JSONObject> request = new InstagramSignRequest(this, 0, url, errorListener, callback);
            // The tag lets Volley's `cancelAll("info")` drop this request along with any others
            // tagged the same.
            request.setTag("info");
            requestQueue.add(request);
        }
    }

    public void setAccessToken(final String accessToken) {
        this.accessToken = accessToken;
    }

    public void setBio(final String bio) {
        this.bio = bio;
    }

    public void setClientId(final String clientId) {
        this.clientId = clientId;
    }

    public void setClientSecret(final String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public void setFullName(final String fullName) {
        this.fullName = fullName;
    }

    public void setProfilePicture(final String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public void setRequestQueue(final RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    public void setUserName(final String userName) {
        this.userName = userName;
    }

    public void setWebsite(final String website) {
        this.website = website;
    }

}
