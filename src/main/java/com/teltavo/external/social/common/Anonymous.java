/*
 * A platform stub that always reports itself authorized, returns null for auth and other info, and
 * ignores requestMe without calling back.
 */
package com.teltavo.external.social.common;

import java.util.Map;

@SuppressWarnings("deprecation")
public class Anonymous extends Platform {

    @Override
    public boolean isAuthorized() {

        return true;
    }

    @Override
    public Map<String, String> getAuthInfo() {
        return null;
    }

    @Override
    public Map<String, Object> getOtherInfo() {
        return null;
    }

    @Override
    public void requestMe(SignRequestCallback callback) {

    }
}
