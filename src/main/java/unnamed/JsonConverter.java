/*
 * Turns SDK values into JSON-ready values for the wire format. encodeValue dispatches on runtime
 * type: objects go to the given ObjectEncoder, relations and field operations to their own
 * encoders, and dates, bytes, files and geo points become JSON objects tagged with "__type". Maps,
 * JSON objects, lists and JSON arrays are copied with each element encoded recursively. Null
 * becomes JSONObject.NULL, and JSON errors are rethrown through LASExceptionHandler.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Base64;

import com.teltavo.LASACL;
import com.teltavo.LASConfig;
import com.teltavo.LASFile;
import com.teltavo.LASGeoPoint;
import com.teltavo.LASObject;
import com.teltavo.LASQuery;
import com.teltavo.LASQuery.RelatedTo;
import com.teltavo.LASRelation;
import com.teltavo.exception.LASExceptionHandler;
import com.teltavo.utils.LASUtils;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonConverter {

	/**
	 * The order of the instanceof checks decides which encoding applies to a value matching
	 * several types. A value matching no branch is returned unchanged if LASConfig.isSupportedType
	 * accepts it.
	 */
	public static Object encodeValue(Object param, ObjectEncoder encoder) {
		try {
			if (param instanceof LASObject) {
				param = encoder.encode((LASObject) param);
			} else if (param instanceof LASQuery) {
				// The query's JSON gains a "className" entry. put returns the object it was called
				// on, so param becomes that JSON.
				param = ((LASQuery) param).toJson().put("className", ((LASQuery) param).getClassName());
			} else if (param instanceof Date) {
				param = encodeDate((Date) param);
			} else if (param instanceof byte[]) {
				param = encodeBytes((byte[]) param);
			} else if (param instanceof LASFile) {
				param = encodeFile((LASFile) param);
			} else if (param instanceof LASGeoPoint) {
				param = encodeGeoPoint((LASGeoPoint) param);
			} else if (param instanceof LASACL) {
				param = ((LASACL) param).toJson();
			} else if (param instanceof Map) {

				Map<Object, Object> map = (Map) param;
				JSONObject json = new JSONObject();
				for (Map.Entry<Object, Object> entry : map.entrySet()) {
					// Keys are cast to String, so a map with a non-string key throws
					// ClassCastException.
					json.put((String) entry.getKey(),
							encodeValue(entry.getValue(), encoder));
				}
				param = json;
			} else if (param instanceof JSONObject) {

				// The JSONObject is rebuilt rather than returned as it is, so SDK values nested
				// inside it are encoded too.
				JSONObject jsonParam = (JSONObject) param;
				JSONObject json = new JSONObject();
				Iterator<String> keys = jsonParam.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					json.put(key, encodeValue(jsonParam.opt(key), encoder));
				}
				param = json;
			} else if (param instanceof List) {
				JSONArray array = new JSONArray();
				for (Object item : (List) param) {
					array.put(encodeValue(item, encoder));
				}
				param = array;
			} else if (param instanceof JSONArray) {
				JSONArray jsonParam = (JSONArray) param;
				JSONArray array = new JSONArray();
				for (int i = 0; i < jsonParam.length(); i++) {
					array.put(encodeValue(jsonParam.opt(i), encoder));
				}
				param = array;
			} else if (param instanceof LASRelation) {
				param = ((LASRelation) param).encode(encoder);
			} else if (param instanceof FieldOperation) {
				param = ((FieldOperation) param).encode(encoder);
			} else if (param instanceof RelatedTo) {
				param = ((RelatedTo) param).toJson(encoder);
			} else if (param == null) {
				param = JSONObject.NULL;
			} else if (!LASConfig.isSupportedType(param)) {
				throw new IllegalArgumentException("invalid type for LASObject: "
						+ param.getClass().toString());
			}
			return param;
		} catch (JSONException json) {
			throw LASExceptionHandler.encodeJsonError("data", json);
		}
	}

	/**
	 * Encodes each object in the set's iteration order; a null set throws NullPointerException.
	 */
	public static JSONArray encodeObjectSet(Set<LASObject> value,
			ObjectEncoder encoder) {
		JSONArray array = new JSONArray();
		for (LASObject obj : value) {
			array.put(encodeValue(obj, encoder));
		}
		return array;
	}

	/**
	 * Only a saved file can be encoded: a null or empty URL throws IllegalStateException. Unlike
	 * the other helpers, a JSON error propagates as a checked JSONException, which encodeValue
	 * catches.
	 */
	public static JSONObject encodeFile(LASFile file) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("__type", "File");
		json.put("name", file.getName());

		String url = file.getUrl();
		if (TextUtils.isEmpty(url)) {
			throw new IllegalStateException("Unable to encode an unsaved LASFile.");
		}
		json.put("url", url);
		return json;
	}

	public static JSONObject encodeGeoPoint(LASGeoPoint geoPoint) {
		JSONObject json = new JSONObject();
		try {
			json.put("__type", "GeoPoint");
			json.put("latitude", geoPoint.getLatitude());
			json.put("longitude", geoPoint.getLongitude());
		} catch (JSONException e) {
			throw LASExceptionHandler.encodeJsonError("GeoPoint", e);
		}
		return json;
	}

	/**
	 * The "iso" text comes from LASUtils.dateToString. A JSON failure is wrapped in a plain
	 * RuntimeException instead of going through LASExceptionHandler.
	 */
	public static JSONObject encodeDate(Date date) {

		String timezoned = LASUtils.dateToString(date);

		JSONObject json = new JSONObject();
		try {
			json.put("__type", "Date");
			json.put("iso", timezoned);
		} catch (JSONException exception) {
			// This should not happen
			throw new RuntimeException(exception);
		}
		return json;
	}

	public static JSONObject encodeBytes(byte[] bytes) {
		JSONObject json = new JSONObject();
		try {
			json.put("__type", "Bytes");
			// Base64.DEFAULT wraps the encoded text with line breaks.
			json.put("base64", Base64.encodeToString(bytes, Base64.DEFAULT));
		} catch (JSONException e) {
			throw LASExceptionHandler.encodeJsonError("Bytes", e);
		}
		return json;
	}
}
