/*
 * Visitor run over an object graph before a save to gather every file with no URL yet and every
 * dirty LASObject into the shared lists. For each LASObject it recurses into the values of its
 * field states through LASObject.collectWithMaps, passing copied seen and ancestor maps so each
 * branch keeps its own path. The ancestor map follows only the chain of objects without an
 * objectId, which is how a cycle among unsaved objects is detected. The maps use identity, so two
 * equal but distinct objects are tracked separately.
 */
package unnamed;

import android.text.TextUtils;

import com.teltavo.LASFile;
import com.teltavo.LASObject;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * Collects list of files and objects which need to be saved
 */
public final class DependencyCollector extends TraversalVisitor {

    final List files;
    final IdentityHashMap seenObjects;
    final IdentityHashMap ancestors;
    final List dirtyObjects;

    public DependencyCollector(List files, IdentityHashMap seenObjects,
                               IdentityHashMap ancestors, List dirtyObjects) {
        this.files = files;
        this.seenObjects = seenObjects;
        this.ancestors = ancestors;
        this.dirtyObjects = dirtyObjects;
    }

    @Override
    protected boolean visit(Object node) {
        if (node instanceof LASFile) {
            LASFile file = (LASFile) node;
            if (TextUtils.isEmpty(file.getUrl())) {
                files.add(file);
            }
        } else if (node instanceof LASObject) {
            LASObject object = (LASObject) node;
            IdentityHashMap<LASObject, LASObject> newSeenObjects = seenObjects;
            IdentityHashMap<LASObject, LASObject> newAncestors;
            // Example: A (no id) → B (no id) → A throws, while A → B (with id) → A does not,
            // because B starts a fresh chain.
            if (!TextUtils.isEmpty(object.getObjectId())) {
                // Clear the chain of ancestors because we found one that is assigned an objectId.
                newAncestors = new IdentityHashMap<LASObject, LASObject>();
            } else {
                // We're saving an LASObject without an objectId. Check to see if it's a cycle.
                IdentityHashMap<LASObject, LASObject> oldAncestors = ancestors;
                if (oldAncestors.containsKey(object)) {
                    throw new RuntimeException("Found a circular dependency while saving.");
                }
                newAncestors = new IdentityHashMap<LASObject, LASObject>(oldAncestors);
                newAncestors.put(object, object);
            }
            // Additions go into a copy handed down to the recursion, so the map this visitor was
            // built with is left unchanged.
            if (!seenObjects.containsKey(object)) {
                newSeenObjects = new IdentityHashMap<LASObject, LASObject>(newSeenObjects);
                newSeenObjects.put(object, object);
                for (String key : (Set<String>) LASObject.fieldStatesOf(object).keySet()) {
                    LASObject.collectWithMaps(((ResultHolder) LASObject.fieldStatesOf(object).get(key)).getValue(), dirtyObjects, files, newSeenObjects, newAncestors);
                }
                // Queue the object itself when it has unsaved changes.
                if (object.isDirtyNow(false)) {
                    // Added after the recursive calls, so anything they put in dirtyObjects comes
                    // before this object.
                    dirtyObjects.add(object);
                }
            }
        }
        // Always continues the traversal.
        return true;
    }
}
