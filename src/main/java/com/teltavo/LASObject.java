/*
 * Keeps a client-side record of one stored object: each key maps to a holder with its current
 * value and a pending operation to send to the server. Writes go through applyOperation, which
 * folds the new operation into any pending one for that key. encodeFields turns pending operations
 * into a request body and records them in savedOps. A later merge of the server reply drops the
 * pending operations that were sent and re-applies those made since. Static registries map
 * class-name strings to registered subclasses, so create() can build the right type.
 */
package com.teltavo;

import android.text.TextUtils;

import com.teltavo.utils.FileHandles;
import com.teltavo.utils.FileHandles.FileHandle;
import com.teltavo.utils.LASUtils;
import com.teltavo.utils.Validator;

import java.lang.reflect.Constructor;
import java.lang.reflect.Member;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.TransientObjectGuard;
import unnamed.DependencyCollector;
import unnamed.ObjectEncoder;
import unnamed.AddOp;
import unnamed.AddUniqueOp;
import unnamed.DeleteOp;
import unnamed.IncrementOp;
import unnamed.RemoveOp;
import unnamed.SetOp;
import unnamed.JsonDecoder;
import unnamed.JsonConverter;
import unnamed.AssociationEncoder;
import unnamed.PointerEncoder;
import unnamed.JsonDigest;
import unnamed.ResultHolder;
import unnamed.FieldOperation;

public class LASObject {
    /**
     * Server field names for the update time and id; mergeJsonFields and toJsonSnapshot read and
     * write these keys.
     */
    public static final String FIELD_UPDATED_AT = "updatedAt";
    public static final String FIELD_OBJECT_ID = "objectId";
    private static final String logTag = LASObject.class.getName();

    private static final Map<Class<? extends LASObject>, String> classNames;
    /**
     * Registry filled by registerSubclass; create() and the constructor's type checks consult it.
     */
    private static final Map<String, Class<? extends LASObject>> subclassesByName;
    /**
     * Keys that checkKeyWritable rejects, so put, add, remove and delete can never target object
     * metadata.
     */
    private static final List<String> protectedKeys;

    /**
     * Per-key availability flag: applyOperation writes false for a delete operation and true
     * otherwise, and has() requires true.
     */
    private final Map<String, Boolean> availableKeys;
    /**
     * Per-key holder of the current value plus the pending operation (its target); every read,
     * write and merge goes through this map.
     */
    private final Map<String, ResultHolder> fieldStates;
    /**
     * Digest of each JSON container value taken when it was stored or merged, so
     * validateContainers can spot later in-place edits.
     */
    private final Map<String, JsonDigest> containerCache;
    /**
     * Merged pending operation per key; a non-empty map is what hasPendingOps and isDirty(key)
     * report.
     */
    private final Map<String, FieldOperation> dirtyOps;
    /**
     * Operations that the last encodeFields call put into a request body; resolvePending uses it
     * to tell sent operations from newer ones.
     */
    private final Map<String, FieldOperation> savedOps;

    private Date updatedAt;
    private Date createdAt;
    private String className;
    private String objectId;
    private boolean dataAvailable;
    /**
     * Set only by markAlwaysDirty(true); while set, isDirtyNow always returns true.
     */
    private boolean alwaysDirty;

    static {
        classNames = new ConcurrentHashMap();
        subclassesByName = new ConcurrentHashMap();
        protectedKeys = new ArrayList(Arrays.asList(new String[]{"objectId", "createdAt", "updatedAt", "className"}));
    }

    public LASObject() {
        this("_Automatic");
    }

    public LASObject(String className) {
        if (TextUtils.isEmpty(className)) {
            throw new IllegalArgumentException("You must specify a LAS class name when creating a new LASObject.");
        } else {
            // Subclasses built through the no-arg constructor get their name here; a subclass
            // without the annotation gets null and is then rejected by the registration check
            // below.
            if ("_Automatic".equals(className)) {
                className = classNameOf(this.getClass());
            }

            // A plain LASObject may not borrow a name that a registered subclass owns. For
            // example, if "Game" is registered to a subclass, new LASObject("Game") throws, and
            // create("Game") must be used instead.
            if (this.getClass().equals(LASObject.class) && subclassesByName.containsKey(className) && !((Class) subclassesByName.get(className)).isInstance(this)) {
                throw new IllegalArgumentException("You must create this type of LASObject using LASObject.create() or the proper subclass.");
            } else if (!isBuiltInClass(this.getClass()) && !this.getClass().equals(LASObject.class) && !this.getClass().equals(subclassesByName.get(className))) {
                throw new IllegalArgumentException("You must register this LASObject subclass before instantiating it.");
            } else {
                this.availableKeys = new HashMap();
                this.fieldStates = new HashMap();
                this.className = className;
                this.containerCache = new HashMap();
                this.dirtyOps = new HashMap();
                this.savedOps = new HashMap();
                this.dataAvailable = true;
                // Runs last because it writes the ACL through put and applyOperation, which need
                // all the maps above to exist.
                this.initDefaultACL();
            }
        }
    }

    /**
     * Results are cached only when non-null. A class without the annotation is looked up by
     * reflection on every call and yields null.
     */
    static String classNameOf(Class<? extends LASObject> clazz) {
        String className = (String) classNames.get(clazz);
        if (className == null) {
            LASClassName name;
            if ((name = clazz.getAnnotation(LASClassName.class)) == null) {
                className = null;
            } else {
                className = name.value();
                classNames.put(clazz, className);
            }
        }
        return className;
    }

