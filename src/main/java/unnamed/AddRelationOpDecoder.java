package unnamed;

import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

final class AddRelationOpDecoder implements OpDecoder {
    public AddRelationOpDecoder() {
    }

    @Override
    public ObjectConverter decode(JSONObject object, JsonDecoder decoder) {
        List<Object> jo = (List<Object>) JsonDecoder.decode((Object) object.optJSONArray("objects"));
        return new RelationOp<Object>(new HashSet<Object>(jo), null);
    }
}
