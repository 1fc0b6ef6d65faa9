package com.teltavo;

import android.text.TextUtils;

import com.teltavo.exception.LASExceptionHandler;
import com.teltavo.utils.FileHandles;
import com.teltavo.utils.FileHandles.FileHandle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PointerEncoder;

/**
 * A read-only parameter stored in the "_Parameter" class.
 */
@LASClassName("_Parameter")
public final class LASParam extends LASObject implements IObjectReadOnly{
    private static final String TAG = LASParam.class.getName();

    private static final List<String> ALLOWED_KEYS = Arrays.asList(new String[]{
        "key", "version", "locale", "value", "description"
    });

    private static Map<String, String> VALUE_CACHE = new ConcurrentHashMap<String, String>();

    private static boolean cacheStale = true;

    private String getStringOr(String key, String defaultValue) {
        String value = getString(key);
        return value != null ? value : defaultValue;
    }

    /**
     * Get current params from the local file.
     *
     * @return the list of current las param
     */
    static synchronized List<LASParam> loadCurrentParams() {
        FileHandle f = FileHandles.absolute(LASConfig.getFilesDirectory(),
                "currentParams");

        if (!f.notExist()) {
            JSONObject jsonobject = f.readJSONObject();
            List<LASParam> currentParamList = null;
            if (jsonobject != null) {
                JSONArray _list = jsonobject.optJSONArray("data");
                int len = _list.length();
                currentParamList = new ArrayList<LASParam>();
                for (int i = 0; i < len; i++) {
                    try {
                        JSONObject json = _list.getJSONObject(i);
                        LASParam object = LASObject.create(LASParam.class);
                        object.mergeFromServer(json);
                        currentParamList.add(object);
                    } catch (JSONException e) {
                        LASLog.e(TAG, e);
                        break;
                    }
                }
                return currentParamList;
            } else {
                return currentParamList;
            }
        } else {
            return null;
        }
    }

    /**
     * Save the list param as current.
     *
     * @param newParams the list of current las param
     */
    public static synchronized void saveCurrentParams(List<LASParam> newParams) {
        if (newParams != null && !newParams.isEmpty()) {
            JSONObject data = new JSONObject();
            JSONArray paramArray = new JSONArray();
            for (LASParam param : newParams) {
                paramArray.put(param.toJsonSnapshot(PointerEncoder
                        .getInstance()));
            }
            try {
                data.put("data", paramArray);
            } catch (JSONException e) {
                throw LASExceptionHandler.parseJsonError(e);
            }
            FileHandle dataFile = FileHandles.absolute(LASConfig.getFilesDirectory(), "currentParams");
            dataFile.writeJSONObject(data);

            cacheStale = true;
        }
    }

    /**
     * Get current params from file or the cached map value.
     * @return to a {@link java.util.Map} storing the current params
     */
    private static Map<String, String> getValueMap() {
        if (!cacheStale) {
            return VALUE_CACHE;
        } else {
            List<LASParam> params = getCurrentLASParams();
            if (params == null || params.isEmpty()) {
                return VALUE_CACHE;
            } else {
                VALUE_CACHE.clear();
                for (LASParam param : params) {
                    VALUE_CACHE.put(param.getKey(), param.getValue());
                }
                cacheStale = false;
                return VALUE_CACHE;
            }
        }
    }

    /**
     * Get current las param list.
     *
     * @return the list of current las param
     */
    public synchronized static List<LASParam> getCurrentLASParams() {
        return loadCurrentParams();
    }

    /**
     * Return a query to query parameters.
     *
     * @return a query to query parameters
     */
    public static LASQuery<LASParam> getQuery() {
        return LASQuery.getQuery(LASParam.class);
    }

    /**
     * Get the object value by its current key.
     *
     * @param key the key of the parameter
     * @param defaultValue the value returned when none is stored
     * @return Value, the value object by the current key parameter.
     *         Return *defaultValue* if the value is null or empty
     */
    public synchronized static String getValue(String key, String defaultValue) {
        String value = getValueMap().get(key);
        return !TextUtils.isEmpty(value) ? value : defaultValue;
    }

    @Override
    boolean isProtectedKey(String key) {
        return getProtectedKeys().contains(key) ||
                super.isProtectedKey(key);
    }

    @Override public Object get(String key) {
        return getFieldValue(key, false);
    }

    /**
     * Get the value of the parameter by *key*.
     * @param key the key of the parameter
     * @param defaultValue the value returned when none is stored
     * @return the object value of the *key* return *defaultValue* if value is null
     */
    public Object get(String key, Object defaultValue) {
        Object value = get(key);
        return value != null ? value : defaultValue;
    }

    /**
     * Get the Description.
     * @return Description
     */
    public String getDescription() {
        return getString("description");
    }

    /**
     * Get the key.
     * @return Key
     */
    public String getKey() {
        return getString("key");
    }

    /**
     * Get the locale.
     * @return Locale
     */
    public String getLocale() {
        return getString("locale");
    }

    /**
     * Get value in string
     * @return Value string
     */
    public String getValue() {
        return getString("value");
    }

    /**
     * Get Value.
     * @param defaultValue the value returned when none is stored
     * @return The value of parameter
     */
    public String getValue(String defaultValue) {
        return getStringOr("value", defaultValue);
    }

    /**
     * Get Version.
     * @return The version of parameter
     */
    public String getVersion() {
        return getString("version");
    }

    /**
     * LASParam is read-only and cannot be saved.
     * @return Return false
     */
    boolean isSavable() {
        return false;
    }

    @Override
    List<String> getProtectedKeys() {
        return ALLOWED_KEYS;
    }

    @Override
    public String toString() {
        if (TextUtils.isEmpty(getKey())) {
            return super.toString();
        }
        return "[Locale = " + getLocale()
                + " , version = " + getVersion()
                + " , key = " + getKey()
                + ", value = " + getValue() + "]";
    }

}