    /**
     * Scans only this object's field values, descending through nested Lists and Maps, and returns
     * the child objects that report themselves dirty.
     */
    private <T extends LASObject> List<LASObject> collectDirty(boolean recurse) {
        ArrayList children = new ArrayList();
        collectDirtyFromFields(this, children, recurse);
        return children;
    }

    /**
     * Exposes the live map, not a copy, so callers see and can change this object's per-key
     * holders.
     */
    public static Map fieldStatesOf(LASObject obj) {
        return obj.fieldStates;
    }

    /**
     * Builds one batch body of DELETE commands. For example, class "Game" with id "abc" gives path
     * "/2.0/classes/Game/abc". Elements that are not LASObjects, and objects without an id, are
     * skipped. A JSON failure is logged and returns null.
     */
    public static JSONObject toDeleteBatchJson(Collection<?> objects) {
        JSONObject batch = new JSONObject();
        JSONArray jsonArrayBatch = new JSONArray();

        try {
            for (Object object : objects) {
                if (object instanceof LASObject) {
                    JSONObject deleteRestCommand = new JSONObject();
                    LASObject obj = (LASObject) object;
                    String className = obj.getClassName();
                    if (!TextUtils.isEmpty(obj.getObjectId())) {
                        deleteRestCommand.put("method", "DELETE");
                        deleteRestCommand.put("path", "/2.0/classes/" + className + "/" + obj.getObjectId());
                        jsonArrayBatch.put(deleteRestCommand);
                    }
                }
            }
            batch.put("requests", jsonArrayBatch);
            return batch;
        } catch (JSONException error) {
            LASLog.e(logTag, error);
            return null;
        }
    }

    /**
     * Called after every merge so each key's pending operation is either dropped as saved or
     * re-applied on top of the merged value.
     */
    private void resolveAll() {
        for (String key : this.fieldStates.keySet()) {
            this.resolvePending(key);
        }
    }

    /**
     * Runs the root's prepareForSave hook before traversal, so values it sets are seen by the
     * collector.
     */
    static void collectObjectsAndFiles(LASObject root, List<LASObject> obj, List<LASFile> fileList) {
        root.prepareForSave();
        collectReachable(root, obj, fileList);
    }

    private static void collectDirtyFromFields(LASObject root, List<LASObject> children, boolean recurse) {
        for (final Map.Entry<String, ResultHolder> entry : root.fieldStates.entrySet()) {
            collectDirtyObjects(entry.getValue().getValue(), children, recurse);
        }
    }

    private static void collectReachable(Object commandList, List<LASObject> objectList, List<LASFile> fileList) {
        // Both maps are keyed by identity rather than equals and hashCode. hashCode here depends
        // on className and objectId, so two copies of the same saved object stay distinct.
        IdentityHashMap<LASObject, LASObject> seenObjects = new IdentityHashMap();
        IdentityHashMap<LASObject, LASObject> ancestors = new IdentityHashMap();
        collectWithTracking(commandList, objectList, fileList, seenObjects, ancestors);
    }

    /**
     * Lets a caller supply its own seen and ancestor maps, so several traversals share one record of
     * visited objects.
     */
    public static void collectWithMaps(Object root, List objects, List files, IdentityHashMap seenObjects, IdentityHashMap ancestors) {
        collectWithTracking(root, objects, files, seenObjects, ancestors);
    }

    /**
     * Lists and Maps are entered recursively; a LASObject is collected only if isDirty() is true
     * and is not entered further here, since its own isDirty check covers its children.
     */
    private static void collectDirtyObjects(Object value, List<LASObject> children, boolean recurse) {
        if (value instanceof List) {
            for (Object item : (List) value) {
                collectDirtyObjects(item, children, recurse);
            }
        } else if (value instanceof Map) {
            for (Object item : ((Map) value).values()) {
                collectDirtyObjects(item, children, recurse);
            }
        } else if (value instanceof LASObject) {
            LASObject obj = (LASObject) value;
            if (obj.isDirty()) {
                children.add(obj);
            }
        }

    }

    /**
     * Runs each root's prepareForSave hook first, then traverses the whole list as one root so
     * shared children are collected once.
     */
    static <T extends LASObject> void collectAllObjects(List<T> commandList, List<LASObject> objectList, List<LASFile> fileList) {
        for (T obj : commandList) {
            obj.prepareForSave();
        }
        collectReachable(commandList, objectList, fileList);
    }

    private boolean isKeyAvailable(String key) {
        // A fully fetched object allows every key. Otherwise only keys that applyOperation or
        // mergeJsonFields have recorded in availableKeys are allowed.
        return this.isDataAvailable() || this.availableKeys.containsKey(key);
    }

    private static boolean isVisibleMember(Member member) {
        // A member passes if it is public, or if its class is in this package and the member is
        // neither private nor protected.
        return Modifier.isPublic(member.getModifiers()) || member.getDeclaringClass().getPackage().getName().equals("com.teltavo") && !Modifier.isPrivate(member.getModifiers()) && !Modifier.isProtected(member.getModifiers());
    }

