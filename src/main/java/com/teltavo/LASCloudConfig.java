/*
 * Holds a single app-wide set of configuration values keyed by name and persists it as JSON in a
 * currentConfig file under the SDK files directory. Values come either from a server array of
 * name/defaultValue entries or from that saved file. applyChanges merges new values into the
 * cached config for observed keys only, and saveCurrentConfig writes a config out and makes it the
 * cached one. getCurrentCloudConfig lazily loads the cache from disk or falls back to an empty
 * map. The typed getters return the default when a key is missing, JSON null, or of another type.
 * All static methods synchronize on the class.
 */
package com.teltavo;

import com.teltavo.exception.LASExceptionHandler;
import com.teltavo.utils.FileHandles;
import com.teltavo.utils.FileHandles.FileHandle;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AssociationEncoder;
import unnamed.JsonConverter;
import unnamed.JsonDecoder;

/**
 * Config object available in the cloud for Android apps. As opposed to other LASObjects in the SDK,
 * every Application has only one Config, which is fetched from the cloud by
 * {@link LASCloudConfigManager#getInBackground()}
 */
public class LASCloudConfig {

    /**
     * The cached instance; null means the next getCurrentCloudConfig call reads the file again.
     */
    private static LASCloudConfig currentConfig;

    /**
     * applyChanges edits this map in place. The map-taking constructor stores the given map
     * without copying it.
     */
    private final Map<String, Object> values;

    /** Should only be used by the SDK. */
    LASCloudConfig(Map<String, Object> values) {
        this.values = values;
    }

    /** Should only be used by the SDK. */
    public LASCloudConfig(JSONArray values) {
        // Every entry must have a name and a defaultValue. A missing field makes the JSON getter
        // throw, which becomes the SDK parse error, so one bad entry fails the whole construction.
        // A repeated name keeps the last value.
        Map<String, Object> valuesMap = new ConcurrentHashMap<String, Object>();
        int size = values.length();
        for (int i = 0; i < size; i++) {
            try {
                JSONObject configParam = values.getJSONObject(i);
                String configName = configParam.getString("name");
                valuesMap.put(configName, convertValue(configParam.get("defaultValue")));
            } catch (JSONException e) {
                throw LASExceptionHandler.parseJsonError(e);
            }
        }
        this.values = valuesMap;
    }

    private Object convertValue(Object value) {
        return JsonDecoder.decode(value);
    }

    /**
     * Merges newConfig into config for observedKeys only and returns the changes. Example:
     * observed {a, b}, old a=1 b=2, new a=1 c=3. a is equal and skipped; b is absent from
     * newConfig, so it is removed and reported as b=null; c is not observed and is ignored. The
     * result is {b=null}. Returns null when config is null.
     */
    public static synchronized Map<String, Object> applyChanges(LASCloudConfig config, LASCloudConfig newConfig, Set<String> observedKeys) {
        if (config != null) {
            Map<String, Object> valueChanges = new HashMap<String, Object>();
            for (String observedKey : observedKeys) {
                if (newConfig.values.containsKey(observedKey)) {
                    Object oldValue = config.values.get(observedKey);
                    Object newValue = newConfig.values.get(observedKey);
                    // The comparison runs on the new value, so a key that newConfig has but config
                    // lacks compares against null and is reported as changed.
                    if (!newValue.equals(oldValue)) {
                        valueChanges.put(observedKey, newValue);
                        config.values.put(observedKey, newValue);
                    }
                } else {
                    valueChanges.put(observedKey, null);
                    config.values.remove(observedKey);
                }
            }
            return valueChanges;
        }
        return null;
    }

    /**
     * Encodes the values map and wraps it under "params", which is the layout loadCurrentConfig
     * reads back. It writes the file and then makes config the cached instance.
     */
    public static synchronized JSONObject saveCurrentConfig(LASCloudConfig config) {
        FileHandle currentFile = LASConfig.getFilesDirectory();
        JSONObject configToSave = new JSONObject();
        JSONObject json = (JSONObject) JsonConverter.encodeValue(config.values, AssociationEncoder.getAssociationInstance());
        try {
            configToSave.put("params", json);
        } catch (JSONException e) {
            throw LASExceptionHandler.parseJsonError(e);
        }
        FileHandle currentCloudConfig = FileHandles.absolute(currentFile, "currentConfig");
        currentCloudConfig.writeJSONObject(configToSave);
        LASCloudConfig.currentConfig = config;
        return configToSave;
    }

    /**
     * Deletes only the file. The cached instance stays until clearCurrentConfigCache is also
     * called, as LASConfig does after an app version change.
     */
    static synchronized void clearCurrentConfigFile() {
        FileHandle currentFile = LASConfig.getFilesDirectory();
        FileHandle currentCloudConfig = FileHandles.absolute(currentFile, "currentConfig");
        currentCloudConfig.delete();
    }

