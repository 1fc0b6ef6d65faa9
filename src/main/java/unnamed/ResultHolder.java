/*
 * Pairs a value with an optional FieldOperation target; hasTarget and hasNoTarget just test
 * whether a target has been set.
 */
package unnamed;

public class ResultHolder {
    private Object value;
    private FieldOperation target;

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setTarget(FieldOperation target) {
        this.target = target;
    }

    public FieldOperation getTarget() {
        return this.target;
    }

    public boolean hasNoTarget() {
        return this.target == null;
    }

    public boolean hasTarget() {
        return !hasNoTarget();
    }

}