    /**
     * Builds one batch body where an object without an id becomes a POST to its class path and an
     * object with one becomes a PUT to its own path. Each body comes from encodeFields, so
     * savedOps is reset and refilled for every object included. A JSON failure is logged and
     * returns null.
     */
    public static JSONObject toSaveBatchJson(Collection<?> objects) {
        JSONObject batch = new JSONObject();
        JSONArray jsonArrayBatch = new JSONArray();

        try {
            for (Object object : objects) {
                if (object instanceof LASObject) {
                    JSONObject jsonRestCommand = new JSONObject();
                    LASObject obj = (LASObject) object;
                    String className = obj.getClassName();

                    if (TextUtils.isEmpty(obj.getObjectId())) {
                        jsonRestCommand.put("method", "POST");
                        jsonRestCommand.put("path", "/2.0/classes/" + className);
                    } else {
                        jsonRestCommand.put("method", "PUT");
                        jsonRestCommand.put("path", "/2.0/classes/" + className + "/" + obj.getObjectId());
                    }

                    jsonRestCommand.put("body", obj.encodeFields(AssociationEncoder.getAssociationInstance()));
                    jsonArrayBatch.put(jsonRestCommand);
                }
            }
            batch.put("requests", jsonArrayBatch);
            return batch;
        } catch (JSONException error) {
            LASLog.e(logTag, error);
            return null;
        }
    }

    /**
     * setIncludeRoot(true) makes the root value itself eligible for the output lists as well as
     * what it reaches.
     */
    private static void collectWithTracking(Object root, List<LASObject> objects, List<LASFile> files, IdentityHashMap<LASObject, LASObject> seenObjects, IdentityHashMap<LASObject, LASObject> ancestors) {
        (new DependencyCollector(files, seenObjects, ancestors, objects)).setIncludeRoot(true).traverse(root);
    }

    /**
     * Stops reads of keys whose values were never fetched, for example on an object made by
     * createWithoutData with a non-empty id.
     */
    private void checkDataAvailable(String key) {
        if (!this.isKeyAvailable(key)) {
            throw new IllegalStateException(this.getClass().getSimpleName() + " has no data for this key.  Call fetchInBackground() to get the data.");
        }
    }

    /**
     * A container value that was edited in place has no pending operation of its own. Comparing
     * its current digest with the cached one and recording a SetOp on mismatch is how such edits
     * get saved. A container with no cached digest means it bypassed applyOperation and
     * mergeJsonFields, so it throws. A non-container value drops any stale digest.
     */
    private void updateContainerCache(String key, Object value) {
        if (LASConfig.isJsonContainer(value)) {
            JsonDigest oldDigest = containerCache.get(key);
            if (oldDigest == null) {
                throw new RuntimeException(getClass().getSimpleName() + " contains container item that isn't cached.");
            }
            JsonDigest currentDigest;
            try {
                currentDigest = new JsonDigest(value);
            } catch (JSONException error) {
                throw new RuntimeException(error);
            }

            if (!oldDigest.equals(currentDigest)) {
                this.applyOperation(key, new SetOp(value));
            }
        } else {
            containerCache.remove(key);
        }
    }

    /**
     * Passes recurse as true, so a dirty child anywhere in this object's fields makes the parent
     * dirty through isDirtyNow(true).
     */
    private boolean hasDirtyChildren() {
        return !collectDirty(true).isEmpty();
    }

    private static boolean isBuiltInClass(Class<? extends LASObject> subclass) {
        return LASUser.class.isAssignableFrom(subclass) || LASInstallation.class.isAssignableFrom(subclass) || LASRole.class.isAssignableFrom(subclass) || LASParam.class.isAssignableFrom(subclass) || LASPassport.class.isAssignableFrom(subclass);
    }

    /**
     * Takes a fresh baseline digest of every container after a merge, so server-supplied values do
     * not look like in-place edits.
     */
    private void cacheAllContainers() {
        for (final Map.Entry<String, ResultHolder> entry : this.fieldStates.entrySet()) {
            this.cacheContainer(entry.getKey(),
                    entry.getValue().getValue());
        }
    }

