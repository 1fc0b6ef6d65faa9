package com.teltavo.external.social.common;

import android.app.ProgressDialog;
import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

public abstract class AuthenticationProvider {

    public ProgressDialog progressDialog;

    /**
     * Invokes the platform auth dialog and requests user authentication.
     *
     * @param callback provide the callback interface.
     */
    public abstract void authorize(AuthenticationCallback callback);

    /**
     * Returns platform access token.
     *
     * @return the access token of the current platform.
     */
    public abstract String getAccessToken();


    /**
     * Returns the corresponding platform via platform's authentication type.
     *
     * @return the corresponding platform.
     */
    public abstract Platform getPlatform();

    /**
     * Returns the authentication type.
     *
     * @return the authentication type of the platform.
     */
    public abstract AuthType getAuthType();

    /**
     * Clear all authentication information of the platform.
     */
    public abstract void deauthorize();

    /**
     * Requests an access token.
     *
     * @param requestParams the parameters used to request an access token
     */
    public abstract void requestAccessToken(
            Map<String, String> requestParams, AuthenticationCallback callback);


    /**
     * Get redirect url.
     *
     * @return the redirect url of the platform
     */
    public abstract String getRedirectUrl();

    /**
     * The url redirect to after the first request done.
     *
     * @param redirectUrl the url to redirect to.
     */
    public abstract void setRedirectUrl(String redirectUrl);

    /**
     * Get authorize url.
     *
     * @return the authorize url of the platform
     */
    public abstract String getAuthorizeUrl();

    /**
     * Get access token url.
     *
     * @return the access token url of the platform
     */
    public abstract String getAccessTokenUrl(Map<String, String> requestParams);

    /**
     * Set the context used by the platform.
     *
     * @param context the context.
     */
    public abstract void setContext(Context context);

    public void showLoading(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
    }

    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Get authentication information that need to be saved.
     *
     * @return JSONObject the authentication information object.
     */
    public abstract JSONObject getAuthData();

    /**
     * Restore the authentication information from object.
     *
     * @param json the json object.
     * @return whether restore authentication successfully.
     */
    public abstract boolean restoreAuthentication(JSONObject json);

    public interface AuthenticationCallback {

        /**
         * Called when succeed.
         */
        void onSuccess();

        /**
         * Called when any error happens,
         *
         * @param t the exception.
         */
        void onError(Throwable t);

        /**
         * Called when cancel.
         */
        void onCancel();
    }
}
