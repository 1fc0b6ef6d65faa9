package unnamed;

import java.util.List;

/**
 * Adds the given values to a list field, each at most once.
 */
public class ListValue extends AddUniqueOp {

    public ListValue(List<?> values) {
        super(values);
    }
}