    private void cacheContainer(String key, Object value) {
        if (LASConfig.isJsonContainer(value)) {
            JsonDigest digest;
            try {
                digest = new JsonDigest(value);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            containerCache.put(key, digest);
        }
    }

    /**
     * Resolves the class's annotation name and delegates, so an unannotated class passes null to
     * the string overload.
     */
    public static <T extends LASObject> T create(Class<T> subClass) {
        return (T) create(classNameOf(subClass));
    }

    /**
     * Registered names are built through the subclass's no-arg constructor; checked reflection
     * failures are wrapped in a RuntimeException. Any other name yields a plain LASObject, which
     * the constructor accepts because that name is not registered.
     */
    public static <T extends LASObject> T create(String className) {
        LASObject obj;
        if (subclassesByName.containsKey(className)) {
            try {
                obj = subclassesByName.get(className).newInstance();
                return (T) obj;
            } catch (Exception error) {
                if (error instanceof RuntimeException) {
                    throw (RuntimeException) error;
                } else {
                    throw new RuntimeException("Failed to create instance of subclass.", error);
                }
            }
        } else {
            obj = new LASObject(className);
            return (T) obj;
        }
    }

    public static <T extends LASObject> T createWithoutData(Class<T> subclass, String objectId) {
        Validator.assertNotNull(subclass, "Class", false);
        return (T) createWithoutData(classNameOf(subclass), objectId);
    }

    /**
     * Builds a pointer-like object with only its id. An instance that already has pending
     * operations after construction is rejected. An empty id leaves the object fully available,
     * while a non-empty one marks it unfetched so reads throw until data is merged.
     */
    public static <T extends LASObject> T createWithoutData(String className, String objectId) {
        Validator.assertNotNull(objectId, "ObjectId");
        LASObject result = create(className);
        if (result.hasPendingOps()) {
            throw new IllegalArgumentException("A LASObject subclass default constructor must not make changes to the object that cause it to be dirty.");
        } else {
            result.setObjectId(objectId);
            if (!TextUtils.isEmpty(objectId)) {
                result.setDataAvailable(false);
            }
            return (T) result;
        }
    }

    /**
     * Run before encoding, snapshotting and dirty checks, so in-place container edits are turned
     * into SetOps first.
     */
    private void validateContainers() {
        for (final Map.Entry<String, ResultHolder> entry : this.fieldStates.entrySet()) {
            this.updateContainerCache(entry.getKey(), entry.getValue().getValue());
        }
    }

    /**
     * With validate true, a shared ACL is copied and stored back through setACL, so later edits
     * change only this object's copy. getACL and resolveACLUser pass false and return the stored
     * instance as is.
     */
    private LASACL fetchACL(boolean validate) {
        Object ACL = this.get("ACL");
        if (ACL == null) {
            return null;
        } else if (!(ACL instanceof LASACL)) {
            throw new RuntimeException("only ACLs can be stored in the ACL key");
        } else {
            LASACL defaultACL;
            if (validate && ((LASACL) ACL).isShared()) {
                defaultACL = ((LASACL) ACL).copy();
                this.setACL(defaultACL);
            } else {
                defaultACL = (LASACL) ACL;
            }

            return defaultACL;
        }
    }

    public static void registerSubclass(Class<? extends LASObject> subClass) {
        String className = classNameOf(subClass);
        if (className == null) {
            throw new IllegalArgumentException("No LASClassName annotation provided on " + subClass);
        } else {
            Constructor<? extends LASObject> defaultConstructor = null;
            if (subClass.getDeclaredConstructors().length > 0) {

                try {
                    defaultConstructor = subClass.getDeclaredConstructor();
                } catch (NoSuchMethodException error) {
                    throw new IllegalArgumentException("No default constructor provided for " + subClass);
                }

                if (!isVisibleMember(defaultConstructor)) {
                    throw new IllegalArgumentException("Default constructor for " + subClass + " is not accessible.");
                }
            }

            Class<? extends LASObject> previousSubclass = subclassesByName.get(className);
            // A class is not registered over a more specific subclass already registered under the
            // name. For example, registering LASUser after a subclass of LASUser keeps the
            // subclass.
            if (previousSubclass == null || !subClass.isAssignableFrom(previousSubclass)) {
                subclassesByName.put(className, subClass);
                // When the class for a built-in name changes, the cached current user,
                // installation or passport data is cleared so it is rebuilt as the new type.
                if (previousSubclass != null && !subClass.equals(previousSubclass)){
                    if (className.equals(classNameOf(LASUser.class))) {
                        LASUser.clearCurrentUser();
                    } else if (className.equals(classNameOf(LASInstallation.class))) {
                        LASInstallation.resetCurrentInstallation();
                    } else if (className.equals(classNameOf(LASPassport.class))) {
                        LASPassport.clearCache();
                    }
                }

            }
        }
    }

    /**
     * The built-in classes skip the registration check in the constructor through isBuiltInClass.
     * Registering them here still lets create() and the constructor resolve their names to the
     * right types.
     */
    static void registerBuiltInSubclasses() {
        registerSubclass(LASUser.class);
        registerSubclass(LASRole.class);
        registerSubclass(LASInstallation.class);
        registerSubclass(LASParam.class);
        registerSubclass(LASPassport.class);
        registerSubclass(LASCreative.class);
    }

    /**
     * With checkAvailable true, unfetched keys throw. A missing key returns null. Reading a shared ACL
     * stores a private copy first, and a relation is re-bound to this object and key before it is
     * returned.
     */
    Object getFieldValue(String key, boolean checkAvailable) {
        if (checkAvailable)
            checkDataAvailable(key);

        Object obj = null;
        if (fieldStates.containsKey(key)) {
            obj = fieldStates.get(key).getValue();
            if ((obj instanceof LASACL) && key.equals("ACL")) {
                LASACL holder = (LASACL) obj;
                if (holder.isShared()) {
                    setACL(holder.copy());
                    obj = getACL();
                }
            } else if (obj instanceof LASRelation) {
                ((LASRelation)obj).setParent(this, key);
            }
        }

        return obj;
    }

    /**
     * Only keys with a pending operation are encoded, and each encoded operation is recorded in
     * savedOps for resolvePending. A JSON failure logs and returns null, and savedOps keeps
     * whatever was recorded up to that point.
     */
    public JSONObject encodeFields(ObjectEncoder objectEncoder) {
        validateContainers();
        JSONObject result = new JSONObject();
        savedOps.clear();
        FieldOperation op;

        try {
            for (final Map.Entry<String, ResultHolder> entry : fieldStates.entrySet()) {
                if (entry.getValue().hasTarget()) {
                    op = entry.getValue().getTarget();
                    // An object without an id has no server value for add or increment to act on,
                    // so these operations are replaced by a SetOp of their accumulated value, and
                    // the key's holder is updated to match.
                    if (isTransient() && (op instanceof AddOp || op instanceof AddUniqueOp || op instanceof IncrementOp)) {
                        Object originalValue = op.getValue();
                        Object setValue;

                        if (op instanceof IncrementOp) {
                            setValue = originalValue;
                        } else {
                            // Unique-add operations may keep their values in a LinkedHashSet; this
                            // is turned into an ArrayList so it encodes as a list in insertion
                            // order.
                            if (originalValue instanceof LinkedHashSet) {
                                setValue = new ArrayList((LinkedHashSet) originalValue);
                            } else {
                                setValue = originalValue;
                            }
                        }
                        op = new SetOp(setValue);
                        entry.getValue().setTarget(op);
                    }
                    Object encoded = op.encode(objectEncoder);
                    result.put(entry.getKey(), encoded);
                    savedOps.put(entry.getKey(), op);
                }
            }
        } catch (JSONException error) {
            LASLog.e(logTag, error);
            return null;
        }

        return result;
    }

    public void setValue(String key, Object value) {
        this.applyOperation(key, new SetOp(value));
    }

    /**
     * Every write goes through this method. The operation computes the new value from the old one,
     * is merged with any earlier pending operation for the key, and the merged result becomes both
     * the holder's target and the dirtyOps entry. For example, increment by 2 and then by 3 on a
     * value of 1 gives 6, with one merged pending operation.
     */
    void applyOperation(String key, FieldOperation operation) {
        if (!fieldStates.containsKey(key))
            fieldStates.put(key, new ResultHolder());

        Object oldValue = this.fieldStates.get(key).getValue();
        Object newValue = operation.resolve(oldValue, this, key);
        this.fieldStates.get(key).setValue(newValue);
        operation = operation.merge(this.fieldStates.get(key).getTarget());
        this.fieldStates.get(key).setTarget(operation);

        // A delete operation marks the key unavailable, so has() returns false although the key
        // stays in fieldStates.
        if (operation instanceof DeleteOp) {
            this.availableKeys.put(key, false);
        } else {
            this.availableKeys.put(key, true);
        }

        this.dirtyOps.put(key, operation);
        // Re-caching here gives a stored container a baseline, so it is seen as clean until it is
        // edited in place.
        this.cacheContainer(key, newValue);
    }

    /**
     * Drops any "number" entry before the merge. No existing holders are removed, so every key
     * keeps its pending operation, which resolveAll then settles.
     */
    public void mergeFromJson(JSONObject jsonObj) {
        if (jsonObj.has("number")) {
            jsonObj.remove("number");
        }

        mergeJsonFields(jsonObj, false);
        this.resolveAll();
    }

    /**
     * Writes server values straight into holders without creating operations, so they do not make
     * the object dirty. Once dataAvailable is true it stays true here, whatever isComplete is.
     */
    void mergeJsonFields(JSONObject jsonObj, boolean isComplete) {
        dataAvailable = dataAvailable || isComplete;
        try {
            Iterator<String> iter = jsonObj.keys();
            while (iter.hasNext()) {
                String key = iter.next();

                // An id already set locally is never overwritten by a merge.
                if (FIELD_OBJECT_ID.equals(key)) {
                    if (objectId == null) {
                        setObjectId(jsonObj.getString(key));
                    }
                } else if ("createdAt".equals(key)) {
                    String dateString = jsonObj.getString(key);
                    if (dateString != null) {
                        createdAt = LASUtils.stringToDate(dateString);
                    }
                } else if (FIELD_UPDATED_AT.equals(key)) {
                    String dateString = jsonObj.getString(key);
                    if (dateString != null) {
                        updatedAt = LASUtils.stringToDate(dateString);
                    }
                } else if ("ACL".equals(key)) {
                    // Unlike other keys, the ACL goes through setACL and put, so it passes the key
                    // checks and leaves a pending operation.
                    LASACL newACL = LASACL.createFromJson(jsonObj.getJSONObject(key));
                    setACL(newACL);
                } else if ("__type".equals(key) || "className".equals(key)) {
                    // __type and className are not stored as fields; className is already kept in its own property.
                } else {
                    Object decoded = JsonDecoder.decode(jsonObj.get(key));
                    Object value = decoded;

                    // A decoded operation contributes only its value; an existing holder is reused
                    // so its pending operation survives the merge.
                    if (decoded instanceof FieldOperation) {
                        value = ((FieldOperation) decoded).getValue();
                    }

                    ResultHolder holder;
                    if (fieldStates.containsKey(key)) {
                        holder = fieldStates.get(key);
                    } else {
                        holder = new ResultHolder();
                    }

                    holder.setValue(value);
                    fieldStates.put(key, holder);
                    availableKeys.put(key, true);
                }
            }

            // A reply carrying only createdAt, for example from a create, also sets updatedAt to
            // that time.
            if (updatedAt == null && createdAt != null) {
                updatedAt = createdAt;
            }

            // Runs after all values are written so each container's baseline matches the merged
            // data.
            cacheAllContainers();
        } catch (JSONException e) {
            LASLog.e(logTag, e);
        }
    }

    public void add(String key, Object value) {
        this.addAll(key, Arrays.asList(value));
    }

    /**
     * Appends to the list held under key. On an object without an id, encodeFields sends the
     * result as a plain set.
     */
    public void addAll(String key, Collection<?> values) {
        this.checkKeyWritable(key);
        this.applyOperation(key, new AddOp(values));
    }

    /**
     * Adds values not already present, using AddUniqueOp, which encodeFields also turns into a
     * set for objects without an id.
     */
    public void addAllUnique(String key, Collection<?> uniques) {
        this.checkKeyWritable(key);
        this.applyOperation(key, new AddUniqueOp(uniques));
    }

    public void addUnique(String key, Object value) {
        this.addAllUnique(key, Arrays.asList(value));
    }

    /**
     * Encodes current values rather than pending operations, together with id, timestamps and
     * class name. This gives a full picture of the object for local storage, and a JSON failure
     * returns null.
     */
    JSONObject toJsonSnapshot(ObjectEncoder objectEncoder) {
        JSONObject result = new JSONObject();
        this.validateContainers();

        try {
            for (final Map.Entry<String, ResultHolder> entry : fieldStates.entrySet()) {
                Object encoded = JsonConverter.encodeValue(entry.getValue().getValue(),
                        objectEncoder);
                result.put(entry.getKey(), encoded);
            }

            if (createdAt != null) {
                result.put("createdAt", LASUtils.dateToString(this.getCreatedAt()));
            }

            if (updatedAt != null) {
                result.put(FIELD_UPDATED_AT, LASUtils.dateToString(this.getUpdatedAt()));
            }

            if (objectId != null) {
                result.put(FIELD_OBJECT_ID, this.getObjectId());
            }

            result.put("className", this.getClassName());

        } catch (JSONException e) {
            LASLog.e(logTag, e);
            return null;
        }

        return result;
    }

    /**
     * With isComplete true, every key without a pending operation is dropped, so the reply replaces
     * the object's clean data. Otherwise only clean keys that the reply also contains are dropped.
     * Either way, keys with pending operations are kept, and resolveAll afterwards drops the sent
     * operations and re-applies the rest.
     */
    public void mergeServerJson(JSONObject jsonObject, boolean isComplete) {
        if (isComplete) {
            Iterator<Map.Entry<String, ResultHolder>> iter = fieldStates.entrySet().iterator();
            while (iter.hasNext()) {
                if (iter.next().getValue().getTarget() == null) {
                    iter.remove();
                }
            }
        } else {
            Iterator<Map.Entry<String, ResultHolder>> iter = fieldStates.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, ResultHolder> entry = iter.next();
                if (jsonObject.has(entry.getKey()) && entry.getValue().getTarget() == null) {
                    iter.remove();
                }
            }
        }

        mergeJsonFields(jsonObject, isComplete);
        this.resolveAll();
    }

