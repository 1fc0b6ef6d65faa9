package unnamed;

import com.teltavo.LASObject;
import com.teltavo.exception.LASExceptionHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <code>PointerEncoder</code> provides functionality to encode a
 * <code>LASObject</code> correctly, as a Pointer object.
 * This encoder is singleton.
 */
public class PointerEncoder implements ObjectEncoder {

    private static final PointerEncoder instance = new PointerEncoder();

    PointerEncoder() {
    }

    /**
     * Gets the instance of this class.
     * 
     * @return the instance of {@link PointerEncoder}.
     */
    public static PointerEncoder getInstance() {
        return instance;
    }

    /**
     * Encodes a LASObject correctly for a pointer object.
     */
    @Override
    public JSONObject encode(LASObject object) {
        JSONObject json = new JSONObject();
        try {
            if (!object.isTransient()) {
                json.put("__type", "Pointer");
                json.put("className", object.getClassName());
                json.put("objectId", object.getObjectId());
            }
            return json;
        } catch (JSONException e) {
            throw LASExceptionHandler.encodeJsonError("Related Object", e);
        }
    }
}
