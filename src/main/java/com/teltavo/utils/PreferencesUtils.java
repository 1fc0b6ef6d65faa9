/*
 * Thin static wrappers around SharedPreferences; each call names the preferences file and opens it
 * in MODE_PRIVATE. Every write builds its own editor and calls commit, which saves to disk
 * synchronously before returning. The returned success flag is discarded, so callers do not learn
 * whether a write reached storage.
 */
package com.teltavo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class PreferencesUtils {

    /**
     * Removes every key in the named file in one commit.
     */
    public static void clear(Context context, String name) {
        SharedPreferences preferences = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);

        preferences.edit().clear().commit();
    }

    /**
     * Returns the default when the key is absent. For every getter here, a key stored with a
     * different type makes SharedPreferences throw ClassCastException.
     */
    public static boolean getBoolean(Context context, String name,
                                     String key, boolean defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);

        return preferences.getBoolean(key, defaultValue);
    }

    public static float getFloat(Context context, String name, String key,
                                 float defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);

        return preferences.getFloat(key, defaultValue);
    }

    public static int getInt(Context context, String name, String key,
                             int defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);

        return preferences.getInt(key, defaultValue);
    }

    public static long getLong(Context context, String name, String key,
                               long defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);

        return preferences.getLong(key, defaultValue);
    }

    /**
     * defaultValue may be null, in which case a missing key yields null.
     */
    public static String getString(Context context, String name, String key,
                                   String defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);

        return preferences.getString(key, defaultValue);
    }

    /**
     * Writes one key. Calling these setters in a loop commits once per key, whereas putMap batches
     * all entries into one commit.
     */
    public static void putBoolean(Context context, String name,
                                  String key, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);

        preferences.edit().putBoolean(key, value).commit();
    }

    public static void putFloat(Context context, String name, String key,
                                float value) {
        SharedPreferences preferences = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);

        preferences.edit().putFloat(key, value).commit();
    }

    public static void putInt(Context context, String name, String key,
                              int value) {
        SharedPreferences preferences = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);

        preferences.edit().putInt(key, value).commit();
    }

    public static void putLong(Context context, String name, String key,
                               long value) {
        SharedPreferences preferences = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);

        preferences.edit().putLong(key, value).commit();
    }

    /**
     * Stages every entry in one editor and commits once, so all entries are written together. A
     * null value removes that key, as Editor.putString defines. Keys already in the file but
     * absent from map are kept.
     */
    public static void putMap(Context context, String name,
                              Map<String, String> map) {
        SharedPreferences preferences = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        for (Map.Entry<String, String> entry : map.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }

        editor.commit();
    }

    public static void putString(Context context, String name, String key,
                                 String value) {
        SharedPreferences preferences = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);

        preferences.edit().putString(key, value).commit();
    }

    /**
     * Removing a key that does not exist still commits without error.
     */
    public static void remove(Context context, String name, String key) {
        SharedPreferences preferences = context.getSharedPreferences(name,
                Context.MODE_PRIVATE);

        preferences.edit().remove(key).commit();
    }
}
