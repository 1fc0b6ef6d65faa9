package unnamed;

import com.teltavo.LASObject;

import org.json.JSONObject;

/**
 * Encoder that rejects nested LASObjects.
 */
public class JsonOptions implements ObjectEncoder {

    private static final JsonOptions INSTANCE = new JsonOptions();

    public static JsonOptions getInstance() {
        return INSTANCE;
    }

    private JsonOptions() { }

    @Override
    public JSONObject encode(LASObject object) {
        throw new IllegalArgumentException("LASObjects not allowed here.");
    }
}
