/*
 * Builds an AddOp from the JSON operation's "objects" value, passed through without decoding.
 */
package unnamed;

import org.json.JSONObject;

final class AddOpDecoder implements OpDecoder {
	public AddOpDecoder() {
	}

	@Override
	public FieldOperation decode(JSONObject object, JsonDecoder decoder) {
		return new AddOp(object.opt("objects"));
	}
}
