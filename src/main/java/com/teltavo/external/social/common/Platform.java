package com.teltavo.external.social.common;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The base class of the platform
 */
@SuppressWarnings("deprecation")
public abstract class Platform {

    /**
     * reserved data by developers.
     */
    protected Map<String, Object> info;
    /**
     * the corresponding platform id
     */
    protected String platformId;

    protected Context context;

    /**
     * Construct a platform.
     */
    public Platform() {
        info = new HashMap<>();
    }

    /**
     * Construct a platform with a context.
     *
     * @param context the context.
     */
    public Platform(Context context) {
        this.context = context;
        info = new HashMap<>();
    }

    /**
     * Whether authorized.
     *
     * @return whether authorized.
     */
    public abstract boolean isAuthorized();

    /**
     * Get the authorized information
     *
     * @return the map which holds the authorized information
     */
    public abstract Map<String, String> getAuthInfo();

    /**
     * @return the other information
     */
    public abstract Map<String, Object> getOtherInfo();

    public abstract void requestMe(SignRequestCallback callback);

    /**
     * @return the platform id
     */
    public String getPlatformId() {
        return platformId;
    }

    /**
     * Set platform id
     *
     * @param platformId the platform id
     */
    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Add reserved info to platform.
     *
     * @param key   the key of the information.
     * @param value the value of the information.
     */
    public void addInfo(String key, Object value) {
        info.put(key, value);
    }

    public interface SignRequestCallback {
      void done(JSONObject response, Exception e);
    }
} // end of Platform
