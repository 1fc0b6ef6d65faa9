package com.teltavo.external.social.twitter;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.teltavo.external.social.common.Platform;

import java.util.HashMap;
import java.util.Map;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.basic.UrlStringRequestAdapter;
import oauth.signpost.exception.OAuthException;
import oauth.signpost.http.HttpParameters;
import oauth.signpost.signature.QueryStringSigningStrategy;

import unnamed.TwitterErrorListener;
import unnamed.TwitterJsonRequest;

/**
 * The implementation of a platform specific to Twitter (OAuth 1.0a).
 */
public class Twitter extends Platform {

    /**
     * {@link Map} key for the consumer key
     */
    public static final String AUTH_INFO_CONSUMER_KEY = "consumerKey";

    /**
     * {@link Map} key for the consumer secret
     */
    public static final String AUTH_INFO_CONSUMER_SECRET = "consumerSecret";

    private final String consumerKey;
    private final String consumerSecret;
    private String accessToken;
    private String accessTokenSecret;
    private String screenName;

    private RequestQueue requestQueue;

    public Twitter(final String consumerKey, final String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(final String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessTokenSecret() {
        return accessTokenSecret;
    }

    public void setAccessTokenSecret(final String accessTokenSecret) {
        this.accessTokenSecret = accessTokenSecret;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(final String screenName) {
        this.screenName = screenName;
    }

    /**
     * @param requestQueue A {@link RequestQueue} instance
     */
    public void setRequestQueue(final RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    @Override
    public Map<String, String> getAuthInfo() {
        final Map<String, String> authInfo = new HashMap<String, String>();
        authInfo.put(AUTH_INFO_CONSUMER_KEY, consumerKey);
        authInfo.put(AUTH_INFO_CONSUMER_SECRET, consumerSecret);
        return authInfo;
    }

    @Override
    public Map<String, Object> getOtherInfo() {
        return info;
    }

    /**
     * For Twitter this is {@code true} once the access token and its secret are set.
     */
    @Override
    public boolean isAuthorized() {
        return !TextUtils.isEmpty(getAccessToken()) && !TextUtils.isEmpty(getAccessTokenSecret());
    }

    /**
     * Requests the account of this access token (verify_credentials).
     *
     * @param callback The user info callback
     */
    @Override
    public void requestMe(final SignRequestCallback callback) {
        if (isAuthorized()) {
            final String url = sign("GET", "https://api.twitter.com/1.1/account/verify_credentials.json",
                    getAccessToken(), getAccessTokenSecret());
            final TwitterErrorListener errorListener = new TwitterErrorListener(this, callback);
            // Request method 0 is GET
            final Request request = new TwitterJsonRequest(this, 0, url, errorListener, callback);
            request.setTag("info");
            requestQueue.add(request);
        }
    }

    /**
     * Signs a request with OAuth 1.0a HMAC-SHA1 and returns its url with the oauth_
     * parameters in the query string.
     *
     * @param method      the HTTP method
     * @param url         the url
     * @param token       the (request or access) token, or null
     * @param tokenSecret the secret of the token, or null
     * @param extra       further oauth_ parameters, as key, value, ...
     */
    String sign(final String method, final String url, final String token,
            final String tokenSecret, final String... extra) {
        final OAuthConsumer consumer = new DefaultOAuthConsumer(consumerKey, consumerSecret);
        consumer.setTokenWithSecret(token, tokenSecret);
        consumer.setSigningStrategy(new QueryStringSigningStrategy());
        final HttpParameters params = new HttpParameters();
        params.putAll(extra, true);
        consumer.setAdditionalParameters(params);
        try {
            return consumer.sign(new UrlStringRequestAdapter(url) {
                @Override
                public String getMethod() {
                    return method;
                }
            }).getRequestUrl();
        } catch (final OAuthException e) {
            throw new IllegalStateException(e);
        }
    }
}
