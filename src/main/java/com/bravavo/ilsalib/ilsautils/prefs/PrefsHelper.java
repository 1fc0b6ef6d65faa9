/*
 * Reads and writes single int, String and boolean values in a named, private SharedPreferences
 * file, which each call opens by name. Writers go through edit() and commit(). Readers return the
 * caller's default when the key is absent.
 */
package com.bravavo.ilsalib.ilsautils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

	public static void putInt(Context c, String prefsName, String key, int v) {
        SharedPreferences sp = c.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // If getSharedPreferences yields null, the write is skipped with no signal to the caller.
        if (sp == null) {
            return;
        }

        // commit() writes synchronously, so this blocks the calling thread until the value is
        // stored.
        sp.edit().putInt(key, v).commit();
    }

	public static void putString(Context c, String prefsName, String key, String v) {
        SharedPreferences sp = c.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (sp == null) {
            return;
        }

        sp.edit().putString(key, v).commit();
    }
	
	public static void putBoolean(Context c, String prefsName, String key, boolean v) {
        SharedPreferences sp = c.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (sp == null) {
            return;
        }

        sp.edit().putBoolean(key, v).commit();
    }

	public static int getInt(Context c, String prefsName, String key, int def) {
        SharedPreferences sp = c.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Without a preferences object the caller's default comes back unchanged.
        if (sp == null) {
            return def;
        }
        // SharedPreferences throws ClassCastException when the key holds a non-int value, so a key
        // read here must only be written with putInt.
        return sp.getInt(key, def);
    }

	public static String getString(Context c, String prefsName, String key, String def) {
        SharedPreferences sp = c.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (sp == null) {
            return def;
        }
        return sp.getString(key, def);
    }
	
	public static boolean getBoolean(Context c, String prefsName, String key, boolean def) {
        SharedPreferences sp = c.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (sp == null) {
            return def;
        }
        return sp.getBoolean(key, def);
    }
}
