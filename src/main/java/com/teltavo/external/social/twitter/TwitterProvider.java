/*
 * Runs the three-step Twitter OAuth 1.0a sign-in on top of a shared Twitter platform object.
 * authorize posts a signed request-token call carrying the redirect URL. AuthorizeHandler then
 * stores the returned request token pair on the provider and opens an OAuthDialog that waits for
 * oauth_verifier. requestAccessToken posts that verifier, signed with the request token.
 * ProfileHandler stores the resulting access token pair on the platform and asks it for the
 * account. setContext must come first, since it creates the Volley queue and stores the context
 * every step uses.
 */
package com.teltavo.external.social.twitter;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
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

import unnamed.TwitterAuthFinishListener;
import unnamed.TwitterProfileCallback;

/**
 * The authentication provider specific to Twitter (OAuth 1.0a: request token, user
 * authorization in an {@link OAuthDialog}, access token, then the account).
 */
public class TwitterProvider extends AuthenticationProvider {

    /**
     * Holds the consumer credentials and the access token state that the sign-in writes into.
     */
    private final Twitter twitter;
    private Context context;
    private RequestQueue requestQueue;
    private String redirectUrl;
    /**
     * Request token pair from the first step, written by AuthorizeHandler and read when signing
     * the access-token call; deauthorize leaves both untouched.
     */
    private String requestToken;
    private String requestTokenSecret;

    /**
     * The class constructor.
     *
     * @param consumerKey    The consumer key
     * @param consumerSecret The consumer secret
     */
    public TwitterProvider(final String consumerKey, final String consumerSecret) {
        twitter = new Twitter(consumerKey, consumerSecret);
    }

    /**
     * Returns the Twitter instance of the given provider.
     */
    public static Twitter getTwitter(final TwitterProvider provider) {
        return provider.twitter;
    }

    /**
     * Ends the access token and account requests of the given provider.
     */
    public static void endRequest(final TwitterProvider provider) {
        provider.hideLoading();
    }

    private static String formValue(final String body, final String key) {
        // Prefixing a question mark makes the form-encoded body parse as a query: for body
        // oauth_token=abc&oauth_token_secret=def, key oauth_token gives abc, and an absent key
        // gives null.
        return Uri.parse("?" + body).getQueryParameter(key);
    }

    private static Exception errorOf(final VolleyError error) {
        // When the server answered, its body text becomes the error message; otherwise, as with no
        // connection, the VolleyError itself is passed on.
        return error.networkResponse != null ? new Exception(new String(error.networkResponse.data)) : error;
    }

    /**
     * Requests a request token, then lets the user authorize it in an {@link OAuthDialog}.
     *
     * @param callback The authentication callback
     */
    @Override
    public void authorize(final AuthenticationCallback callback) {
        // No token exists yet, so only the consumer credentials sign this call; the redirect URL
        // travels as oauth_callback.
        final String url = twitter.sign("POST", "https://api.twitter.com/oauth/request_token", null, null,
                "oauth_callback", getRedirectUrl());
        final AuthorizeHandler handler = new AuthorizeHandler(this, callback);
        // Request method 1 is POST
        final Request<String> request = new StringRequest(1, url, handler, handler);
        request.setTag("twitter");
        requestQueue.add(request);
    }

    @Override
    public void deauthorize() {
        // Clears everything getAuthData writes, so isAuthorized is false afterwards.
        twitter.setAccessToken(null);
        twitter.setAccessTokenSecret(null);
        twitter.setScreenName(null);
        twitter.setPlatformId(null);
    }

    @Override
    public String getAccessToken() {
        return twitter.getAccessToken();
    }

    @Override
    public String getAccessTokenUrl(final Map<String, String> params) {
        // The parameters are ignored; the verifier reaches the server through the signature built
        // in requestAccessToken.
        return "https://api.twitter.com/oauth/access_token";
    }

    @Override
    public JSONObject getAuthData() {
        final JSONObject json = new JSONObject();
        try {
            json.put("id", twitter.getPlatformId());
            json.put("access_token", twitter.getAccessToken());
            // These are the same keys restoreAuthentication reads back; org.json drops any key
            // whose value is null.
            json.put("access_token_secret", twitter.getAccessTokenSecret());
            json.put("name", twitter.getScreenName());
        } catch (final JSONException e) {
            // Do nothing
        }
        return json;
    }

    @Override
    public AuthType getAuthType() {
        return AuthType.TWITTER;
    }

    @Override
    public String getAuthorizeUrl() {
        // Meaningful only after AuthorizeHandler has stored a request token; before that, the URL
        // ends in the text null.
        return "https://api.twitter.com/oauth/authorize?oauth_token=" + requestToken;
    }

    @Override
    public Platform getPlatform() {
        return twitter;
    }

    @Override
    public String getRedirectUrl() {
        // Falls back to a local address when none was set; this value is both the oauth_callback
        // and the place where the dialog watches for the verifier.
        return redirectUrl != null ? redirectUrl : "http://localhost";
    }