    static synchronized void clearCurrentConfigCache() {
        LASCloudConfig.currentConfig = null;
    }

    /**
     * Returns null when the file is absent or has no params object, so getCurrentCloudConfig falls
     * back to an empty config.
     */
    private static synchronized LASCloudConfig loadCurrentConfig() {
        //Read config from local file
        FileHandle currentFile = LASConfig.getFilesDirectory();
        FileHandle currentCloudConfig = FileHandles.absolute(currentFile, "currentConfig");
        JSONObject json = currentCloudConfig.readJSONObject();
        if (json == null) {
            return null;
        }
        JSONObject content = json.optJSONObject("params");
        if (content == null) {
            return null;
        }

        //Parse json
        Map<String, Object> values = (Map<String, Object>) JsonDecoder.decode((Object) content);
        return new LASCloudConfig(values);
    }

    /**
     * Gets the latest cloud config available on device, or an empty config.
     */
    public synchronized static LASCloudConfig getCurrentCloudConfig() {
        // Looks in the cache first, then the file, then uses an empty map. The result is cached in
        // every case, so the file is read at most once until the cache is cleared.
        if (LASCloudConfig.currentConfig != null) {
            return LASCloudConfig.currentConfig;
        }
        LASCloudConfig.currentConfig = loadCurrentConfig();
        if (LASCloudConfig.currentConfig == null) {
            LASCloudConfig.currentConfig = new LASCloudConfig(new ConcurrentHashMap<String, Object>());
        }
        return LASCloudConfig.currentConfig;
    }

    /**
     * Gets the value for a given key, or the default value if the key does not exist
     * or its value is {@link JSONObject#NULL}.
     *
     * @param key    The key to reach for.
     * @param defaultValue The value to return if value does not exist.
     * @return The value of the key.
     */
    public Object get(String key, Object defaultValue) {
        // Unlike the typed getters, this returns any non-null stored value whatever its type.
        return values.containsKey(key) && values.get(key) != JSONObject.NULL ? values.get(key) : defaultValue;
    }

    /**
     * Get the value as a boolean.
     *
     * @param key    The key to reach for.
     * @param defaultValue The value to return if value does not exist.
     * @return The value of the key.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        boolean result = defaultValue;
        if (values.containsKey(key)) {
            Object v = values.get(key);
            // A value of another type is not converted, so a stored string "true" yields the
            // default.
            if (v != null && v != JSONObject.NULL && v instanceof Boolean) {
                result = (Boolean) v;
            }
        }
        return result;
    }

    /**
     * Get the value as a date.
     *
     * @param key    The key to reach for.
     * @param defaultValue The value to return if value does not exist.
     * @return The value of the key.
     */
    public Date getDate(String key, Date defaultValue) {
        Date result = defaultValue;
        if (values.containsKey(key)) {
            Object v = values.get(key);
            if (v != null && v != JSONObject.NULL) {
                if (v instanceof Date) {
                    result = (Date) v;
                }
            }
        }
        return result;
    }

    /**
     * Get the value as a double.
     *
     * @param key    The key to reach for.
     * @param defaultValue The value to return if value does not exist.
     * @return The value of the key.
     */
    public double getDouble(String key, double defaultValue) {
        // Like getInt and getLong, this passes null to getNumber so that a missing or non-numeric
        // value can be told apart from a real number.
        Number number = getNumber(key, null);
        return number != null ? number.doubleValue() : defaultValue;
    }

    /**
     * Get the value as an int.
     *
     * @param key    The key to reach for.
     * @param defaultValue The value to return if value does not exist.
     * @return The value of the key.
     */
    public int getInt(String key, int defaultValue) {
        Number number = getNumber(key, null);
        // intValue truncates, so a stored 2.7 returns 2 here and 2.7 from getDouble. A long
        // outside int range wraps, following Java narrowing.
        return number != null ? number.intValue() : defaultValue;
    }

    /**
     * Get the value as a JSONArray.
     *
     * @param key    The key to reach for.
     * @param defaultValue The value to return if value does not exist.
     * @return The value of the key.
     */
    public JSONArray getJSONArray(String key, JSONArray defaultValue) {
        JSONArray result = defaultValue;
        // Re-encodes the stored list into a JSONArray with the association encoder, so nested SDK
        // values become their JSON forms. A missing key or a non-list value keeps the default.
        List list = getList(key, null);
        if (list != null) {
            Object v = JsonConverter.encodeValue(list, AssociationEncoder.getAssociationInstance());
            if (v == null || v instanceof JSONArray) {
                result = (JSONArray) v;
            }
        }
        return result;
    }

