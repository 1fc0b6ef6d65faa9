package unnamed;

import org.json.JSONObject;

final class AddDecodedOpDecoder implements OpDecoder {
	public AddDecodedOpDecoder() {
	}

	@Override
	public ObjectConverter decode(JSONObject object, JsonDecoder decoder) {
		return new AddDecodedOp(JsonDecoder.decode(object.opt("objects")));
	}
}
