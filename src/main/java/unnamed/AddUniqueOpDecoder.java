/*
 * Builds an AddUniqueOp from the "objects" value after converting it with the static
 * JsonDecoder.decode.
 */
package unnamed;

import org.json.JSONObject;

final class AddUniqueOpDecoder implements OpDecoder {
	public AddUniqueOpDecoder() {
	}

	@Override
	public FieldOperation decode(JSONObject object, JsonDecoder decoder) {
		return new AddUniqueOp(JsonDecoder.decode(object.opt("objects")));
	}
}
