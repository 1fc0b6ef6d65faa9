/*
 * Decodes a RemoveRelation op by decoding its objects array and building a RelationOp with only a
 * remove set; repeated entries in the array collapse into one member.
 */
package unnamed;

import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

final class RemoveRelationOpDecoder implements OpDecoder {
	public RemoveRelationOpDecoder() {
	}

	@Override
	public FieldOperation decode(JSONObject object, JsonDecoder decoder) {
		List<Object> pendingRemoveList = (List<Object>) JsonDecoder
				.decode(object.optJSONArray("objects"));
		return new RelationOp<Object>(null, new HashSet<Object>(
				pendingRemoveList));
	}
}
