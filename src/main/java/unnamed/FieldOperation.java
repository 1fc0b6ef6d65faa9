package unnamed;

import com.teltavo.LASObject;

import org.json.JSONException;

/**
 * An operation on a LASObject field that can be resolved, merged and encoded.
 */
public interface FieldOperation {

    Object resolve(Object saving, LASObject current, String key);

    /**
     * Merges another operation into this one and returns the result.
     */
    FieldOperation merge(FieldOperation operation);

    Object encode(ObjectEncoder obj) throws JSONException;

    Object getValue();
}
