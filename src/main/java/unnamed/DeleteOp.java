/*
 * Removes a field. Resolving yields null, merging drops whatever was pending because the delete
 * wins, and encoding writes only the Delete marker.
 */
package unnamed;

import com.teltavo.LASObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The delete operation: the field is removed on the server. One instance serves all.
 */
public final class DeleteOp implements FieldOperation {
    /**
     * The operation has no state, so one shared instance stands for every delete. The private
     * constructor makes getInstance the only way to get it.
     */
    private static final DeleteOp INSTANCE = new DeleteOp();

    private DeleteOp() {
    }

    public static FieldOperation getInstance() {
        return INSTANCE;
    }

    @Override
    public Object resolve(Object saving, LASObject current, String key) {
        return null;
    }

    @Override
    public FieldOperation merge(FieldOperation operation) {
        return this;
    }

    @Override
    public Object encode(ObjectEncoder obj) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("__op", "Delete");
        return json;
    }

    @Override
    public Object getValue() {
        return null;
    }
}
