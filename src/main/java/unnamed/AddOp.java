/*
 * Appends values to a list field. resolve applies the append to the value being saved, merge folds
 * it onto the operation already pending for the field, and encode writes the server's Add form.
 * The values are copied into this operation's own list when it is built.
 */
package unnamed;

import com.teltavo.LASObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Appends values to a list field on the server.
 */
public class AddOp implements FieldOperation {
    final List<Object> objects = new ArrayList<Object>();

    public AddOp(Collection<?> objects) {
        this.objects.addAll(objects);
    }

    /** Decoded form: a JSON array, a collection or one value. */
    public AddOp(Object objects) {
        this(JsonDecoder.toList(objects));
    }

    @Override
    public Object resolve(Object saving, LASObject current, String key) {
        // With no value being saved, the result is a fresh copy of the values, so callers can
        // change it without touching this operation.
        if (saving == null) {
            return new ArrayList<Object>(objects);
        }
        List<Object> result = JsonDecoder.toList(saving);
        result.addAll(objects);
        // A JSONArray input gives a JSONArray back, so the field keeps its type. For example,
        // saving [1] with objects [2] gives [1, 2].
        return saving instanceof JSONArray ? new JSONArray(result) : result;
    }

    @Override
    public FieldOperation merge(FieldOperation operation) {
        if (operation == null) {
            return this;
        } else if (operation instanceof DeleteOp) {
            // After a delete the field starts empty, so the merged result is a plain set to these
            // values.
            return new SetOp(objects);
        } else if (operation instanceof SetOp) {
            // A pending set of [a] followed by this add of [b] becomes a set of [a, b], with the
            // earlier values first.
            List<Object> result = JsonDecoder.toList(operation.getValue());
            result.addAll(objects);
            return new SetOp(result);
        } else if (operation instanceof AddOp) {
            // Two adds collapse into one, earlier values first. Any other pending kind throws
            // below.
            List<Object> result = new ArrayList<Object>(((AddOp) operation).objects);
            result.addAll(objects);
            return new AddOp(result);
        }
        throw new IllegalArgumentException("Operation is invalid after previous operation.");
    }

    @Override
    public Object encode(ObjectEncoder obj) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("__op", "Add");
        json.put("objects", JsonConverter.encodeValue(objects, obj));
        return json;
    }

    @Override
    public Object getValue() {
        return objects;
    }
}