    public void setDataAvailable(boolean flag) {
        this.dataAvailable = flag;
    }

    public void mergeFromServer(JSONObject jsonObj) {
        this.mergeServerJson(jsonObj, true);
    }

    /**
     * Container edits are turned into operations first, so isDirtyNow reports them. An object with
     * no id always counts as dirty, and checkChildren also counts dirty children.
     */
    public boolean isDirtyNow(boolean checkChildren) {
        validateContainers();
        return alwaysDirty || isTransient() || hasPendingOps() || (checkChildren && hasDirtyChildren());
    }

    /**
     * Deletes every current key through delete. Keys whose value is already null are skipped, and
     * a protected key, or a key on a read-only object, throws.
     */
    public void clear() {
        for (final String key : this.keySet()) {
            this.delete(key);
        }
    }

    public boolean containsKey(String key) {
        return this.fieldStates.containsKey(key);
    }

    public void markAlwaysDirty(boolean flag) {
        if (flag) {
            alwaysDirty = true;
        }
    }

    /**
     * Uses get, so an unfetched key throws before anything is recorded, and a null or missing
     * value records no operation.
     */
    public void delete(String key) {
        this.checkKeyWritable(key);
        if (this.get(key) != null) {
            this.applyOperation(key, DeleteOp.getInstance());
        }
    }

