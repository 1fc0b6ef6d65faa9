package unnamed;

import org.json.JSONObject;

final class AddOpDecoder implements OpDecoder {
	public AddOpDecoder() {
	}

	@Override
	public ObjectConverter decode(JSONObject object, JsonDecoder decoder) {
		return new AddOp(object.opt("objects"));
	}
}
