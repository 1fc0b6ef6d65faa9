package com.teltavo.external.social.google;

import android.content.Context;
import android.text.TextUtils;

import com.teltavo.external.social.common.AuthType;
import com.teltavo.external.social.common.AuthenticationProvider;
import com.teltavo.external.social.common.AuthenticationProvider.AuthenticationCallback;
import com.teltavo.external.social.common.OAuthDialog;
import com.teltavo.external.social.common.Platform;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.GoogleAuthFinishedListener;
import unnamed.GoogleIdTokenErrorListener;
import unnamed.GoogleTokenErrorListener;
import unnamed.GoogleTokenRequest;
import unnamed.GoogleUserIdRequest;

/**
 * The authentication provider specific to Google+.
 */
public class GoogleProvider extends AuthenticationProvider {

    private static final String className = GoogleProvider.class.getName();

    /**
     * Returns the class name.
     *
     * @return The class name
     */
    public static String getClassName() {
        return className;
    }

    private Context context;
    private Google google;
    private RequestQueue requestQueue;
    private List<String> permissions;

    private String clientId;
    private String clientSecret;
    private String redirectUrl;

    /**
     * The class constructor.
     *
     * @param context      The application context
     * @param clientId     The client identifier
     * @param clientSecret The client secret
     */
    public GoogleProvider(final Context context, final String clientId, final String clientSecret) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;

