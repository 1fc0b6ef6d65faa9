/*
 * Adapts a find result to a single-object callback by passing on only the first object of the
 * list.
 */
package unnamed;

import com.teltavo.LASObject;
import com.teltavo.callback.FindCallback;
import com.teltavo.callback.GetCallback;
import com.teltavo.exception.LASException;

import java.util.List;

/**
 * Translates from a FindCallback to a GetCallback.
 */
public final class FirstResultCallback extends FindCallback {

    final GetCallback callback;

    public FirstResultCallback(GetCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void done(List objects, LASException e) {
        if (callback != null) {
            // An empty or null list without an error reaches the callback as (null, null); any
            // objects after the first are dropped.
            if (e != null || objects == null || objects.isEmpty()) {
                callback.internalDone(null, e);
            } else {
                callback.internalDone((LASObject) objects.get(0), null);
            }
        }
    }
}
