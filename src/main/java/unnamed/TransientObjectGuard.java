package unnamed;

import com.teltavo.LASObject;

/**
 * Traverses objects and clears the flag once a transient LASObject is found.
 */
public class TransientObjectGuard extends TraversalVisitor {

    final LASObject object;
    final ResultHolder flag;

    public TransientObjectGuard(LASObject object, ResultHolder flag) {
        this.object = object;
        this.flag = flag;
    }

    @Override
    protected boolean visit(Object node) {
        if (node instanceof LASObject) {
            if (((LASObject) node).isTransient()) {
                flag.setValue(false);
            }
        }
        return (Boolean) flag.getValue();
    }
}
