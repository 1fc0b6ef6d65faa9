package com.teltavo.external.social.google;

/**
 * Permitted values for Google permissions.
 */
public final class GoogleProvider$Permissions {
    public static final String EMAIL = "email";

    public static final String PROFILE = "profile";
}
