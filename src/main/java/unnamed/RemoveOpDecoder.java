/*
 * Builds a RemoveOp from the JSON operation's raw, undecoded "objects" value.
 */
package unnamed;

import org.json.JSONObject;

final class RemoveOpDecoder implements OpDecoder {
	public RemoveOpDecoder() {
	}

	@Override
	public FieldOperation decode(JSONObject object, JsonDecoder decoder) {
		return new RemoveOp(object.opt("objects"));
	}
}
