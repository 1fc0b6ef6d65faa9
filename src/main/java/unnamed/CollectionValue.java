package unnamed;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Sets a list field to the given values.
 */
public class CollectionValue extends SetOp {

    public CollectionValue(Collection<?> values) {
        super(new ArrayList<Object>(values));
    }
}
