/*
 * Builds an IncrementOp from the "amount" value cast to Number; a non-number throws
 * ClassCastException.
 */
package unnamed;

import org.json.JSONObject;

final class IncrementOpDecoder implements OpDecoder {
	public IncrementOpDecoder() {
	}

	@Override
	public FieldOperation decode(JSONObject object, JsonDecoder decoder) {
		return new IncrementOp((Number) object.opt("amount"));
	}
}