        if (context != null) {
            setContext(context);
        }
    }

    /**
     * The class constructor.
     *
     * @param clientId     The client identifier
     * @param clientSecret The client secret
     */
    public GoogleProvider(final String clientId, final String clientSecret) {
        this(null, clientId, clientSecret);
    }

    /**
     * Returns the Google instance of the given provider.
     *
     * @param googleProvider The provider
     * @return The internal Google instance
     */
    public static Google getGoogle(final GoogleProvider googleProvider) {
        return googleProvider.google;
    }

    /**
     * Builds the parameters required to request an access token.
     *
     * @param instance The provider
     * @param params   The source parameters
     * @return The set of params required by the Google authorization api for
     * access token request
     */
    public static Map buildAccessTokenParams(final GoogleProvider instance, final Map params) {
        return instance.buildAccessTokenParams(params);
    }

    /**
     * Builds the parameters required to request an access token.
     *
     * @param params The source parameters
     * @return The set of params required by the Google authorization api for
     * access token request
     */
    private Map<String, String> buildAccessTokenParams(final Map<String, String> params) {
        final Map<String, String> parameters = new HashMap<String, String>();

        final String grantTypeValue = "authorization_code";

        parameters.put("code", params.get("code"));
        parameters.put("client_id", google.getClientId());
        parameters.put("client_secret", google.getClientSecret());
        parameters.put("redirect_uri", getRedirectUrl());
        parameters.put("grant_type", grantTypeValue);

        return parameters;
    }

    private String getScopeParam() {
        String result;

        if (permissions == null) {
            result = "";
        } else {
            final StringBuilder sb = new StringBuilder();
            boolean isFirst = true;
            for (final String permission : permissions) {
                if (!isFirst) {
                    sb.append(" ");
                } else {
                    isFirst = false;
                }

                sb.append(permission);
            }

            result = " " + sb.toString();
        }

        return result;
    }

    /**
     * Builds the authorization url and initiates the authentication flow for
     * Google
     *
     * @param callback The authentication callback
     */
    @Override
    public void authorize(final AuthenticationCallback callback) {
        final String responseType = "code";

        final List<String> codes = new ArrayList<String>();
        codes.add(responseType);

        final OAuthDialog dialog = new OAuthDialog(
                context, AuthType.GOOGLE, codes, getAuthorizeUrl(), getRedirectUrl(),
                new GoogleAuthFinishedListener(this, callback));

        dialog.show();

    }

    /**
     * See {@link AuthenticationProvider#deauthorize()}
     */
    @Override
    public void deauthorize() {
        google.setAccessToken(null);
        google.setIdToken(null);
    }

    /**
     * Returns a valid access token.
     *
     * @return A valid access token
     */
    @Override
    public String getAccessToken() {
        return google.getAccessToken();
    }

    /**
     * Builds and returns the url, based on the global parameters, to request an
     * access token.
     *
     * @param params A set of parameters specific to the request
     * @return The access token request url
     */
    @Override
    @SuppressWarnings("unused")
    public String getAccessTokenUrl(final Map<String, String> params) {
        return "https://accounts.google.com/o/oauth2/token";
    }

    /**
     * Returns additional authentication information.
     *
     * @return Additional authentication information
     */
    @Override
    public JSONObject getAuthData() {
        final JSONObject json = new JSONObject();

        if (google != null) {
            try {
                json.put("id", google.getPlatformId());
                json.put("access_token", google.getAccessToken());
            } catch (final JSONException e) {
                // Do nothing
            }
        }

        return json;
    }

    /**
     * Returns the authentication type.
     *
     * @return {@link AuthType#GOOGLE}
     */
    @Override
    public AuthType getAuthType() {
        return AuthType.GOOGLE;
    }

    /**
     * Builds the authorize url.
     *
     * @return The authorize url based on the global parameters.
     */
    @Override
    public String getAuthorizeUrl() {
        final String url = "https://accounts.google.com/o/oauth2/auth?client_id=%s&response_type=code&redirect_uri=%s&scope=openid%s";
        return String.format(url, google.getClientId(), getRedirectUrl(), getScopeParam());
    }

    /**
     * Returns the platform associated to this provider.
     *
     * @return The google implementation.
     */
    @Override
    public Platform getPlatform() {
        return google;
    }

    /**
     * Returns the redirect url.
     *
     * @return The redirect url
     */
    @Override
    public String getRedirectUrl() {
        return redirectUrl != null ? redirectUrl : "http://localhost";
    }

    /**
     * Makes a HTTP request for an access token via Volley based on the passed in
     * parameters.
     *
     * @param parameters A set of parameters specific to the request
     * @param callback   The authentication callback
     */
    @Override
    public void requestAccessToken(final Map<String, String> parameters, final AuthenticationCallback callback) {
        final GoogleTokenErrorListener listener = new GoogleTokenErrorListener(this, callback);
        final String url = getAccessTokenUrl(null);

        // Request method 1 is POST
        final Request<JSONObject> request = new GoogleTokenRequest(
                this, 1, url, listener, callback, parameters);
        request.setTag("google");

        requestQueue.add(request);
    }

    /**
     * Makes a HTTP request via Volley for the information of the passed in
     * id token.
     *
     * @param token    The id token
     * @param callback The authentication callback
     */
    public void requestIdToken(final String token, final AuthenticationCallback callback) {
        final GoogleIdTokenErrorListener listener = new GoogleIdTokenErrorListener(this, callback);
        final String url = "https://www.googleapis.com/oauth2/v1/tokeninfo?id_token=" + token;

        // Request method 0 is GET
        final Request<JSONObject> request = new GoogleUserIdRequest(this, 0, url, listener, callback);
        request.setTag("google_id");

        requestQueue.add(request);
    }

    /**
     * See {@link AuthenticationProvider#restoreAuthentication(JSONObject)}
     */
    @Override
    public boolean restoreAuthentication(final JSONObject authData) {
        boolean result;

        if (google == null) {
            result = true;
        } else {
            if (authData != null && authData.length() != 0) {

                result = false;

                try {
                    final Iterator<String> keys = authData.keys();

                    while (keys.hasNext()) {
                        final String key = keys.next();

                        if ("access_token".equals(key)) {
                            google.setAccessToken(authData.getString("access_token"));
                        } else if ("id".equals(key)) {
                            google.setPlatformId(authData.getString("id"));
                        } else {
                            google.addInfo(key, authData.get(key));
                        }
                    }

                    result = true;
                } catch (final JSONException e) {
                    // Do nothing
                }

            } else {
                deauthorize();
                result = true;
            }

        }

        return result;
    }

    /**
     * Sets the application context.
     *
     * @param context The application context
     */
    @Override
    public void setContext(final Context context) {
        if (google == null) {
            google = new Google(context);
        } else {
            google.setContext(context);
        }

        this.context = context;

        requestQueue = Volley.newRequestQueue(context);
        google.setRequestQueue(requestQueue);

        if (!TextUtils.isEmpty(clientId)) {
            google.setClientId(clientId);
        }

        if (!TextUtils.isEmpty(clientSecret)) {
            google.setClientSecret(clientSecret);
        }
    }

    /**
     * Sets the application permissions to be requested from the user.
     * <p/>
     * <p>
     * Following the list of valid Google permissions.
     * <ul>
     * <li>{@link Permissions#EMAIL}</li>
     * <li>{@link Permissions#PROFILE}</li>
     * </ul>
     * </p>
     *
     * @param permissions The application requested permissions set
     */
    public void setPermissions(final List<String> permissions) {
        this.permissions = permissions;
    }

    /**
     * Sets the redirect url used at time of authentication.
     *
     * @param redirectUrl The redirect url
     */
    @Override
    public void setRedirectUrl(final String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    /**
     * Permitted values for Google permissions.
     */
    public static final class Permissions {
        public static final String EMAIL = "email";

        public static final String PROFILE = "profile";
    }
}
