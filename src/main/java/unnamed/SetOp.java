/*
 * A pending set. resolve ignores the saved value and the current object and returns the held
 * value. merge drops any earlier operation by returning itself. encode writes the value through
 * JsonConverter with the given encoder.
 */
package unnamed;

import com.teltavo.LASObject;

import org.json.JSONException;

/**
 * Sets a field to a value, replacing whatever was there or pending.
 */
public class SetOp implements FieldOperation {
    private final Object value;

    public SetOp(Object value) {
        this.value = value;
    }

    @Override
    public Object resolve(Object saving, LASObject current, String key) {
        return value;
    }

    @Override
    public FieldOperation merge(FieldOperation operation) {
        return this;
    }

    @Override
    public Object encode(ObjectEncoder obj) throws JSONException {
        return JsonConverter.encodeValue(value, obj);
    }

    @Override
    public Object getValue() {
        return value;
    }
}