    /**
     * Get the value as a JSONObject.
     *
     * @param key    The key to reach for.
     * @param defaultValue The value to return if value does not exist.
     * @return The value of the key.
     */
    public JSONObject getJSONObject(String key, JSONObject defaultValue) {
        JSONObject result = defaultValue;
        // Same re-encoding as getJSONArray, but producing a JSONObject from a stored map.
        Map map = getMap(key, null);
        if (map != null) {
            Object v = JsonConverter.encodeValue(map, AssociationEncoder.getAssociationInstance());
            if (v == null || v instanceof JSONObject) {
                result = (JSONObject) v;
            }
        }
        return result;
    }

    /**
     * Get the value as a LASFile.
     *
     * @param key    The key to reach for.
     * @param defaultValue The value to return if value does not exist.
     * @return The value of the key.
     */
    public LASFile getLASFile(String key, LASFile defaultValue) {
        LASFile result = defaultValue;
        if (values.containsKey(key)) {
            Object v = values.get(key);
            if (v != null && v != JSONObject.NULL) {
                // Only a value already decoded to a LASFile matches; raw JSON is not converted
                // here. getLASGeoPoint below follows the same rule.
                if (v instanceof LASFile) {
                    result = (LASFile) v;
                }
            }
        }
        return result;
    }

    /**
     * Get the value as a LASGeoPoint.
     *
     * @param key    The key to reach for.
     * @param defaultValue The value to return if value does not exist.
     * @return The value of the key.
     */
    public LASGeoPoint getLASGeoPoint(String key, LASGeoPoint defaultValue) {
        LASGeoPoint result = defaultValue;
        if (values.containsKey(key)) {
            Object v = values.get(key);
            if (v != null && v != JSONObject.NULL) {
                if (v instanceof LASGeoPoint) {
                    result = (LASGeoPoint) v;
                }
            }
        }
        return result;
    }

    /**
     * Get the value as a List.
     *
     * @param key    The key to reach for.
     * @param defaultValue The value to return if value does not exist.
     * @return The value of the key.
     */
    public <T> List<T> getList(String key, List<T> defaultValue) {
        List<T> result = defaultValue;
        if (values.containsKey(key)) {
            Object v = values.get(key);
            if (v != null && v != JSONObject.NULL) {
                if (v instanceof List) {
                    // Unchecked cast: element types are not verified, so a mismatched T shows up
                    // later as a ClassCastException at the caller. getMap has the same behavior.
                    result = (List<T>) v;
                }
            }
        }
        return result;
    }

    /**
     * Get the value as a long.
     *
     * @param key    The key to reach for.
     * @param defaultValue The value to return if value does not exist.
     * @return The value of the key.
     */
    public long getLong(String key, long defaultValue) {
        Number number = getNumber(key, null);
        return number != null ? number.longValue() : defaultValue;
    }

    /**
     * Get the value as a map.
     *
     * @param key    The key to reach for.
     * @param defaultValue The value to return if value does not exist.
     * @return The value of the key.
     */
    public <V> Map<String, V> getMap(String key, Map<String, V> defaultValue) {
        Map<String, V> result = defaultValue;
        if (values.containsKey(key)) {
            Object v = values.get(key);
            if (v != null && v != JSONObject.NULL) {
                if (v instanceof Map) {
                    result = (Map<String, V>) v;
                }
            }
        }
        return result;
    }

    /**
     * Get the value as a Number.
     *
     * @param key    The key to reach for.
     * @param defaultValue The value to return if value does not exist.
     * @return The value of the key.
     */
    public Number getNumber(String key, Number defaultValue) {
        // Serves getInt, getLong and getDouble. Any Number subclass matches, whether it was
        // decoded as an integer or a floating value.
        Number result = defaultValue;
        if (values.containsKey(key)) {
            Object v = values.get(key);
            if (v != null && v != JSONObject.NULL) {
                if (v instanceof Number) {
                    result = (Number) v;
                }
            }
        }
        return result;
    }

    /**
     * Get the value as a String.
     *
     * @param key    The key to reach for.
     * @param defaultValue The value to return if value does not exist.
     * @return The value of the key.
     */
    public String getString(String key, String defaultValue) {
        String result = defaultValue;
        if (values.containsKey(key)) {
            Object v = values.get(key);
            if (v != null && v != JSONObject.NULL) {
                // Numbers are not turned into strings, so a stored 5 returns the default.
                if (v instanceof String) {
                    result = (String) v;
                }
            }
        }
        return result;
    }

    /**
     * @see Object#toString()
     */
    @Override
    public String toString() {
        return "LASCloudConfig[" + values.toString() + "]";
    }
}
