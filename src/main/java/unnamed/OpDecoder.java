package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

interface OpDecoder {
	ObjectConverter decode(JSONObject input, JsonDecoder decoder)
			throws JSONException;
}
