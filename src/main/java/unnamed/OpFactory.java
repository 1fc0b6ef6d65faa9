/*
 * Maps each __op name to its OpDecoder through a static map that fills itself lazily. The first
 * call to fromJson that finds the map empty runs initialize while holding the class lock, so two
 * threads cannot both fill it. The lookup happens under the same lock, and decoding happens
 * outside it.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns an operation sent as JSON (<code>{"__op": name, ...}</code>) back into its
 * {@link FieldOperation}, through the decoder registered for the name.
 */
public final class OpFactory {
    private static final Map<String, OpDecoder> decoders = new HashMap<String, OpDecoder>();

    private OpFactory() {
    }

    /**
     * Calling this again replaces the eight entries with new decoder instances; it never removes
     * names.
     */
    public static synchronized void initialize() {
        decoders.put("Batch", new BatchOpDecoder());
        decoders.put("Delete", new DeleteOpDecoder());
        decoders.put("Increment", new IncrementOpDecoder());
        decoders.put("Add", new AddOpDecoder());
        decoders.put("AddUnique", new AddUniqueOpDecoder());
        decoders.put("Remove", new RemoveOpDecoder());
        decoders.put("AddRelation", new AddRelationOpDecoder());
        decoders.put("RemoveRelation", new RemoveRelationOpDecoder());
    }

    public static FieldOperation fromJson(JSONObject json) throws JSONException {
        // A missing __op gives the empty string, which matches no decoder and so ends in the
        // JSONException below.
        String name = json.optString("__op");
        OpDecoder decoder;
        synchronized (OpFactory.class) {
            if (decoders.isEmpty()) {
                initialize();
            }
            decoder = decoders.get(name);
        }
        if (decoder == null) {
            // JsonDecoder.decode catches this JSONException and rethrows it as its JSON parse
            // error.
            throw new JSONException("Unable to decode operation of type " + name);
        }
        return decoder.decode(json, JsonDecoder.getInstance());
    }
}