    boolean isProtectedKey(String key) {
        return protectedKeys.contains(key);
    }

    /**
     * A pending operation that is still the one the last encoded request sent is cleared from the
     * holder and from dirtyOps. One changed or added since is applied again on top of the merged
     * value. The key is removed from savedOps in both cases, so each sent operation is settled only
     * once.
     */
    void resolvePending(String key) {
        FieldOperation value = this.fieldStates.get(key).getTarget();
        if (value != null && this.savedOps.get(key) == value) {
            fieldStates.get(key).setTarget(null);
            dirtyOps.remove(key);
        } else if (value != null) {
            // Cleared first, so the re-applied operation is not merged with itself.
            fieldStates.get(key).setTarget(null);
            this.applyOperation(key, value);
        }

        savedOps.remove(key);
    }

    /**
     * Synchronized so two saves on this object do not interleave; the pointer encoder writes
     * linked objects as references, not inline copies.
     */
    synchronized JSONObject saveToFile(String fileName) {
        FileHandle directory = LASConfig.getFilesDirectory();
        JSONObject object = this.toJsonSnapshot(PointerEncoder.getInstance());
        FileHandle file = FileHandles.absolute(directory, fileName);
        file.writeJSONObject(object);
        return object;
    }

    public Object get(String key) {
        return this.getFieldValue(key, true);
    }

    public LASACL getACL() {
        return this.fetchACL(false);
    }

    /**
     * A missing or non-Boolean value reads as false.
     */
    public boolean getBoolean(String key) {
        Object obj = this.get(key);
        return obj instanceof Boolean ? (Boolean) obj : false;
    }

    public byte[] getBytes(String key) {
        Object obj = this.get(key);
        return obj instanceof byte[] ? (byte[]) ((byte[]) obj) : null;
    }

    public String getClassName() {
        return this.className;
    }

    /**
     * Returns a copy, so changing the returned Date does not change this object.
     */
    public Date getCreatedAt() {
        return this.createdAt == null ? null : new Date(this.createdAt.getTime());
    }

    public Date getDate(String key) {
        Object obj = this.get(key);
        return obj instanceof Date ? (Date) obj : null;
    }

