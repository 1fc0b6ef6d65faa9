package com.teltavo.external.social.google;

import android.content.Context;
import android.text.TextUtils;

import com.teltavo.external.social.common.Platform;
import com.teltavo.external.social.common.Platform.SignRequestCallback;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.GoogleSignErrorListener;
import unnamed.GoogleSignRequest;

/**
 * The implementation of a platform specific to Google+.
 */
public class Google extends Platform {

    /**
     * {@link Map} key for the client identifier
     */
    public static final String AUTH_INFO_CLIENT_ID = "clientId";

    /**
     * {@link Map} key for the client secret
     */
    public static final String AUTH_INFO_CLIENT_SECRET = "clientSecret";

    private String accessToken;
    private String idToken;
    private String clientId;
    private String clientSecret;
    private String expires;

    private RequestQueue requestQueue;

    /**
     * The class constructor
     *
     * @param context The application context
     */
    public Google(final Context context) {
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
     * @return The Google access token
     */
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Returns the parameters required for authentication with Google.
     * <p/>
     * <p>
     * <ul>
     * <li>{@link #AUTH_INFO_CLIENT_ID}</li>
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
        info.put(AUTH_INFO_CLIENT_ID, getClientId());
        info.put(AUTH_INFO_CLIENT_SECRET, getClientSecret());
        return info;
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

    /**
     * Returns the token expiry.
     *
     * @return The token expiry
     */
    public String getExpires() {
        return expires;
    }

    /**
     * Returns the id token provided by Google at time of authentication.
     *
     * @return The Id token
     */
    public String getIdToken() {
        return idToken;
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
     * For Google this is {@code true} if both the access token and the id token
     * are set.
     *
     * @return {@code true} if the user is authorized, otherwise {@code false}
     */
    @Override
    public boolean isAuthorized() {
        return !TextUtils.isEmpty(getAccessToken()) && !TextUtils.isEmpty(getIdToken());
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
            final String contactUrl = "https://www.googleapis.com/oauth2/v1/tokeninfo?id_token=%s";
            final String url = String.format(contactUrl, getIdToken());
            final GoogleSignErrorListener errorListener = new GoogleSignErrorListener(this, callback);
            // Request method 0 is GET
            final Request<JSONObject> request = new GoogleSignRequest(this, 0, url, errorListener, callback);
            request.setTag("info");
            requestQueue.add(request);
        }
    }

    /**
     * Sets the platform specific access token granted by the service.
     *
     * @param accessToken The Google access token
     */
    public void setAccessToken(final String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Sets the client identifier.
     *
     * @param clientId The client identifier
     */
    public void setClientId(final String clientId) {
        this.clientId = clientId;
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
     * Sets the id token provided by Google at time of authentication.
     *
     * @param idToken The Id token
     */
    public void setIdToken(final String idToken) {
        this.idToken = idToken;
    }

    /**
     * @param requestQueue A {@link RequestQueue} instance
     */
    public void setRequestQueue(final RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

}
