/*
 * Rebuilds a chained operation from its ops array. Each entry is decoded and merged over the
 * result so far, so later entries apply on top of earlier ones.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class BatchOpDecoder implements OpDecoder {
    public BatchOpDecoder() {}

    @Override
    public FieldOperation decode(JSONObject object, JsonDecoder decoder)
            throws JSONException {
        JSONArray array = object.getJSONArray("ops");
        FieldOperation value = null;
        // An empty array returns null. The first entry merges with null and so stays as decoded.
        for (int i = 0; i < array.length(); i++) {
            value = OpFactory.fromJson(
                    array.getJSONObject(i)).merge(value);
        }
        return value;
    }
}
