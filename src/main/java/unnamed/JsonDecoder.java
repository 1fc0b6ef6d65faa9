/*
 * Recursive decoding of org.json values into SDK values. decode sorts a value by kind and recurses
 * through decodeList and decodeMap, and passes operation objects to OpFactory, which receives the
 * singleton from getInstance. toList and contains are static helpers that the field operations use
 * to read list values and compare their entries. Every entry point is static, so the single
 * instance holds no state.
 */
package unnamed;

import android.util.Base64;

import com.teltavo.LASFile;
import com.teltavo.LASGeoPoint;
import com.teltavo.LASObject;
import com.teltavo.exception.LASExceptionHandler;
import com.teltavo.utils.LASUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Turns JSON from the server back into SDK values, undoing {@link JsonConverter}: arrays become
 * lists, objects maps, <code>__type</code> objects dates, bytes, pointers, files and geo points,
 * and <code>__op</code> objects operations.
 */
public final class JsonDecoder {
    /**
     * The only instance, because the constructor is private; OpFactory passes it to each
     * OpDecoder, while all decoding runs through the static methods.
     */
    private static final JsonDecoder INSTANCE = new JsonDecoder();

    private JsonDecoder() {
    }

    public static JsonDecoder getInstance() {
        return INSTANCE;
    }

    public static Object decode(Object json) {
        if (json instanceof JSONArray) {
            return decodeList((JSONArray) json);
        } else if (json == JSONObject.NULL) {
            return null;
        } else if (!(json instanceof JSONObject)) {
            // Strings, numbers, booleans and a plain Java null are returned unchanged.
            return json;
        }
        JSONObject object = (JSONObject) json;
        try {
            // The __op check comes before __type, so an object that has both keys is always read
            // as an operation.
            if (object.has("__op")) {
                return OpFactory.fromJson(object);
            }
            // A null default keeps "no __type key" apart from an empty type; both fall through to
            // a plain map, the empty type through the last line.
            String type = object.optString("__type", null);
            if (type == null) {
                return decodeMap(object);
            } else if (type.equals("Date")) {
                return LASUtils.stringToDate(object.optString("iso"));
            } else if (type.equals("Bytes")) {
                return Base64.decode(object.optString("base64"), Base64.DEFAULT);
            } else if (type.equals("Pointer")) {
                // A Pointer holds only a class name and id, so it makes an object without data,
                // while an "Object" entry below is filled from the whole JSON through
                // mergeFromServer.
                return LASObject.createWithoutData(object.getString("className"), object.getString("objectId"));
            } else if (type.equals("Object")) {
                LASObject result = LASObject.create(object.getString("className"));
                result.mergeFromServer(object);
                return result;
            } else if (type.equals("File")) {
                return new LASFile(object.optString("name"), object.optString("url"));
            } else if (type.equals("GeoPoint")) {
                // getDouble, unlike the opt calls above, throws when latitude or longitude is
                // missing; that JSONException becomes the parse error below.
                return new LASGeoPoint(object.getDouble("latitude"), object.getDouble("longitude"));
            }
            // An unrecognised __type is decoded as an ordinary map, and the __type key stays in
            // it.
            return decodeMap(object);
        } catch (JSONException e) {
            // Wraps every JSONException raised in this method, including unknown operation names
            // from OpFactory, as the SDK's JSON parse error.
            throw LASExceptionHandler.parseJsonError(e);
        }
    }

    public static List decodeList(JSONArray array) {
        List<Object> list = new ArrayList<Object>();
        // Elements keep their array order; each is decoded recursively, so nested arrays become
        // nested lists.
        for (int i = 0; i < array.length(); i++) {
            list.add(decode(array.opt(i)));
        }
        return list;
    }

    public static Map decodeMap(JSONObject object) {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Keys follow the JSONObject's iteration order, but the HashMap does not keep any
            // order.
            map.put(key, decode(object.opt(key)));
        }
        return map;
    }

    /** A list of the values of a list, a JSON array or a collection; one other value is a list of one. */
    static List<Object> toList(Object value) {
        // Null and JSONObject.NULL both give a new empty list, never null, so callers can loop
        // over the result directly.
        if (value == null || value == JSONObject.NULL) {
            return new ArrayList<Object>();
        } else if (value instanceof JSONArray) {
            return decodeList((JSONArray) value);
        } else if (value instanceof Collection) {
            // The collection's elements are copied as they are, with no decoding, unlike the
            // JSONArray branch.
            return new ArrayList<Object>((Collection<?>) value);
        }
        List<Object> list = new ArrayList<Object>();
        list.add(value);
        return list;
    }

    /** Two objects of one class with one id count as the same value. */
    static boolean contains(Collection<?> values, Object value) {
        for (Object item : values) {
            // Null-safe equality comes first; for example, a null item matches only a null value.
            if (item == null ? value == null : item.equals(value)) {
                return true;
            }
            // Two LASObjects also match when the item has an id and both class name and id are
            // equal, so a pointer and a fetched copy of the same row count as one value.
            if (item instanceof LASObject && value instanceof LASObject
                    && ((LASObject) item).getObjectId() != null
                    && ((LASObject) item).getClassName().equals(((LASObject) value).getClassName())
                    && ((LASObject) item).getObjectId().equals(((LASObject) value).getObjectId())) {
                return true;
            }
        }
        return false;
    }
}
