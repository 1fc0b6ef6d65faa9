package com.teltavo.external.social.instagram;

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

import unnamed.InstagramAuthFinishedListener;
import unnamed.InstagramTokenErrorListener;
import unnamed.InstagramTokenRequest;

public class InstagramProvider extends AuthenticationProvider {

    private static final String className = InstagramProvider.class.getName();

    /**
     * Returns the class name.
     *
     * @return The class name
     */
    public static String getClassName() {
        return className;
    }

    private Context context;
    private Instagram instagram;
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
    public InstagramProvider(final Context context, final String clientId, final String clientSecret) {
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
    public InstagramProvider(final String clientId, final String clientSecret) {
        this(null, clientId, clientSecret);
    }

    /**
     * Returns the Instagram instance of the given provider.
     *
     * @param instagramProvider The provider
     * @return The internal Instagram instance
     */
    public static Instagram getInstagram(final InstagramProvider instagramProvider) {
        return instagramProvider.instagram;
    }

    /**
     * Builds the parameters required to request an access token.
     *
     * @param instance The provider
     * @param params   The source parameters
     * @return The set of params required by the Instagram authorization api for
     * access token request
     */
    public static Map buildAccessTokenParams(final InstagramProvider instance, final Map params) {
        return instance.buildAccessTokenParams(params);
    }

    /**
     * Builds the parameters required to request an access token.
     *
     * @param params The source parameters
     * @return The set of params required by the Instagram authorization api for
     * access token request
     */
    private Map<String, String> buildAccessTokenParams(final Map<String, String> params) {
        @SuppressWarnings("UnnecessaryLocalVariable")
        final Map<String, String> parameters = new HashMap<>();

        final String grantTypeValue = "authorization_code";

        parameters.put("code", params.get("code"));
        parameters.put("client_id", instagram.getClientId());
        parameters.put("client_secret", instagram.getClientSecret());
        parameters.put("redirect_uri", getRedirectUrl());
        parameters.put("grant_type", grantTypeValue);

        return parameters;
    }

    private String getScopeParam() {
        final String result;

        if (permissions == null) {
            result = "";
        } else {
            final StringBuilder sb = new StringBuilder();
            boolean isFirst = true;
            for (final String permission : permissions) {
                if (!isFirst) {
                    sb.append(",");
                } else {
                    isFirst = false;
                }

                sb.append(permission);
            }

            result = "&scope=" + sb.toString();
        }

        return result;
    }

    /**
     * Builds the authorize url and initiates the authentication flow for
     * Instagram
     *
     * @param callback The authentication callback
     */
    @Override
    public void authorize(final AuthenticationCallback callback) {
        final String responseType = "code";

        final List<String> codes = new ArrayList<>();
        codes.add(responseType);

        final OAuthDialog dialog = new OAuthDialog(
                context, AuthType.INSTAGRAM, codes, getAuthorizeUrl(), getRedirectUrl(),
                new InstagramAuthFinishedListener(this, callback));

        dialog.show();

    }

    /**
     * See {@link AuthenticationProvider#deauthorize()}
     */
    @Override
    public void deauthorize() {
        instagram.setAccessToken(null);
        instagram.setBio(null);
        instagram.setFullName(null);
        instagram.setPlatformId(null);
        instagram.setProfilePicture(null);
        instagram.setUserName(null);
        instagram.setWebsite(null);
    }

    /**
     * Returns a valid access token.
     *
     * @return A valid access token
     */
    @Override
    public String getAccessToken() {
        return instagram.getAccessToken();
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
        return "https://api.instagram.com/oauth/access_token";
    }

    /**
     * Returns additional authentication information.
     *
     * @return Additional authentication information
     */
    @Override
    public JSONObject getAuthData() {
        final JSONObject json = new JSONObject();

        if (instagram != null) {
            try {

                json.put("id", instagram.getPlatformId());
                json.put("access_token", instagram.getAccessToken());
                json.put("username", instagram.getUserName());
                json.put("full_name", instagram.getFullName());
                json.put("profile_picture", instagram.getProfilePicture());
                json.put("bio", instagram.getBio());
                json.put("website", instagram.getWebsite());

            } catch (final JSONException e) {
                // Do nothing
            }
        }

        return json;
    }

    /**
     * Returns the authentication type.
     *
     * @return {@link AuthType#INSTAGRAM}
     */
    @Override
    public AuthType getAuthType() {
        return AuthType.INSTAGRAM;
    }

    /**
     * Builds the authorize url.
     *
     * @return The authorize url based on the global parameters.
     */
    @Override
    public String getAuthorizeUrl() {
        final String url = "https://api.instagram.com/oauth/authorize/?client_id=%s&redirect_uri=%s&response_type=code%s";
        return String.format(url, instagram.getClientId(), getRedirectUrl(), getScopeParam());
    }

    /**
     * Returns the platform associated to this provider.
     *
     * @return The instagram implementation.
     */
    @Override
    public Platform getPlatform() {
        return instagram;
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
        final InstagramTokenErrorListener listener = new InstagramTokenErrorListener(this, callback);
        final String url = getAccessTokenUrl(null);

        // Request method 1 is POST
        final Request<JSONObject> request = new InstagramTokenRequest(
                this, 1, url, listener, callback, parameters);
        request.setTag("instagram");

        requestQueue.add(request);
    }

    /**
     * See {@link AuthenticationProvider#restoreAuthentication(JSONObject)}
     */
    @Override
    public boolean restoreAuthentication(final JSONObject authData) {
        boolean result;

        if (instagram == null) {
            result = true;
        } else {
            if (authData != null && authData.length() != 0) {

                result = false;

                try {
                    final Iterator<String> keys = authData.keys();

                    while (keys.hasNext()) {
                        final String key = keys.next();
                        if ("access_token".equals(key)) {
                            instagram.setAccessToken(authData.getString("access_token"));
                        } else if ("id".equals(key)) {
                            instagram.setPlatformId(authData.getString("id"));
                        } else if ("username".equals(key)) {
                            instagram.setUserName(authData.getString("username"));
                        } else if ("full_name".equals(key)) {
                            instagram.setFullName(authData.getString("full_name"));
                        } else if ("profile_picture".equals(key)) {
                            instagram.setProfilePicture(authData.getString("profile_picture"));
                        } else if ("bio".equals(key)) {
                            instagram.setBio(authData.getString("bio"));
                        } else if ("website".equals(key)) {
                            instagram.setWebsite(authData.getString("website"));
                        } else {
                            instagram.addInfo(key, authData.get(key));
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
        if (instagram == null) {
            instagram = new Instagram(context);
        } else {
            instagram.setContext(context);
        }

        this.context = context;

        requestQueue = Volley.newRequestQueue(context);
        instagram.setRequestQueue(requestQueue);

        if (!TextUtils.isEmpty(clientId)) {
            instagram.setClientId(clientId);
        }

        if (!TextUtils.isEmpty(clientSecret)) {
            instagram.setClientSecret(clientSecret);
        }
    }

    /**
     * Sets the application permissions to be requested from the user.
     * <p/>
     * <p>
     * Following the list of valid instagram permissions.
     * <ul>
     * <li>{@link Permissions#BASIC}</li>
     * <li>{@link Permissions#COMMENTS}</li>
     * <li>{@link Permissions#LIKES}</li>
     * <li>{@link Permissions#RELATIONSHIPS}</li>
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
     * Permitted values for Instagram permissions.
     */
    public static final class Permissions {
        public static final String BASIC = "basic";

        public static final String COMMENTS = "comments";

        public static final String LIKES = "likes";

        public static final String RELATIONSHIPS = "relationships";
    }
}
