/*
 * Drives the Facebook OAuth code flow. setContext creates the Volley queue and stores the context
 * the flow needs. authorize opens an OAuthDialog on the authorize URL and waits for the code
 * parameter at the redirect URL. requestAccessToken sends that code to the token endpoint as a GET
 * request. Token, expiry and platform id live in the shared Facebook platform object, which
 * getAuthData reads and restoreAuthentication fills from the same keys.
 */
package com.teltavo.external.social.facebook;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.teltavo.external.social.common.AuthType;
import com.teltavo.external.social.common.AuthenticationProvider;
import com.teltavo.external.social.common.OAuthDialog;
import com.teltavo.external.social.common.Platform;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.FacebookAuthFinishedListener;
import unnamed.FacebookTokenErrorListener;
import unnamed.FacebookTokenRequest;

/**
 * The authentication provider specific to Facebook.
 */
public class FacebookProvider extends AuthenticationProvider {

    /**
     * Single platform object holding credentials and token state; the token getters and setters
     * here delegate to it.
     */
    private final Facebook facebook;
    /**
     * Both this and the queue stay null until setContext runs, so setContext must be called before
     * authorize or requestAccessToken.
     */
    private Context context;
    private RequestQueue requestQueue;
    private String redirectUrl;

    /**
     * The class constructor.
     *
     * @param applicationId The Facebook application id
     * @param clientSecret  The client secret
     */
    public FacebookProvider(final String applicationId, final String clientSecret) {
        facebook = new Facebook(null);
        facebook.setApplicationId(applicationId);
        facebook.setClientSecret(clientSecret);
    }

    /**
     * Returns the Facebook instance of the given provider.
     */
    public static Facebook getFacebook(final FacebookProvider provider) {
        return provider.facebook;
    }

    /**
     * Hides the progress shown while the token and the user are requested.
     */
    public static void hideProgress(final FacebookProvider provider) {
        provider.hideLoading();
    }

    /**
     * Stops the progress when the token request fails.
     */
    public static void stopProgress(final FacebookProvider provider) {
        provider.hideLoading();
    }

    /**
     * Hides the progress and clears the token when no access token was granted.
     */
    public static void resetState(final FacebookProvider provider) {
        // Also clears the token and expiry, so a later getAccessToken returns null.
        provider.hideLoading();
        provider.deauthorize();
    }

    /**
     * Builds the authorization url and initiates the authentication flow for Facebook.
     *
     * @param callback The authentication callback
     */
    @Override
    public void authorize(final AuthenticationCallback callback) {
        // Only the code parameter is awaited from the redirect; the finish listener gets this
        // provider and the caller's callback.
        final OAuthDialog dialog = new OAuthDialog(
                context, AuthType.FACEBOOK, Collections.singletonList("code"), getAuthorizeUrl(), getRedirectUrl(),
                new FacebookAuthFinishedListener(this, callback));
        dialog.show();
    }

    @Override
    public void deauthorize() {
        // Platform id and extra info are left in place; only the token and expiry are cleared.
        facebook.setAccessToken(null);
        facebook.setExpires(null);
    }

    @Override
    public String getAccessToken() {
        return facebook.getAccessToken();
    }

    @Override
    public String getAccessTokenUrl(final Map<String, String> params) {
        final String url = "https://graph.facebook.com/oauth/access_token?client_id=%s&redirect_uri=%s&client_secret=%s&code=%s";
        // Fills in the client id, redirect URL, client secret and code in that order; a params map
        // without code puts the text null into the query.
        return String.format(url, facebook.getApplicationId(), getRedirectUrl(), facebook.getClientSecret(),
                params.get("code"));
    }

    @Override
    public JSONObject getAuthData() {
        final JSONObject json = new JSONObject();
        try {
            json.put("id", facebook.getPlatformId());
            json.put("access_token", facebook.getAccessToken());
            // org.json drops a key whose value is null, so an unauthorized provider yields an
            // object without access_token.
            json.put("expires", facebook.getExpires());
        } catch (final JSONException e) {
            // Do nothing
        }
        return json;
    }

    @Override
    public AuthType getAuthType() {
        return AuthType.FACEBOOK;
    }

    @Override
    public String getAuthorizeUrl() {
        final String url = "https://www.facebook.com/dialog/oauth?client_id=%s&redirect_uri=%s&response_type=code";
        return String.format(url, facebook.getApplicationId(), getRedirectUrl());
    }

    @Override
    public Platform getPlatform() {
        return facebook;
    }

    @Override
    public String getRedirectUrl() {
        // Falls back to a local address when no redirect URL was set; the same value goes into
        // both the authorize URL and the token URL.
        return redirectUrl != null ? redirectUrl : "http://localhost";
    }

    @Override
    public void setRedirectUrl(final String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    /**
     * Exchanges the code for an access token via Volley, then requests the user.
     *
     * @param parameters the values of the redirect url (code)
     * @param callback   The authentication callback
     */
    @Override
    public void requestAccessToken(final Map<String, String> parameters, final AuthenticationCallback callback) {
        // Shown before the request is queued; the static hide helpers end it.
        showLoading(context);
        final FacebookTokenErrorListener listener = new FacebookTokenErrorListener(this, callback);
        // Request method 0 is GET
        final Request<String> request = new FacebookTokenRequest(
                this, 0, getAccessTokenUrl(parameters), listener, callback);
        request.setTag("facebook");
        // Volley sends the request off the calling thread; the tag lets queued requests be
        // cancelled as a group.
        requestQueue.add(request);
    }

    @Override
    public boolean restoreAuthentication(final JSONObject authData) {
        // Null or empty data counts as a logout: the token state is cleared and true is returned.
        if (authData == null || authData.length() == 0) {
            deauthorize();
            return true;
        }
        try {
            final Iterator<String> keys = authData.keys();
            while (keys.hasNext()) {
                final String key = keys.next();
                if ("access_token".equals(key)) {
                    facebook.setAccessToken(authData.getString(key));
                } else if ("expires".equals(key)) {
                    facebook.setExpires(authData.getString(key));
                } else if ("id".equals(key)) {
                    facebook.setPlatformId(authData.getString(key));
                } else {
                    // Unknown keys are kept as extra platform info instead of being dropped.
                    facebook.addInfo(key, authData.get(key));
                }
            }
            return true;
        } catch (final JSONException e) {
            // Keys already read stay applied, so a false result can leave partial state.
            return false;
        }
    }

    @Override
    public void setContext(final Context context) {
        facebook.setContext(context);
        this.context = context;
        // Each call builds a new queue and hands it to the platform, so both send through the same
        // one.
        requestQueue = Volley.newRequestQueue(context);
        facebook.setRequestQueue(requestQueue);
    }
}
