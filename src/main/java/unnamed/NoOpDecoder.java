package unnamed;

import org.json.JSONObject;

final class NoOpDecoder implements OpDecoder {
	public NoOpDecoder() {
	}

	@Override
	public ObjectConverter decode(JSONObject object, JsonDecoder decoder) {
		return OpConstants.getInstance();
	}
}
