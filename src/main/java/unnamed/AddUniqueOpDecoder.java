package unnamed;

import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

final class AddUniqueOpDecoder implements OpDecoder {
    public AddUniqueOpDecoder() {
    }

    @Override
    public ObjectConverter decode(JSONObject object, JsonDecoder decoder) {
        List<Object> jo = (List<Object>) JsonDecoder.decode((Object) object.optJSONArray("objects"));
        return new UniqueSetOp<Object>(new HashSet<Object>(jo), null);
    }
}
