package unnamed;

import com.teltavo.LASObject;

import org.json.JSONException;

/**
 * A value of a LASObject field that can be resolved, merged and encoded.
 */
public interface ObjectConverter {

    Object resolve(Object saving, LASObject current, String key);

    /**
     * Merges another converter into this one and returns the result.
     */
    ObjectConverter merge(ObjectConverter operation);

    Object encode(ObjectEncoder obj) throws JSONException;

    Object getValue();
}
