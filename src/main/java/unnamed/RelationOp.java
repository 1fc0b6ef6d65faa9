/*
 * A pending change to a relation field, held as a set of members to add and a set to remove. merge
 * folds an earlier RelationOp into this later one. encode writes an AddRelation op, a
 * RemoveRelation op or a Batch of both. resolve returns the saving value untouched.
 */
package unnamed;

import com.teltavo.LASObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Adds objects to, and removes objects from, a relation field as two sets: an object is in at
 * most one of them, the last change winning.
 */
public class RelationOp<T> implements FieldOperation {
    final Set<T> toAdd = new HashSet<T>();
    final Set<T> toRemove = new HashSet<T>();

    /**
     * The sets are copied into this op's own HashSets, so later changes to the caller's sets do
     * not reach it; a null set counts as empty.
     */
    public RelationOp(Set<T> toAdd, Set<T> toRemove) {
        if (toAdd != null) {
            this.toAdd.addAll(toAdd);
        }
        if (toRemove != null) {
            this.toRemove.addAll(toRemove);
        }
    }

    @Override
    public Object resolve(Object saving, LASObject current, String key) {
        return saving;
    }

    @Override
    public FieldOperation merge(FieldOperation operation) {
        if (operation == null) {
            return this;
        } else if (operation instanceof DeleteOp) {
            // Changing a relation after a pending delete is rejected instead of merged.
            throw new IllegalArgumentException("You can't modify a relation after deleting it.");
        } else if (operation instanceof RelationOp) {
            RelationOp<T> previous = (RelationOp<T>) operation;
            Set<T> added = new HashSet<T>(previous.toAdd);
            Set<T> removed = new HashSet<T>(previous.toRemove);
            // This op's changes overwrite the earlier ones. For example, with earlier adds {a,b}
            // and removes {c}, and this op's adds {c} and removes {a}: added becomes {b,c} and
            // removed becomes {a}.
            added.removeAll(toRemove);
            added.addAll(toAdd);
            removed.removeAll(toAdd);
            removed.addAll(toRemove);
            return new RelationOp<T>(added, removed);
        }
        // Any other earlier operation, such as a set or a list op, cannot be combined with a
        // relation change.
        throw new IllegalArgumentException("Operation is invalid after previous operation.");
    }

    @Override
    public Object encode(ObjectEncoder obj) throws JSONException {
        // An empty side is skipped, so an op with both sets empty encodes to null.
        JSONObject adds = toAdd.isEmpty() ? null : opJson("AddRelation", toAdd, obj);
        JSONObject removes = toRemove.isEmpty() ? null : opJson("RemoveRelation", toRemove, obj);
        if (adds != null && removes != null) {
            JSONObject json = new JSONObject();
            json.put("__op", "Batch");
            // The Batch always lists the additions before the removals.
            json.put("ops", new JSONArray().put(adds).put(removes));
            return json;
        }
        return adds != null ? adds : removes;
    }

    private static JSONObject opJson(String op, Set<?> objects, ObjectEncoder encoder) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("__op", op);
        json.put("objects", JsonConverter.encodeValue(new ArrayList<Object>(objects), encoder));
        return json;
    }

    @Override
    public Object getValue() {
        // Only the additions, as a new list; pending removals never appear in the value.
        return new ArrayList<T>(toAdd);
    }
}
