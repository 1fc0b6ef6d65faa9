/*
 * Lists the supported login platforms, each carrying the lowercase string name that get returns.
 */
package com.teltavo.external.social.common;

public enum AuthType {
    TWITTER("twitter"),
    FACEBOOK("facebook"),
    INSTAGRAM("instagram"),
    GOOGLE("google"),
    ANONYMOUS("anonymous");

    String value;

    private AuthType(String value) {
        this.value = value;
    }

    public String get() {
        return value;
    }
}
