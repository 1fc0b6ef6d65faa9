package unnamed;

import org.json.JSONObject;

final class AddUniqueOpDecoder implements OpDecoder {
	public AddUniqueOpDecoder() {
	}

	@Override
	public ObjectConverter decode(JSONObject object, JsonDecoder decoder) {
		return new AddUniqueOp(JsonDecoder.decode(object.opt("objects")));
	}
}
