/*
 * Decodes a delete by returning the shared DeleteOp. The JSON content is ignored.
 */
package unnamed;

import org.json.JSONObject;

final class DeleteOpDecoder implements OpDecoder {
	public DeleteOpDecoder() {
	}

	@Override
	public FieldOperation decode(JSONObject object, JsonDecoder decoder) {
		return DeleteOp.getInstance();
	}
}
