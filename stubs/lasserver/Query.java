// Stand-in for the SDK's backend server (not part of the app): see the class comment below.
package lasserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Stand-in for the SDK's backend server: the `where` conditions, the order and the `__op`
 * field operations it applies to the stored objects.
 */
final class Query {
    private final Store store;

    Query(Store store) {
        this.store = store;
    }

    /** The stored objects of a class that match where (all of them when where is null). */
    List<JsonObject> find(String className, JsonObject where) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : store.all(className)) {
            if (where == null || matches(className, o, where)) {
                found.add(o);
            }
        }
        return found;
    }

    /** A where value arrives as a JSON string from the client, nested ones as objects. */
    static JsonObject whereOf(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? JsonParser.parseString(e.getAsString()).getAsJsonObject() : e.getAsJsonObject();
    }

    boolean matches(String className, JsonObject o, JsonObject where) {
        for (Map.Entry<String, JsonElement> c : where.entrySet()) {
            String key = c.getKey();
            JsonElement cond = c.getValue();
            if (key.equals("$or")) {
                boolean any = false;
                for (JsonElement w : cond.getAsJsonArray()) {
                    any |= matches(className, o, w.getAsJsonObject());
                }
                if (!any) {
                    return false;
                }
            } else if (key.equals("$relatedTo")) {
                JsonObject ptr = cond.getAsJsonObject().getAsJsonObject("object");
                JsonObject parent = store.get(str(ptr, "className"), str(ptr, "objectId"));
                JsonElement relation = parent == null ? null : parent.get(str(cond.getAsJsonObject(), "key"));
                if (!contains(relation, pointer(className, str(o, "objectId")))) {
                    return false;
                }
            } else if (!fieldMatches(className, o.get(key), cond)) {
                return false;
            }
        }
        return true;
    }

    private boolean fieldMatches(String className, JsonElement v, JsonElement cond) {
        if (!cond.isJsonObject() || cond.getAsJsonObject().has("__type")
                || !cond.getAsJsonObject().keySet().stream().allMatch(k -> k.startsWith("$"))) {
            return eqOrContains(v, cond);
        }
        JsonObject ops = cond.getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : ops.entrySet()) {
            JsonElement a = e.getValue();
            int c = compare(v, a);
            boolean ok;
            switch (e.getKey()) {
                case "$in": ok = anyIn(v, a.getAsJsonArray()); break;
                case "$nin": ok = !anyIn(v, a.getAsJsonArray()); break;
                case "$all":
                    ok = true;
                    for (JsonElement x : a.getAsJsonArray()) {
                        ok &= contains(v, x);
                    }
                    break;
                case "$exists": ok = (v != null && !v.isJsonNull()) == a.getAsBoolean(); break;
                case "$ne": ok = !eqOrContains(v, a); break;
                case "$gt": ok = c > 0; break;
                case "$gte": ok = c >= 0; break;
                case "$lt": ok = c < 0 && c != Integer.MIN_VALUE; break;
                case "$lte": ok = c <= 0 && c != Integer.MIN_VALUE; break;
                case "$regular":
                    ok = v != null && v.isJsonPrimitive() && regex(a.getAsString()).matcher(v.getAsString()).find();
                    break;
                case "$inQuery": ok = inQuery(v, a.getAsJsonObject()); break;
                case "$notInQuery": ok = !inQuery(v, a.getAsJsonObject()); break;
                case "$select": ok = anyIn(v, select(className, a.getAsJsonObject())); break;
                case "$dontSelect": ok = !anyIn(v, select(className, a.getAsJsonObject())); break;
                case "$nearSphere":
                    ok = geo(v) != null && (!ops.has("$maxDistance")
                            || distance(geo(v), geo(a)) <= ops.get("$maxDistance").getAsDouble());
                    break;
                case "$maxDistance": ok = true; break;
                case "$geoWithin": {
                    JsonArray box = a.getAsJsonObject().getAsJsonArray("$box");
                    double[] p = geo(v);
                    double[] sw = geo(box.get(0));
                    double[] ne = geo(box.get(1));
                    ok = p != null && p[0] >= sw[0] && p[0] <= ne[0] && p[1] >= sw[1] && p[1] <= ne[1];
                    break;
                }
                default:
                    throw new LasServer.Fail(400, 400, "Unknown operator " + e.getKey());
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /** Whether a pointer value (or one in an array) points at an object matching the sub-query. */
    private boolean inQuery(JsonElement v, JsonObject sub) {
        JsonArray values = v != null && v.isJsonArray() ? v.getAsJsonArray() : single(v);
        for (JsonElement e : values) {
            if (e != null && e.isJsonObject() && e.getAsJsonObject().has("objectId")) {
                JsonObject ptr = e.getAsJsonObject();
                String cls = sub.has("className") ? str(sub, "className") : str(ptr, "className");
                JsonObject target = store.get(cls, str(ptr, "objectId"));
                JsonObject where = whereOf(sub.get("where"));
                if (target != null && (where == null || matches(cls, target, where))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The values of select.key in the results of select.query (its class, else this one). */
    private JsonArray select(String className, JsonObject select) {
        JsonObject sub = select.getAsJsonObject("query");
        String cls = sub.has("className") ? str(sub, "className") : className;
        JsonArray values = new JsonArray();
        for (JsonObject o : find(cls, whereOf(sub.get("where")))) {
            values.add(o.has(str(select, "key")) ? o.get(str(select, "key")) : JsonNull.INSTANCE);
        }
        return values;
    }

    /** Sorts by the comma-joined order keys ("-" = descending), else by distance for $nearSphere. */
    static void sort(List<JsonObject> list, String order, JsonObject where) {
        Comparator<JsonObject> by = null;
        if (order != null && !order.isEmpty()) {
            for (String k : order.split(",")) {
                String key = k.trim().startsWith("-") ? k.trim().substring(1) : k.trim();
                Comparator<JsonObject> c = (x, y) -> sortCompare(x.get(key), y.get(key));
                c = k.trim().startsWith("-") ? c.reversed() : c;
                by = by == null ? c : by.thenComparing(c);
            }
        } else if (where != null) {
            for (Map.Entry<String, JsonElement> e : where.entrySet()) {
                if (e.getValue().isJsonObject() && e.getValue().getAsJsonObject().has("$nearSphere")) {
                    double[] p = geo(e.getValue().getAsJsonObject().get("$nearSphere"));
                    by = Comparator.comparingDouble(o -> geo(o.get(e.getKey())) == null
                            ? Double.MAX_VALUE : distance(geo(o.get(e.getKey())), p));
                }
            }
        }
        if (by != null) {
            list.sort(by);
        }
    }

    static boolean isOp(JsonElement v) {
        return v.isJsonObject() && v.getAsJsonObject().has("__op");
    }

    /** Sets key to v, or applies v when it is an __op operation (Increment, Add, AddUnique, Remove, Delete). */
    static void apply(JsonObject o, String key, JsonElement v) {
        if (!isOp(v)) {
            o.add(key, v);
            return;
        }
        JsonObject op = v.getAsJsonObject();
        JsonElement old = o.get(key);
        String name = str(op, "__op");
        switch (name) {
            case "Delete":
                o.remove(key);
                return;
            case "Increment": {
                if (old != null && !old.isJsonNull() && !(old.isJsonPrimitive() && old.getAsJsonPrimitive().isNumber())) {
                    throw new LasServer.Fail(400, 400, "Cannot increment the non-number " + key);
                }
                Number n = old == null || old.isJsonNull() ? 0 : old.getAsNumber();
                Number amount = op.get("amount").getAsNumber();
                o.add(key, integral(n) && integral(amount) ? new JsonPrimitive(n.longValue() + amount.longValue())
                        : new JsonPrimitive(n.doubleValue() + amount.doubleValue()));
                return;
            }
            case "Add":
            case "AddUnique":
            case "Remove": {
                JsonArray list = old != null && old.isJsonArray() ? old.getAsJsonArray().deepCopy() : new JsonArray();
                for (JsonElement x : op.getAsJsonArray("objects")) {
                    if (name.equals("Remove")) {
                        for (int i = list.size() - 1; i >= 0; i--) {
                            if (eq(list.get(i), x)) {
                                list.remove(i);
                            }
                        }
                    } else if (name.equals("Add") || !contains(list, x)) {
                        list.add(x);
                    }
                }
                o.add(key, list);
                return;
            }
            default:
                throw new LasServer.Fail(400, 400, "Unknown operation " + name);
        }
    }

    private static boolean integral(Number n) {
        return n.toString().matches("-?\\d+");
    }

    /** A value equals the condition, or, when it is an array, holds it. */
    private static boolean eqOrContains(JsonElement v, JsonElement c) {
        return v != null && v.isJsonArray() && !c.isJsonArray() ? contains(v, c) : eq(v, c);
    }

    private static boolean anyIn(JsonElement v, JsonArray list) {
        for (JsonElement x : v != null && v.isJsonArray() ? v.getAsJsonArray() : single(v)) {
            if (contains(list, x)) {
                return true;
            }
        }
        return false;
    }

    private static boolean contains(JsonElement list, JsonElement x) {
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                if (eq(e, x)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static JsonArray single(JsonElement v) {
        JsonArray a = new JsonArray();
        a.add(v == null ? JsonNull.INSTANCE : v);
        return a;
    }

    static boolean eq(JsonElement a, JsonElement b) {
        return norm(a).equals(norm(b));
    }

    /** Dates compare by their iso text, pointers by class and id, numbers by value. */
    private static JsonElement norm(JsonElement e) {
        if (e == null) {
            return JsonNull.INSTANCE;
        }
        if (e.isJsonObject() && e.getAsJsonObject().has("__type")) {
            JsonObject o = e.getAsJsonObject();
            if ("Date".equals(str(o, "__type"))) {
                return new JsonPrimitive(str(o, "iso"));
            }
            if ("Pointer".equals(str(o, "__type")) || "Object".equals(str(o, "__type"))) {
                return new JsonPrimitive(str(o, "className") + "/" + str(o, "objectId"));
            }
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) {
            return new JsonPrimitive(e.getAsDouble());
        }
        return e;
    }

    /** Compares two numbers or two strings (dates included); MIN_VALUE when they do not compare. */
    private static int compare(JsonElement a, JsonElement b) {
        JsonElement x = norm(a);
        JsonElement y = norm(b);
        if (!x.isJsonPrimitive() || !y.isJsonPrimitive()) {
            return Integer.MIN_VALUE;
        }
        JsonPrimitive p = x.getAsJsonPrimitive();
        JsonPrimitive q = y.getAsJsonPrimitive();
        if (p.isNumber() && q.isNumber()) {
            return Double.compare(p.getAsDouble(), q.getAsDouble());
        }
        if (p.isString() && q.isString()) {
            return Integer.signum(p.getAsString().compareTo(q.getAsString()));
        }
        return Integer.MIN_VALUE;
    }

    /** A total order for sorting: missing values first, then numbers, then the rest by text. */
    private static int sortCompare(JsonElement a, JsonElement b) {
        int c = compare(a, b);
        if (c != Integer.MIN_VALUE) {
            return c;
        }
        return Integer.compare(rank(a), rank(b)) != 0 ? Integer.compare(rank(a), rank(b))
                : norm(a).toString().compareTo(norm(b).toString());
    }

    private static int rank(JsonElement e) {
        JsonElement n = norm(e);
        return n.isJsonNull() ? 0 : n.isJsonPrimitive() && n.getAsJsonPrimitive().isNumber() ? 1 : 2;
    }

    /** The client sends a regex as "/pattern/flags". */
    private static Pattern regex(String r) {
        int end = r.lastIndexOf('/');
        if (!r.startsWith("/") || end <= 0) {
            return Pattern.compile(r);
        }
        int flags = 0;
        for (char f : r.substring(end + 1).toCharArray()) {
            flags |= f == 'i' ? Pattern.CASE_INSENSITIVE : f == 'm' ? Pattern.MULTILINE
                    : f == 's' ? Pattern.DOTALL : f == 'x' ? Pattern.COMMENTS : 0;
        }
        return Pattern.compile(r.substring(1, end), flags);
    }

    private static double[] geo(JsonElement e) {
        if (e == null || !e.isJsonObject() || !e.getAsJsonObject().has("latitude")) {
            return null;
        }
        JsonObject o = e.getAsJsonObject();
        return new double[]{o.get("latitude").getAsDouble(), o.get("longitude").getAsDouble()};
    }

    /** The great-circle distance in radians. */
    private static double distance(double[] p, double[] q) {
        double lat1 = Math.toRadians(p[0]);
        double lat2 = Math.toRadians(q[0]);
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(Math.toRadians(q[1] - p[1]) / 2), 2);
        return 2 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    static JsonObject pointer(String className, String objectId) {
        JsonObject p = new JsonObject();
        p.addProperty("__type", "Pointer");
        p.addProperty("className", className);
        p.addProperty("objectId", objectId);
        return p;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }
}
