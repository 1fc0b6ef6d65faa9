/*
 * Turns the objects array of an encoded operation into a RelationOp that holds them in a HashSet,
 * so duplicates collapse, with null as its second argument.
 */
package unnamed;

import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

final class AddRelationOpDecoder implements OpDecoder {
    public AddRelationOpDecoder() {
    }

    @Override
    public FieldOperation decode(JSONObject object, JsonDecoder decoder) {
        List<Object> objects = (List<Object>) JsonDecoder.decode(object.optJSONArray("objects"));
        return new RelationOp<Object>(new HashSet<Object>(objects), null);
    }
}
