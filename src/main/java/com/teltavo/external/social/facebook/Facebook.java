package com.teltavo.external.social.facebook;

import android.content.Context;
import android.text.TextUtils;

import com.teltavo.external.social.common.Platform;
import com.teltavo.external.social.common.Platform.SignRequestCallback;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.FacebookSignErrorListener;
import unnamed.FacebookSignRequest;

/**
 * The implementation of a platform specific to Facebook.
 */
public class Facebook extends Platform {

    /**
     * {@link Map} key for the application id
     */
    public static final String AUTH_INFO_APPLICATION_ID = "applicationId";

    /**
     * {@link Map} key for the client secret
     */
    public static final String AUTH_INFO_CLIENT_SECRET = "clientSecret";

    private String applicationId;
    private String clientSecret;
    private String accessToken;
    private String expires;

    private String name;

    private RequestQueue requestQueue;

    /**
     * The class constructor
     *
     * @param context The application context
     */
    public Facebook(final Context context) {
        super(context);
    }

    /**
     * @see Platform#setContext(Context)
     */
    @Override
    public void setContext(final Context context) {
        super.setContext(context);
    }

    /**
     * Returns the platform specific access token granted by the service.
     *
     * @return The Facebook access token
     */
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Returns the Facebook application identifier.
     *
     * @return The Facebook application id
     */
    public String getApplicationId() {
        return applicationId;
    }

    /**
     * Returns the parameters required for authentication with Facebook.
     * <p/>
     * <p>
     * <ul>
     * <li>{@link #AUTH_INFO_APPLICATION_ID}</li>
     * <li>{@link #AUTH_INFO_CLIENT_SECRET}</li>
     * </ul>
     * </p>
     *
     * @return The authentication info map
     * @see Platform#getAuthInfo()
     */
    @Override
    public Map<String, String> getAuthInfo() {
        final Map<String, String> info = new HashMap<String, String>();
        info.put(AUTH_INFO_APPLICATION_ID, getApplicationId());
        info.put(AUTH_INFO_CLIENT_SECRET, getClientSecret());
        return info;
    }

    /**
     * Returns the client secret.
     *
     * @return The client secret
     */
    public String getClientSecret() {
        return clientSecret;
    }

    /**
     * Returns the token expiry.
     *
     * @return The token expiry
     */
    public String getExpires() {
        return expires;
    }

    /**
     * Returns the name.
     *
     * @return The name
     */
    public String getName() {
        return name;
    }

    /**
     * Returns other additional platform specific information.
     *
     * @return The additional info information map
     * @see Platform#getOtherInfo()
     */
    @Override
    public Map<String, Object> getOtherInfo() {
        return info;
    }

    /**
     * Returns if the user was successfully authorized for this platform.
     * <p/>
     * For Facebook this is {@code true} if the user has successfully authorized
     * the application, meaning that the access token was successfully retrieved.
     *
     * @return {@code true} if the user is authorized, otherwise {@code false}
     */
    @Override
    public boolean isAuthorized() {
        return !TextUtils.isEmpty(getAccessToken());
    }

    /**
     * Requests the information associated to the user represented by this access
     * token via HTTP call to the sign provider.
     *
     * @param callback The user info callback
     */
    @Override
    public void requestMe(final SignRequestCallback callback) {
        if (isAuthorized()) {
            final String meUrl = "https://graph.facebook.com/me?access_token=%s";
            final String url = String.format(meUrl, getAccessToken());
            final FacebookSignErrorListener errorListener = new FacebookSignErrorListener(this, callback);
            // Request method 0 is GET
            final Request<JSONObject> request = new FacebookSignRequest(this, 0, url, errorListener, callback);
            request.setTag("info");
            requestQueue.add(request);
        }
    }

    /**
     * Sets the platform specific access token granted by the service.
     *
     * @param accessToken The Facebook access token
     */
    public void setAccessToken(final String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Sets the Facebook application identifier.
     *
     * @param applicationId The Facebook application id
     */
    public void setApplicationId(final String applicationId) {
        this.applicationId = applicationId;
    }

    /**
     * See {@link #getClientSecret()}
     *
     * @param clientSecret The client secret
     */
    public void setClientSecret(final String clientSecret) {
        this.clientSecret = clientSecret;
    }

    /**
     * @param expires The token expiry
     * @see #getExpires()
     */
    public void setExpires(final String expires) {
        this.expires = expires;
    }

    /**
     * Sets the name.
     *
     * @param name The name
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * @param requestQueue A {@link RequestQueue} instance
     */
    public void setRequestQueue(final RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }


}
