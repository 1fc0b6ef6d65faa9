/*
 * A pending Remove on a list field. The values are held in a LinkedHashSet, so duplicates collapse
 * and the first-given order is kept for encoding. resolve applies the removal locally, matching
 * LASObjects by class and id through JsonDecoder.contains. merge combines the op with the field's
 * earlier operation.
 */
package unnamed;

import com.teltavo.LASObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Removes every occurrence of the given values from a list field on the server.
 */
public class RemoveOp implements FieldOperation {
    final LinkedHashSet<Object> objects = new LinkedHashSet<Object>();

    public RemoveOp(Collection<?> objects) {
        this.objects.addAll(objects);
    }

    /** Decoded form: a JSON array, a collection or one value. */
    public RemoveOp(Object objects) {
        // Lets a decoder pass the raw objects value: null gives an empty op, and a single value
        // gives an op with one entry.
        this(JsonDecoder.toList(objects));
    }

    @Override
    public Object resolve(Object saving, LASObject current, String key) {
        // A field with no saved value resolves to an empty list.
        if (saving == null) {
            return new ArrayList<Object>();
        }
        List<Object> result = new ArrayList<Object>();
        for (Object value : JsonDecoder.toList(saving)) {
            if (!JsonDecoder.contains(objects, value)) {
                result.add(value);
            }
        }
        // Each remaining value keeps its order, and a saved JSONArray is returned as a JSONArray.
        // For example, saving [1,2,1,3] with objects {1} gives [2,3].
        return saving instanceof JSONArray ? new JSONArray(result) : result;
    }

    @Override
    public FieldOperation merge(FieldOperation operation) {
        if (operation == null) {
            return this;
        } else if (operation instanceof DeleteOp) {
            // A pending delete still wins, because removing from a deleted field changes nothing.
            return operation;
        } else if (operation instanceof SetOp) {
            // An earlier set becomes a set of the already filtered value. For example, set [a,b]
            // followed by removing {a} gives set [b].
            return new SetOp(resolve(operation.getValue(), null, null));
        } else if (operation instanceof RemoveOp) {
            // The earlier op's values come first, so encoding keeps the order in which the values
            // were first removed.
            List<Object> result = new ArrayList<Object>(((RemoveOp) operation).objects);
            result.addAll(objects);
            return new RemoveOp(result);
        }
        throw new IllegalArgumentException("Operation is invalid after previous operation.");
    }

    @Override
    public Object encode(ObjectEncoder obj) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("__op", "Remove");
        json.put("objects", JsonConverter.encodeValue(new ArrayList<Object>(objects), obj));
        return json;
    }

    @Override
    public Object getValue() {
        return objects;
    }
}