    /**
     * Missing or non-numeric values read as 0.0; getInt and getLong likewise fall back to 0.
     */
    public double getDouble(String key) {
        Number temp = this.getNumber(key);
        return temp != null ? temp.doubleValue() : 0.0D;
    }

    public int getInt(String key) {
        Number temp = this.getNumber(key);
        return temp != null ? temp.intValue() : 0;
    }

    /**
     * A List value is converted to a JSONArray and stored back through setValue, which records a
     * SetOp, so this read leaves the key dirty.
     */
    public JSONArray getJSONArray(String key) {
        Object obj = this.get(key);

        if (obj instanceof JSONArray) {
            return (JSONArray) obj;
        } else if (obj instanceof List) {
            JSONArray json = (JSONArray) JsonConverter.encodeValue(obj, PointerEncoder.getInstance());
            this.setValue(key, json);
            return json;
        } else {
            return null;
        }
    }

    /**
     * A Map value is converted to a JSONObject and stored back as a SetOp, so this read also
     * leaves the key dirty.
     */
    public JSONObject getJSONObject(String key) {
        this.checkDataAvailable(key);
        if (!this.fieldStates.containsKey(key)) {
            return null;
        }
        Object obj = this.fieldStates.get(key).getValue();

        if (obj instanceof Map) {
            obj = JsonConverter.encodeValue(obj, PointerEncoder.getInstance());
            this.setValue(key, obj);
        }

        return obj instanceof JSONObject ? (JSONObject) obj : null;
    }

    public LASFile getLASFile(String key) {
        Object obj = this.get(key);
        return obj instanceof LASFile ? (LASFile) obj : null;
    }

    public LASGeoPoint getLASGeoPoint(String key) {
        Object obj = this.get(key);
        return obj instanceof LASGeoPoint ? (LASGeoPoint) obj : null;
    }

    public LASObject getLASObject(String key) {
        Object obj = this.get(key);
        return obj instanceof LASObject ? (LASObject) obj : null;
    }

    public LASUser getLASUser(String key) {
        Object obj = this.get(key);
        return obj instanceof LASUser ? (LASUser) obj : null;
    }

    /**
     * Reverse of getJSONArray: a JSONArray is decoded to a List and stored back as a SetOp.
     */
    public <T> List<T> getList(String key) {
        Object obj = this.get(key);

        if (obj instanceof JSONArray) {
            JSONArray json = (JSONArray) obj;
            List list = JsonDecoder.decodeList(json);
            this.setValue(key, list);
            return list;
        } else {
            return obj instanceof List ? (List<T>) obj : null;
        }
    }

    public long getLong(String key) {
        Number temp = this.getNumber(key);
        return temp != null ? temp.longValue() : 0L;
    }

    /**
     * A JSONObject is decoded into a new Map on each call without being stored back, so edits to
     * the returned Map are not saved.
     */
    public <V> Map<String, V> getMap(String key) {
        Object value = this.get(key);
        return value instanceof JSONObject ? (Map<String, V>) JsonDecoder.decodeMap((JSONObject) value) : (value instanceof Map ? (Map) value : null);
    }

    public Number getNumber(String key) {
        Object value = this.get(key);
        return (Number) (value instanceof Number ? (Number) value : null);
    }

    public String getObjectId() {
        return this.objectId;
    }

    /**
     * Returns the stored relation bound to this object and key. If none is stored, a new relation
     * replaces any other value in a holder with no pending operation, so the key is not marked
     * dirty.
     */
    public <T extends LASObject> LASRelation<T> getRelation(String key) {
        LASRelation result;
        if (fieldStates.containsKey(key)) {
            Object obj = this.fieldStates.get(key).getValue();
            if (obj instanceof LASRelation) {
                result = (LASRelation) obj;
                result.setParent(this, key);
            } else {
                result = new LASRelation(this, key);
                ResultHolder holder = new ResultHolder();
                holder.setValue(result);
                this.fieldStates.put(key, holder);
            }
        } else {
            result = new LASRelation(this, key);
            ResultHolder holder = new ResultHolder();
            holder.setValue(result);
            this.fieldStates.put(key, holder);
        }

        return result;
    }

    public String getString(String key) {
        Object value = this.get(key);
        return (String) (value instanceof String ? (String) value : null);
    }

    public Date getUpdatedAt() {
        return this.updatedAt == null ? null : new Date(this.updatedAt.getTime());
    }

    /**
     * A read-only object rejects every write; otherwise only the protected metadata keys are
     * refused.
     */
    void checkKeyWritable(String key) {
        Validator.assertNotNull(key, "key");
        if (this instanceof IObjectReadOnly) {
            throw new IllegalArgumentException("object is readonly");
        } else if (this.isProtectedKey(key)) {
            throw new IllegalArgumentException("Protected field \"" + key + "\" could not be set or delete.");
        }
    }

    /**
     * False for a missing key, for one known only from a holder with no availability record, and
     * for a key whose last operation was a delete.
     */
    public boolean has(String key) {
        return this.fieldStates.containsKey(key) && this.availableKeys.containsKey(key) && this.availableKeys.get(key);
    }

    /**
     * An object without an id uses identity hashing. With an id, the hash combines class name and
     * id. For example, class "A" (hash 65) and id "x" (hash 120) give 31 × (31 + 65) + 120 = 3096,
     * so two instances of the same stored object hash alike.
     */
    @Override
    public int hashCode() {
        if (TextUtils.isEmpty(this.objectId)) {
            return super.hashCode();
        } else {
            int hashCode = 31 + (this.getClassName() == null ? 0 : this.getClassName().hashCode());
            return 31 * hashCode + (this.objectId == null ? 0 : this.objectId.hashCode());
        }
    }

