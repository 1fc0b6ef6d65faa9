package com.teltavo.utils;

import android.text.TextUtils;

import com.teltavo.exception.LASException;

import org.json.JSONObject;

import java.util.Collection;

/**
 * Argument checks, and the check of a successful (2xx) response body that still carries
 * an <code>errorCode</code>/<code>errorMessage</code> pair.
 */
public final class Validator {
    private Validator() {}

    public static void assertNotNull(Object value, String name) {
        if (value == null) {
            throw new IllegalArgumentException(name + " cannot be null.");
        }
    }

    /**
     * @param allowEmpty whether an empty string or collection is accepted.
     */
    public static void assertNotNull(Object value, String name, boolean allowEmpty) {
        assertNotNull(value, name);
        if (!allowEmpty && ((value instanceof CharSequence && TextUtils.isEmpty((CharSequence) value))
                || (value instanceof Collection && ((Collection<?>) value).isEmpty()))) {
            throw new IllegalArgumentException(name + " cannot be empty.");
        }
    }

    public static void assertIsPositiveNumber(long value, String name) {
        if (value <= 0) {
            throw new IllegalArgumentException(name + " must be positive.");
        }
    }

    public static void assertIsPositiveNumberOrZero(double value, String name) {
        if (value < 0) {
            throw new IllegalArgumentException(name + " cannot be negative.");
        }
    }

    /**
     * @return null when the response is a success, else the error it carries.
     */
    public static LASException validate(JSONObject json) {
        int code = json == null ? 0 : json.optInt("errorCode");
        if (code != 0) {
            return new LASException(code, json.optString("errorMessage"));
        }
        return null;
    }
}
