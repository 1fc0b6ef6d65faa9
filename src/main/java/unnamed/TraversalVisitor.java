/*
 * Depth-first walk over nested JSON objects and arrays, lists, map values and, when enabled,
 * LASObject field values, calling the subclass's visit hook per node. The public traverse starts a
 * fresh identity set for each call, and both setters must be called before traverse for their
 * settings to apply to that walk.
 */
package unnamed;

import com.teltavo.LASObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Walks a value and everything inside it (JSON objects and arrays, lists, map values and, when
 * asked, the fields of LASObjects), handing each node to {@link #visit(Object)} once. A visit that
 * returns false stops the walk below that node.
 */
public abstract class TraversalVisitor {
    /**
     * False by default: the root is then walked into but never passed to visit.
     */
    private boolean includeRoot;
    /**
     * False by default: LASObjects are then leaves, and their field values are not walked.
     */
    private boolean traverseObjects;

    protected abstract boolean visit(Object node);

    public TraversalVisitor setIncludeRoot(boolean includeRoot) {
        this.includeRoot = includeRoot;
        return this;
    }

    public TraversalVisitor setTraverseObjects(boolean traverseObjects) {
        this.traverseObjects = traverseObjects;
        return this;
    }

    public void traverse(Object root) {
        // A new map per call, so nodes seen in an earlier traverse are walked again.
        traverse(root, includeRoot, new IdentityHashMap<Object, Object>());
    }

    private void traverse(Object node, boolean visitNode, IdentityHashMap<Object, Object> seen) {
        // Identity, not equals: two equal but distinct JSONObjects are both walked, while a node
        // met again along a cycle stops here.
        if (node == null || seen.containsKey(node)) {
            return;
        }
        // A node rejected by visit is not recorded in seen, so if another path reaches it, visit
        // is asked again.
        if (visitNode && !visit(node)) {
            return;
        }
        // Recorded before descending, so a container that holds itself ends the recursion at its
        // second encounter.
        seen.put(node, node);
        if (node instanceof JSONObject) {
            JSONObject json = (JSONObject) node;
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                traverse(json.opt(keys.next()), true, seen);
            }
        } else if (node instanceof JSONArray) {
            JSONArray array = (JSONArray) node;
            for (int i = 0; i < array.length(); i++) {
                traverse(array.opt(i), true, seen);
            }
        } else if (node instanceof List) {
            for (Object item : (List<?>) node) {
                traverse(item, true, seen);
            }
        } else if (node instanceof Map) {
            // Only values are walked; map keys are never visited.
            for (Object item : ((Map<?, ?>) node).values()) {
                traverse(item, true, seen);
            }
        } else if (node instanceof LASObject && traverseObjects) {
            for (Object holder : LASObject.fieldStatesOf((LASObject) node).values()) {
                traverse(((ResultHolder) holder).getValue(), true, seen);
            }
        }
    }
}