    public void increment(String key) {
        this.increment(key, 1);
    }

    public void increment(String key, Number amount) {
        this.applyOperation(key, new IncrementOp(amount));
    }

    public boolean isDataAvailable() {
        return this.dataAvailable;
    }

    public boolean isDirty() {
        return this.isDirtyNow(true);
    }

    /**
     * Whether the key has a pending operation that has not been saved yet.
     */
    public boolean isDirty(String key) {
        return dirtyOps.containsKey(key);
    }

    /**
     * Having no id, null or empty, is what marks an object as not yet on the server.
     */
    public boolean isTransient() {
        return TextUtils.isEmpty(this.getObjectId());
    }

    public Set<String> keySet() {
        return Collections.unmodifiableSet(this.fieldStates.keySet());
    }

    /**
     * Applied on every construction through put, so a default ACL, when one is configured, leaves
     * a pending ACL operation.
     */
    void initDefaultACL() {
        if (this.shouldSetDefaultACL() && LASACL.getDefaultACL() != null) {
            this.setACL(LASACL.getDefaultACL());
        }

    }

    public void onInit() {
    }

    /**
     * The value must be a type that LASConfig.isSupportedType accepts; the assertion on value
     * passes true as its third argument, while the key check passes false.
     */
    public void put(String key, Object value) {
        this.checkKeyWritable(key);
        Validator.assertNotNull(key, "Key", false);
        Validator.assertNotNull(value, "Value", true);

        if (!LASConfig.isSupportedType(value)) {
            throw new IllegalArgumentException("invalid type for value: " + value.getClass().toString());
        }

        this.applyOperation(key, new SetOp(value));
    }

    boolean shouldSetDefaultACL() {
        return true;
    }

    public void removeAll(String key, Collection<?> values) {
        this.checkKeyWritable(key);
        this.applyOperation(key, new RemoveOp(values));
    }

    List<String> getProtectedKeys() {
        return protectedKeys;
    }

    /**
     * Goes through put, so the ACL write is validated like any other write and recorded as a
     * pending SetOp.
     */
    public void setACL(LASACL newACL) {
        this.put("ACL", newACL);
    }

    public void setObjectId(String newObjectId) {
        this.objectId = newObjectId;
    }

    /**
     * Whether every object this one reaches, excluding itself, has an id: the holder starts as
     * true, and the guard clears it at the first transient object.
     */
    boolean reachesOnlySavedObjects() {
        final ResultHolder flagHolder = new ResultHolder();
        flagHolder.setValue(Boolean.valueOf(true));

        (new TransientObjectGuard(this, flagHolder))
                .setIncludeRoot(false).setTraverseObjects(true).traverse(this);

        return (Boolean) flagHolder.getValue();
    }

    /**
     * Hook run on each root before collectObjectsAndFiles and collectAllObjects traverse it.
     */
    public void prepareForSave() {
        validateSave();
    }

    /**
     * Checked by prepareForSave before the object is sent; subclasses refuse a save here.
     */
    void validateSave() {
    }

    /**
     * Where a save ends: the server's reply is merged in and the sent operations are settled.
     * Subclasses add their own work after calling super.
     */
    public void afterSave(JSONObject serverData) {
        serverData.remove("number");
        mergeServerJson(serverData, false);
    }

    /**
     * Where a fetch ends: the server's data replaces the clean values, then values kept on the
     * device are derived again.
     */
    public void afterFetch(JSONObject serverData) {
        mergeFromServer(serverData);
        rebuildEstimatedData();
    }

    /**
     * Re-derives values that the device supplies after a fetch merged the server's data.
     */
    void rebuildEstimatedData() {
    }

    /**
     * After the server confirmed a delete the object is no longer stored there, so it counts as
     * new again.
     */
    public void setDeleted(boolean deleted) {
        if (deleted) {
            setObjectId(null);
            createdAt = null;
            updatedAt = null;
        }
    }

    /**
     * Writes a value, or applies the given operation, without the writable-key check, for the
     * SDK's own fields.
     */
    void performPut(String key, Object value) {
        applyOperation(key, value instanceof FieldOperation ? (FieldOperation) value : new SetOp(value));
    }

    /**
     * Drops the key's pending operation, so it is not sent.
     */
    void clearPendingOperation(String key) {
        if (fieldStates.containsKey(key)) {
            fieldStates.get(key).setTarget(null);
        }
        dirtyOps.remove(key);
    }

    /**
     * An ACL naming the current-user placeholder is bound to the current user before it is
     * encoded; if it still has no resolved user, it throws.
     */
    public void resolveACLUser() {
        if (this.isKeyAvailable("ACL")) {
            LASACL acl = this.fetchACL(false);
            if (acl != null) {
                if (acl.hasUnresolvedUser()) {
                    acl.resolveUser(LASUser.getCurrentUser());
                    if (acl.hasUnresolvedUser()) {
                        throw new IllegalStateException("ACL has an unresolved LASUser. Save or sign up before attempting to serialize the ACL.");
                    }
                }
            }
        }
    }

    /**
     * Covers only recorded operations; isDirtyNow adds the always-dirty flag, unsaved status and
     * dirty children.
     */
    boolean hasPendingOps() {
        return !this.dirtyOps.isEmpty();
    }
}