    @Override
    public void setRedirectUrl(final String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    /**
     * Exchanges the authorized request token for an access token, then requests the account.
     *
     * @param parameters the values of the redirect url (oauth_verifier)
     * @param callback   The authentication callback
     */
    @Override
    public void requestAccessToken(final Map<String, String> parameters, final AuthenticationCallback callback) {
        // Loading is shown here but not in authorize; ProfileHandler hides it on its failure
        // paths.
        showLoading(context);
        // Signed with the request token pair, so this call must follow a successful authorize; the
        // verifier comes from the dialog's redirect parameters.
        final String url = twitter.sign("POST", getAccessTokenUrl(parameters), requestToken, requestTokenSecret,
                "oauth_verifier", parameters.get("oauth_verifier"));
        final ProfileHandler handler = new ProfileHandler(this, callback);
        // Request method 1 is POST
        final Request<String> request = new StringRequest(1, url, handler, handler);
        request.setTag("twitter");
        requestQueue.add(request);
    }

    @Override
    public boolean restoreAuthentication(final JSONObject authData) {
        // Null or empty data counts as a logout: the state is cleared and true is returned.
        if (authData == null || authData.length() == 0) {
            deauthorize();
            return true;
        }
        try {
            final Iterator<String> keys = authData.keys();
            while (keys.hasNext()) {
                final String key = keys.next();
                if ("access_token".equals(key)) {
                    twitter.setAccessToken(authData.getString(key));
                } else if ("access_token_secret".equals(key)) {
                    twitter.setAccessTokenSecret(authData.getString(key));
                } else if ("name".equals(key)) {
                    twitter.setScreenName(authData.getString(key));
                } else if ("id".equals(key)) {
                    twitter.setPlatformId(authData.getString(key));
                } else {
                    twitter.addInfo(key, authData.get(key));
                }
            }
            return true;
        } catch (final JSONException e) {
            // Keys already read stay applied, so false can leave partial state.
            return false;
        }
    }

    @Override
    public void setContext(final Context context) {
        twitter.setContext(context);
        this.context = context;
        // Each call builds a new queue and shares it with the platform, whose requestMe sends
        // through it.
        requestQueue = Volley.newRequestQueue(context);
        twitter.setRequestQueue(requestQueue);
    }

    /**
     * Takes the request token and shows the authorization dialog.
     */
    public static class AuthorizeHandler implements Response.Listener<String>, Response.ErrorListener {
        public final TwitterProvider provider;
        private final AuthenticationCallback callback;

        AuthorizeHandler(final TwitterProvider provider, final AuthenticationCallback callback) {
            this.provider = provider;
            this.callback = callback;
        }

        public static AuthenticationCallback getCallback(final AuthorizeHandler handler) {
            return handler.callback;
        }

        @Override
        public void onResponse(final String body) {
            // Both fields are overwritten before the check, so a failed reply also wipes any
            // earlier request token.
            provider.requestToken = formValue(body, "oauth_token");
            provider.requestTokenSecret = formValue(body, "oauth_token_secret");
            // Without a token, the raw body goes to the callback as the error and no dialog opens.
            if (provider.requestToken == null) {
                callback.onError(new Exception(body));
                return;
            }
            // The dialog waits for oauth_verifier at the redirect URL; the finish listener gets
            // this handler, through which the provider and callback are reachable.
            new OAuthDialog(provider.context, AuthType.TWITTER, Collections.singletonList("oauth_verifier"),
                    provider.getAuthorizeUrl(), provider.getRedirectUrl(), new TwitterAuthFinishListener(this)).show();
        }

        @Override
        public void onErrorResponse(final VolleyError error) {
            callback.onError(errorOf(error));
        }
    }

    /**
     * Takes the access token and requests the account.
     */
    public static class ProfileHandler implements Response.Listener<String>, Response.ErrorListener {
        public final TwitterProvider provider;
        private final AuthenticationCallback callback;

        ProfileHandler(final TwitterProvider provider, final AuthenticationCallback callback) {
            this.provider = provider;
            this.callback = callback;
        }

        public static AuthenticationCallback getCallback(final ProfileHandler handler) {
            return handler.callback;
        }

        @Override
        public void onResponse(final String body) {
            // Reads the form-encoded reply; absent values come back null.
            provider.twitter.setAccessToken(formValue(body, "oauth_token"));
            provider.twitter.setAccessTokenSecret(formValue(body, "oauth_token_secret"));
            // Both values must be non-empty before the account is requested; otherwise loading
            // ends and the raw body becomes the error.
            if (provider.twitter.isAuthorized()) {
                provider.twitter.requestMe(new TwitterProfileCallback(this));
            } else {
                endRequest(provider);
                callback.onError(new Exception(body));
            }
        }

        @Override
        public void onErrorResponse(final VolleyError error) {
            // Loading is hidden before the error is reported, so the indicator does not outlive a
            // failed exchange.
            endRequest(provider);
            callback.onError(errorOf(error));
        }
    }
}
