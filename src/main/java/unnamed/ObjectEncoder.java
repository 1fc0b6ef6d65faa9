package unnamed;

import com.teltavo.LASObject;

import org.json.JSONObject;

/**
 * Represents a function from an LASObject to JSON.
 */
public interface ObjectEncoder {

    JSONObject encode(LASObject object);
}
