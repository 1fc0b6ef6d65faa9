package com.teltavo.external.social.instagram;

/**
 * Permitted values for Instagram permissions.
 */
public final class InstagramProvider$Permissions {
    public static final String BASIC = "basic";

    public static final String COMMENTS = "comments";

    public static final String LIKES = "likes";

    public static final String RELATIONSHIPS = "relationships";
}
