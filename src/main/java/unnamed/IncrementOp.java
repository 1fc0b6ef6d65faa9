/*
 * Adds an amount to a numeric field. resolve adds it to the value being saved, merge folds it onto
 * the pending operation, and encode writes the Increment marker with the raw amount.
 */
package unnamed;

import com.teltavo.LASObject;
import com.teltavo.utils.LASUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds an amount to a numeric field on the server.
 */
public class IncrementOp implements FieldOperation {
    private final Number amount;

    public IncrementOp(Number amount) {
        this.amount = amount;
    }

    @Override
    public Object resolve(Object saving, LASObject current, String key) {
        // A field with no value counts as zero, so the amount itself is the result.
        if (saving == null) {
            return amount;
        } else if (saving instanceof Number) {
            return LASUtils.addNumbers((Number) saving, amount);
        }
        // Strings, lists and other non-numbers are rejected rather than converted.
        throw new IllegalArgumentException("You cannot increment a non-number.");
    }

    @Override
    public FieldOperation merge(FieldOperation operation) {
        if (operation == null) {
            return this;
        } else if (operation instanceof DeleteOp) {
            // After a delete the field starts from nothing, so the increment becomes a set to the
            // amount.
            return new SetOp(amount);
        } else if (operation instanceof SetOp) {
            Object old = operation.getValue();
            if (old instanceof Number) {
                // A pending set of 5 followed by an increment of 3 becomes a set of 8.
                return new SetOp(LASUtils.addNumbers((Number) old, amount));
            }
            throw new IllegalArgumentException("You cannot increment a non-number.");
        } else if (operation instanceof IncrementOp) {
            // Two increments collapse into one, so +2 then +3 becomes +5.
            return new IncrementOp(LASUtils.addNumbers(((IncrementOp) operation).amount, amount));
        }
        throw new IllegalArgumentException("Operation is invalid after previous operation.");
    }

    @Override
    public Object encode(ObjectEncoder obj) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("__op", "Increment");
        json.put("amount", amount);
        return json;
    }

    @Override
    public Object getValue() {
        return amount;
    }
}
