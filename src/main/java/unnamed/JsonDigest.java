/*
 * Wraps an object as the "object" entry of a JSON payload and compares instances by a digest of
 * that payload's text.
 */
package unnamed;

import com.teltavo.utils.Md5;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonDigest {
    private String digest;
    private JSONObject payload = new JSONObject();

    public JsonDigest(Object object) throws JSONException {
        payload.put("object", JsonConverter.encodeValue(object, PointerEncoder.getInstance()));
        // Computed once here, so equals and hashCode stay fixed for this instance's life.
        digest = Md5.encode(payload.toString());
    }

    @Override
    public boolean equals(Object o) {
        // Falls back to identity via Object.equals when o is another type or the digests differ.
        return (null != o
                && (o instanceof JsonDigest)
                && this.digest.equals(((JsonDigest) o).digest))
                || super.equals(o);

    }

    @Override
    public int hashCode() {
        return digest == null ? 0 : digest.hashCode();
    }
}
