/*
 * A single shared ObjectEncoder whose encode method throws IllegalArgumentException for every
 * LASObject it is given, whatever the object's state. The private constructor makes getInstance
 * the only way to obtain it.
 */
package unnamed;

import com.teltavo.LASObject;

import org.json.JSONObject;

/**
 * Encoder that rejects nested LASObjects.
 */
public class NoObjectsEncoder implements ObjectEncoder {

    private static final NoObjectsEncoder INSTANCE = new NoObjectsEncoder();

    public static NoObjectsEncoder getInstance() {
        return INSTANCE;
    }

    private NoObjectsEncoder() { }

    @Override
    public JSONObject encode(LASObject object) {
        throw new IllegalArgumentException("LASObjects not allowed here.");
    }
}
