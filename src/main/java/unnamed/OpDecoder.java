/*
 * Contract for turning one JSON operation object into a FieldOperation.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

interface OpDecoder {
	FieldOperation decode(JSONObject input, JsonDecoder decoder)
			throws JSONException;
}
