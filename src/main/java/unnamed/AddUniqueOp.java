/*
 * resolve filters the values against the value being saved, and merge folds them onto the
 * operation pending for the field. Both, like encode, walk the values in the order they were first
 * added.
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
 * Adds values to a list field unless they are already in it (the server's AddUnique). The
 * values keep their order in a LinkedHashSet.
 */
public class AddUniqueOp implements FieldOperation {
    final LinkedHashSet<Object> objects = new LinkedHashSet<Object>();

    public AddUniqueOp(Collection<?> objects) {
        this.objects.addAll(objects);
    }

    /** Decoded form: a list, a JSON array or one value. */
    public AddUniqueOp(Object objects) {
        this(JsonDecoder.toList(objects));
    }

    @Override
    public Object resolve(Object saving, LASObject current, String key) {
        // A missing value starts from an empty list. Membership goes through JsonDecoder.contains
        // on the growing result, so values already saved are compared too. For example, saving [a,
        // b] with objects {b, c} gives [a, b, c].
        List<Object> result = saving == null ? new ArrayList<Object>() : JsonDecoder.toList(saving);
        for (Object value : objects) {
            if (!JsonDecoder.contains(result, value)) {
                result.add(value);
            }
        }
        return saving instanceof JSONArray ? new JSONArray(result) : result;
    }

    @Override
    public FieldOperation merge(FieldOperation operation) {
        if (operation == null) {
            return this;
        } else if (operation instanceof DeleteOp) {
            // After a delete the field holds just these values, so a set replaces it.
            return new SetOp(new ArrayList<Object>(objects));
        } else if (operation instanceof SetOp) {
            // A pending set is resolved at once: its value, with the values it lacks appended,
            // becomes the new set.
            return new SetOp(resolve(operation.getValue(), null, null));
        } else if (operation instanceof AddUniqueOp) {
            // Two pending unique-adds join into one, earlier values first. The LinkedHashSet in
            // the new operation drops repeats, so {a, b} then {b, c} becomes {a, b, c}.
            List<Object> result = new ArrayList<Object>(((AddUniqueOp) operation).objects);
            result.addAll(objects);
            return new AddUniqueOp(result);
        }
        throw new IllegalArgumentException("Operation is invalid after previous operation.");
    }

    @Override
    public Object encode(ObjectEncoder obj) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("__op", "AddUnique");
        json.put("objects", JsonConverter.encodeValue(new ArrayList<Object>(objects), obj));
        return json;
    }

    @Override
    public Object getValue() {
        return objects;
    }
}
