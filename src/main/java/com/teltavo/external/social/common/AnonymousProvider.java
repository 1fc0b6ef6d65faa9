/*
 * Authentication provider that needs no login. It wraps one Anonymous platform, makes up a random
 * identity as its saved auth data, and treats authorize and restore as immediate successes. Its
 * token, URL, redirect and context methods return null or do nothing.
 */
package com.teltavo.external.social.common;

import android.content.Context;

import com.teltavo.exception.LASExceptionHandler;

import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class AnonymousProvider extends AuthenticationProvider {

    private Anonymous anonymousPlatform;

    public AnonymousProvider() {

        anonymousPlatform = new Anonymous();
    }

    @Override
    public AuthType getAuthType() {

        return AuthType.ANONYMOUS;
    }

    @Override
    public void setContext(Context context) {

    }

    @Override
    public Platform getPlatform() {

        return anonymousPlatform;
    }

    @Override
    public JSONObject getAuthData() {
        JSONObject data = new JSONObject();
        try {
            // Each call makes a fresh random UUID, so the id is not kept between calls or tied to
            // restored data.
            data.put("id", UUID.randomUUID().toString());
            return data;
        } catch (JSONException e) {
            // A JSONException from put is converted by LASExceptionHandler into an encoding error
            // for the id key and thrown.
            throw LASExceptionHandler.encodeJsonError("id", e);
        }
    }

    @Override
    public boolean restoreAuthentication(JSONObject jsonObject) {

        // Any input is accepted, null included, and the result is always true because there is no
        // stored state to rebuild.
        return true;
    }

    @Override
    public void setRedirectUrl(String redirectUrl) {

    }

    @Override
    public void requestAccessToken(Map<String, String> requestParams,
            AuthenticationCallback callback) {

    }

    @Override
    public void authorize(AuthenticationCallback callback) {
        // A null callback is allowed; otherwise success is reported at once, with no dialog or
        // network step.
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void deauthorize() {

    }

    @Override
    public String getAccessTokenUrl(Map<String, String> requestParams) {

        return null;
    }

    @Override
    public String getRedirectUrl() {

        return null;
    }

    @Override
    public String getAuthorizeUrl() {

        return null;
    }

    @Override
    public String getAccessToken() {

        return null;
    }

}
