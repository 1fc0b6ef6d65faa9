package unnamed;

import org.json.JSONObject;

final class DeleteOpDecoder implements OpDecoder {
	public DeleteOpDecoder() {
	}

	@Override
	public ObjectConverter decode(JSONObject object, JsonDecoder decoder) {
		return DeleteOp.getInstance();
	}
}
