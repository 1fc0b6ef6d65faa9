// Stand-in for the SDK's backend server (not part of the app): see the class comment below.
package lasserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the SDK's backend server: a small REST server on 127.0.0.1 that serves, under
 * /2.0/, the contract the SDK's client code fixes (objects and queries, batch, users and sessions,
 * installations, files, private files, cloud config, parameters, push records, roles, passport and
 * coins, search, mail and analytics records) on its own JSON storage. It accepts one app id and client key.
 * Cloud functions are the app maker's server code and are not rebuilt: every name is unknown.
 * Payment receipts are billing: they are answered unpaid (not verified).
 * Start: {@code lasserver.LasServer <port> <appId> <clientKey> <dir>}.
 */
public final class LasServer {
    /** Fields that are stored but sent back only to their own session (the password never). */
    private static final Set<String> HIDDEN = Set.of("password", "sessionToken", "masterKey");
    /** Fields the server sets; a body cannot write them. */
    private static final Set<String> SERVER_SET =
            Set.of("objectId", "createdAt", "updatedAt", "className", "__type", "sessionToken");

    private final String appId;
    private final String clientKey;
    private final Store store;
    private final Query query;
    private final Object lock = new Object();
    private HttpServer server;

    public LasServer(String appId, String clientKey, File dir) {
        this.appId = appId;
        this.clientKey = clientKey;
        this.store = new Store(dir);
        this.query = new Query(store);
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 4) {
            System.err.println("usage: lasserver.LasServer <port> <appId> <clientKey> <storageDir>");
            System.exit(2);
        }
        int port = new LasServer(args[1], args[2], new File(args[3])).start(Integer.parseInt(args[0]));
        System.out.println("LAS server stand-in on http://127.0.0.1:" + port + "/2.0/");
    }

    /** Starts on the port (0 = any free one) and returns the bound port. */
    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/2.0/", this::serve);
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** An error answer: {"errorCode":code,"errorMessage":message} with an HTTP status. */
    static final class Fail extends RuntimeException {
        final int status;
        final int code;

        Fail(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }

        Reply reply() {
            return new Reply(status, obj("errorCode", code, "errorMessage", getMessage()));
        }
    }

    private static final class Reply {
        final int status;
        final JsonElement json;
        byte[] bytes;
        String type = "application/json; charset=utf-8";

        Reply(int status, JsonElement json) {
            this.status = status;
            this.json = json;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getRawPath().substring("/2.0/".length());
            String method = ex.getRequestMethod();
            Headers h = ex.getRequestHeaders();
            byte[] raw = ex.getRequestBody().readAllBytes();
            boolean upload = path.startsWith("files/");
            if (!(upload && method.equals("GET"))) {
                checkSign(h.getFirst("X-LAS-AppId"), h.getFirst("X-LAS-Request-Sign"));
            }
            JsonObject body = upload || raw.length == 0 ? new JsonObject()
                    : JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
            synchronized (lock) {
                reply = route(method, path, params(ex.getRequestURI().getRawQuery()), body, raw,
                        h.getFirst("Content-Type"), h.getFirst("X-LAS-Session-Token"));
            }
        } catch (Fail f) {
            reply = f.reply();
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException
                 | ClassCastException | NullPointerException | NumberFormatException e) {
            reply = new Fail(400, 400, "Bad request: " + e).reply();
        } catch (RuntimeException e) {
            reply = new Fail(500, 500, e.toString()).reply();
        }
        byte[] out = reply.bytes != null ? reply.bytes : reply.json.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** X-LAS-Request-Sign is md5hex(timestamp + clientKey) + "," + timestamp. */
    private void checkSign(String id, String sign) {
        int comma = sign == null ? -1 : sign.lastIndexOf(',');
        if (!appId.equals(id) || comma < 0
                || !md5(sign.substring(comma + 1) + clientKey).equals(sign.substring(0, comma))) {
            throw new Fail(401, 401, "Authentication failed");
        }
    }

    private Reply route(String method, String path, Map<String, String> params, JsonObject body,
                        byte[] raw, String type, String token) {
        String[] p = path.split("/");
        String id = p.length > 1 ? p[1] : null;
        switch (p[0]) {
            case "classes":
                if (p.length == 3 && p[2].equals("query")) {
                    need(method, "POST");
                    return ok(find(className(id), body));
                }
                if ("_User".equals(id)) {
                    return users(method, Arrays.copyOfRange(p, 1, p.length), body, token);
                }
                return objects(method, className(id), p.length > 2 ? p[2] : null, body);
            case "users":
                return users(method, p, body, token);
            case "login":
                need(method, "POST");
                return login(body);
            case "requestPasswordReset":
            case "requestEmailVerify":
                need(method, "POST");
                if (one("_User", "email", Query.str(body, "email")) == null) {
                    throw new Fail(404, 101, "No user found with email " + Query.str(body, "email") + ".");
                }
                return record("_EmailRequest", obj("type", p[0], "email", Query.str(body, "email")));
            case "installations":
                return installations(method, p, body);
            case "roles":
                return objects(method, "_Role", id, body);
            case "batch":
                need(method, "POST");
                return batch(body, token);
            case "files":
                if (id == null) {
                    throw new Fail(400, 400, "A file name is required.");
                }
                return files(method, URLDecoder.decode(id, StandardCharsets.UTF_8), raw, type);
            case "cconfigs":
                need(method, "POST");
                return cloudConfig(body);
            case "cparams":
                need(method, "GET");
                return parameters(params);
            case "push":
                need(method, "POST");
                return push(body);
            case "passport":
                return passport(method, Arrays.copyOfRange(p, 1, p.length), body, token);
            case "privatefiles":
                return privateFiles(method, Arrays.copyOfRange(p, 1, p.length), params, body, token);
            case "search":
                need(method, "POST");
                return search(className(id), p.length > 2 && p[2].equals("_count"), body);
            case "mails":
                need(method, "POST");
                for (String k : List.of("templateName", "from", "to")) {
                    if (!body.has(k)) {
                        throw new Fail(400, 400, k + " is required.");
                    }
                }
                return record("_Mail", body);
            case "ana":
                need(method, "POST");
                if (!path.equals("ana/at")) {
                    throw new Fail(404, 404, "No endpoint " + method + " /2.0/" + path);
                }
                return record("_Analytics", body);
            case "functions":
                throw new Fail(404, 101, "Function " + id + " not found.");
            case "receipts":
                throw new Fail(402, 402, "Receipt not verified.");
            default:
                throw new Fail(404, 404, "No endpoint " + method + " /2.0/" + path);
        }
    }

    // ---- objects

    private Reply objects(String method, String cls, String id, JsonObject body) {
        if (id == null) {
            if (method.equals("GET")) {
                return ok(find(cls, new JsonObject()));
            }
            need(method, "POST");
            return create(cls, new JsonObject(), body);
        }
        JsonObject o = found(cls, id);
        switch (method) {
            case "GET":
                return ok(out(o));
            case "PUT":
                return ok(update(cls, o, body));
            case "DELETE":
                store.remove(cls, id);
                return ok(obj("number", 1));
            default:
                throw notAllowed(method);
        }
    }

    private Reply create(String cls, JsonObject o, JsonObject body) {
        JsonObject result = write(o, body);
        store.insert(cls, o);
        for (String k : List.of("objectId", "createdAt", "updatedAt")) {
            result.add(k, o.get(k));
        }
        return new Reply(201, result);
    }

    private JsonObject update(String cls, JsonObject o, JsonObject body) {
        JsonObject result = write(o, body);
        o.addProperty("updatedAt", Store.now());
        store.save(cls);
        result.addProperty("number", 1);
        result.add("updatedAt", o.get("updatedAt"));
        return result;
    }

    /** Applies the body's fields and operations, all or none; returns the values operations produced. */
    private static JsonObject write(JsonObject o, JsonObject body) {
        JsonObject next = o.deepCopy();
        JsonObject produced = new JsonObject();
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (!SERVER_SET.contains(e.getKey())) {
                Query.apply(next, e.getKey(), e.getValue());
                if (Query.isOp(e.getValue()) && next.has(e.getKey())) {
                    produced.add(e.getKey(), next.get(e.getKey()));
                }
            }
        }
        o.keySet().clear();
        next.entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        return produced;
    }

    /** A query body: where (a JSON string), limit, skip, order, keys, include, count. */
    private JsonObject find(String cls, JsonObject body) {
        JsonObject where = Query.whereOf(body.get("where"));
        List<JsonObject> list = query.find(cls, where);
        Query.sort(list, Query.str(body, "order"), where);
        boolean count = body.has("count") && !body.get("count").getAsString().matches("0|false");
        int limit = body.has("limit") ? body.get("limit").getAsInt() : count ? 0 : Integer.MAX_VALUE;
        int skip = body.has("skip") ? body.get("skip").getAsInt() : 0;
        Set<String> keys = split(Query.str(body, "keys"));
        Set<String> include = split(Query.str(body, "include"));
        JsonObject result = new JsonObject();
        JsonArray results = new JsonArray();
        for (int i = skip; i < list.size() && results.size() < limit; i++) {
            JsonObject o = out(list.get(i));
            if (keys != null) {
                o.keySet().removeIf(k -> !keys.contains(k) && !SERVER_SET.contains(k));
            }
            for (String k : include == null ? Set.<String>of() : include) {
                JsonObject ptr = o.has(k) && o.get(k).isJsonObject() ? o.getAsJsonObject(k) : null;
                JsonObject target = store.get(Query.str(ptr, "className"), Query.str(ptr, "objectId"));
                if (target != null) {
                    JsonObject full = out(target);
                    full.addProperty("__type", "Object");
                    full.addProperty("className", Query.str(ptr, "className"));
                    o.add(k, full);
                }
            }
            results.add(o);
        }
        if (!count || limit > 0) {
            result.add("results", results);
        }
        if (count) {
            result.addProperty("count", list.size());
        }
        return result;
    }

    /** {"requests":[{method,path:"/2.0/...",body}]} answers each with its reply, or {"error":...}. */
    private Reply batch(JsonObject body, String token) {
        JsonArray answers = new JsonArray();
        for (JsonElement e : body.getAsJsonArray("requests")) {
            JsonObject r = e.getAsJsonObject();
            Reply reply;
            try {
                String path = Query.str(r, "path");
                if (path == null || !path.startsWith("/2.0/") || path.startsWith("/2.0/batch")) {
                    throw new Fail(400, 400, "Bad batch path " + path);
                }
                String[] pq = path.substring("/2.0/".length()).split("\\?", 2);
                JsonObject b = r.has("body") ? r.getAsJsonObject("body") : new JsonObject();
                reply = route(Query.str(r, "method"), pq[0], params(pq.length > 1 ? pq[1] : null),
                        b, new byte[0], null, token);
            } catch (Fail f) {
                reply = f.reply();
            }
            answers.add(reply.status < 400 ? reply.json : obj("error", reply.json));
        }
        return ok(answers);
    }

    // ---- users and sessions

    private Reply users(String method, String[] p, JsonObject body, String token) {
        String sub = p.length > 1 ? p[1] : null;
        if (sub == null) {
            if (method.equals("GET")) {
                return ok(find("_User", new JsonObject()));
            }
            need(method, "POST");
            JsonElement auth = body.get("authData");
            if (auth != null && auth.isJsonObject() && !body.has("password")) {
                return authLogin(body, auth.getAsJsonObject());
            }
            return signUp("_User", body);
        }
        switch (sub) {
            case "me":
                need(method, "GET");
                return ok(session(byToken("_User", token)));
            case "checkPassword": {
                need(method, "POST");
                JsonObject u = one("_User", "username", Query.str(body, "username"));
                if (!passwordOk(u, Query.str(body, "password"))) {
                    throw new Fail(400, 101, "Invalid username/password.");
                }
                return ok(obj("success", true));
            }
            case "validate":
                need(method, "POST");
                unique("_User", "username", body);
                return ok(obj("success", true));
            default:
                if (!method.equals("GET")) {
                    owner(found("_User", sub), token);
                }
                return objects(method, "_User", sub, body);
        }
    }

    private Reply signUp(String cls, JsonObject body) {
        if (Query.str(body, "username") == null || Query.str(body, "password") == null) {
            throw new Fail(400, 400, "username and password are required.");
        }
        unique(cls, "username", body);
        unique(cls, "email", body);
        JsonObject o = new JsonObject();
        o.addProperty("sessionToken", token());
        if (body.has("email")) {
            o.addProperty("emailVerified", false);
        }
        create(cls, o, body);
        JsonObject result = session(o);
        result.addProperty("isNew", true);
        return new Reply(201, result);
    }

    /** Logs in the user that owns one of the given authData accounts, or signs a new one up. */
    private Reply authLogin(JsonObject body, JsonObject auth) {
        for (Map.Entry<String, JsonElement> a : auth.entrySet()) {
            for (JsonObject u : store.all("_User")) {
                JsonElement mine = u.has("authData") ? u.getAsJsonObject("authData").get(a.getKey()) : null;
                if (mine != null && !a.getValue().isJsonNull() && (Query.eq(mine, a.getValue())
                        || mine.isJsonObject() && a.getValue().isJsonObject()
                        && Query.eq(mine.getAsJsonObject().get("id"), a.getValue().getAsJsonObject().get("id")))) {
                    addUnique(u, "installationIds", body.get("installationIds"));
                    store.save("_User");
                    JsonObject result = session(u);
                    result.addProperty("isNew", false);
                    return ok(result);
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("sessionToken", token());
        if (!body.has("username")) {
            o.addProperty("username", Store.newId());
        }
        create("_User", o, body);
        JsonObject result = session(o);
        result.addProperty("isNew", true);
        return new Reply(201, result);
    }

    private Reply login(JsonObject body) {
        JsonObject u = one("_User", "username", Query.str(body, "username"));
        if (!passwordOk(u, Query.str(body, "password"))) {
            throw new Fail(404, 101, "Invalid username/password.");
        }
        addUnique(u, "installationIds", body.get("installationIds"));
        store.save("_User");
        return ok(session(u));
    }

    private JsonObject byToken(String cls, String token) {
        JsonObject o = token == null ? null : one(cls, "sessionToken", token);
        if (o == null) {
            throw new Fail(401, 401, "Authentication failed");
        }
        return o;
    }

    /** The client sends passwords as their md5 hex; they are stored so. */
    private static boolean passwordOk(JsonObject o, String password) {
        return o != null && password != null && password.equals(Query.str(o, "password"));
    }

    private static void owner(JsonObject o, String token) {
        if (token == null || !token.equals(Query.str(o, "sessionToken"))) {
            throw new Fail(401, 401, "Authentication failed");
        }
    }

    private void unique(String cls, String key, JsonObject body) {
        String value = Query.str(body, key);
        if (value != null && one(cls, key, value) != null) {
            throw new Fail(400, key.equals("email") ? 203 : 202, "The " + key + " " + value + " is already taken.");
        }
    }

    private static JsonObject session(JsonObject o) {
        JsonObject result = out(o);
        result.add("sessionToken", o.get("sessionToken"));
        if (o.has("masterKey")) {
            result.add("masterKey", o.get("masterKey"));
        }
        return result;
    }

    private static void addUnique(JsonObject o, String key, JsonElement values) {
        if (values != null && values.isJsonArray()) {
            Query.apply(o, key, obj("__op", "AddUnique", "objects", values));
        }
    }

    // ---- installations

    private Reply installations(String method, String[] p, JsonObject body) {
        if (p.length == 3 && p[1].equals("installId")) {
            need(method, "GET");
            JsonObject o = one("_Installation", "installationId", p[2]);
            if (o == null) {
                throw new Fail(404, 101, "Installation not found.");
            }
            return ok(out(o));
        }
        if (p.length == 1 && method.equals("POST")) {
            JsonObject o = one("_Installation", "installationId", Query.str(body, "installationId"));
            if (o != null) {
                JsonObject result = update("_Installation", o, body);
                result.add("objectId", o.get("objectId"));
                result.add("createdAt", o.get("createdAt"));
                return ok(result);
            }
        }
        return objects(method, "_Installation", p.length > 1 ? p[1] : null, body);
    }

    // ---- files

    private Reply files(String method, String name, byte[] raw, String type) {
        if (method.equals("PUT")) {
            String stored = Store.newId() + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
            try {
                Files.write(new File(store.fileDir, stored).toPath(), raw);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            store.table("_File").add(stored, obj("name", stored, "contentType",
                    type == null ? "application/octet-stream" : type, "size", raw.length));
            store.save("_File");
            return new Reply(201, obj("name", stored,
                    "url", "http://127.0.0.1:" + server.getAddress().getPort() + "/2.0/files/" + stored));
        }
        JsonObject meta = store.get("_File", name);
        if (meta == null) {
            throw new Fail(404, 101, "File " + name + " not found.");
        }
        if (method.equals("DELETE")) {
            new File(store.fileDir, name).delete();
            store.remove("_File", name);
            return ok(obj("success", true));
        }
        need(method, "GET");
        Reply reply = new Reply(200, null);
        try {
            reply.bytes = Files.readAllBytes(new File(store.fileDir, name).toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        reply.type = Query.str(meta, "contentType");
        return reply;
    }

    // ---- cloud config, parameters, push, search, records

    /** The _CloudConfig objects ({name, defaultValue}), only the asked keys when keys is given. */
    private Reply cloudConfig(JsonObject body) {
        Set<String> keys = null;
        if (body.has("keys")) {
            keys = new HashSet<>();
            for (JsonElement k : body.getAsJsonArray("keys")) {
                keys.add(k.getAsString());
            }
        }
        JsonArray results = new JsonArray();
        for (JsonObject o : store.all("_CloudConfig")) {
            if (keys == null || keys.contains(Query.str(o, "name"))) {
                results.add(obj("name", o.get("name"), "defaultValue", o.get("defaultValue")));
            }
        }
        return ok(obj("results", results));
    }

    /** The _Parameter objects of the version and locale (a parameter without one fits all). */
    private Reply parameters(Map<String, String> params) {
        JsonArray results = new JsonArray();
        for (JsonObject o : store.all("_Parameter")) {
            if ((!o.has("version") || Query.eq(o.get("version"), new JsonPrimitive(String.valueOf(params.get("version")))))
                    && (!o.has("locale") || Query.eq(o.get("locale"), new JsonPrimitive(String.valueOf(params.get("locale")))))) {
                results.add(out(o));
            }
        }
        return ok(obj("results", results));
    }

    /** Records the push as sent, with the installations its where selects. */
    private Reply push(JsonObject body) {
        JsonObject where = Query.whereOf(body.get("where"));
        JsonArray targets = new JsonArray();
        for (JsonObject o : query.find("_Installation", where)) {
            targets.add(o.get("installationId"));
        }
        JsonObject o = body.deepCopy();
        o.add("where", where == null ? new JsonObject() : where);
        o.add("installationIds", targets);
        store.insert("_Push", o);
        return ok(obj("success", true, "objectId", o.get("objectId")));
    }

    /** A query_string search over the stored objects of the index's class: any term in the fields. */
    private Reply search(String cls, boolean count, JsonObject body) {
        JsonObject qs = findKey(body, "query_string");
        if (qs == null) {
            throw new Fail(400, 400, "query_string is required.");
        }
        Set<String> fields = new HashSet<>();
        if (qs.has("fields")) {
            qs.getAsJsonArray("fields").forEach(f -> fields.add(f.getAsString()));
        } else if (qs.has("default_field")) {
            fields.add(Query.str(qs, "default_field"));
        }
        String[] terms = Query.str(qs, "query").toLowerCase().trim().split("\\s+");
        JsonArray hits = new JsonArray();
        for (JsonObject o : store.all(cls)) {
            StringBuilder text = new StringBuilder();
            out(o).entrySet().stream().filter(e -> fields.isEmpty() || fields.contains(e.getKey()))
                    .forEach(e -> text.append(e.getValue().toString().toLowerCase()).append('\n'));
            if (Arrays.stream(terms).anyMatch(t -> t.equals("*") || text.indexOf(t) >= 0)) {
                hits.add(out(o));
            }
        }
        if (count) {
            return ok(obj("count", hits.size()));
        }
        int from = body.has("from") ? body.get("from").getAsInt() : 0;
        int size = body.has("size") ? body.get("size").getAsInt() : hits.size();
        JsonArray page = new JsonArray();
        for (int i = from; i < hits.size() && page.size() < size; i++) {
            page.add(hits.get(i));
        }
        return ok(obj("hits", page, "total", hits.size()));
    }

    private static JsonObject findKey(JsonObject o, String key) {
        if (o.has(key) && o.get(key).isJsonObject()) {
            return o.getAsJsonObject(key);
        }
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            JsonObject found = e.getValue().isJsonObject() ? findKey(e.getValue().getAsJsonObject(), key) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Stores a request as a record of the given class. */
    private Reply record(String cls, JsonObject fields) {
        JsonObject o = new JsonObject();
        write(o, fields);
        store.insert(cls, o);
        return ok(obj("success", true, "objectId", o.get("objectId")));
    }

    // ---- passport and coins

    private Reply passport(String method, String[] p, JsonObject body, String token) {
        String sub = p.length > 0 ? String.join("/", p) : "";
        switch (sub) {
            case "register":
                need(method, "POST");
                if (Query.str(body, "email") == null) {
                    throw new Fail(400, 400, "email is required.");
                }
                body.addProperty("coin", 0);
                return signUp("_Passport", body);
            case "login": {
                need(method, "POST");
                String id = Query.str(body, "loginid");
                JsonObject o = one("_Passport", "username", id);
                o = o != null ? o : one("_Passport", "email", id);
                if (!passwordOk(o, Query.str(body, "password"))) {
                    throw new Fail(404, 101, "Invalid loginid/password.");
                }
                return ok(session(o));
            }
            case "getUserInfo":
                need(method, "GET");
                return ok(out(byToken("_Passport", token)));
            case "getAppUserInfo": {
                need(method, "GET");
                JsonObject pass = byToken("_Passport", token);
                JsonObject u = one("_User", "passport", Query.str(pass, "objectId"));
                if (u == null) {
                    throw new Fail(404, 101, "No app user is linked to this passport.");
                }
                JsonObject result = out(u);
                result.add("coin", pass.get("coin"));
                return ok(result);
            }
            case "earnAppCoin":
            case "consumeAppCoin": {
                need(method, "POST");
                JsonObject pass = byToken("_Passport", token);
                long n = body.get("coin").getAsLong();
                long balance = pass.has("coin") ? pass.get("coin").getAsLong() : 0;
                if (n <= 0) {
                    throw new Fail(400, 400, "coin must be positive.");
                }
                if (sub.equals("consumeAppCoin") && n > balance) {
                    throw new Fail(400, 400, "Not enough coin: the balance is " + balance + ".");
                }
                pass.addProperty("coin", sub.equals("earnAppCoin") ? balance + n : balance - n);
                update("_Passport", pass, new JsonObject());
                return ok(obj("coin", pass.get("coin")));
            }
            case "logout":
                need(method, "GET");
                byToken("_Passport", token).addProperty("sessionToken", token());
                store.save("_Passport");
                return ok(obj("success", true));
            case "appUser/linkInBackground": {
                need(method, "POST");
                JsonObject u = byToken("_User", token);
                JsonObject pass = one("_Passport", "username", Query.str(body, "loginid"));
                pass = pass != null ? pass : one("_Passport", "email", Query.str(body, "loginid"));
                if (!passwordOk(pass, Query.str(body, "password"))) {
                    throw new Fail(404, 101, "Invalid loginid/password.");
                }
                update("_User", u, obj("passport", pass.get("objectId")));
                return ok(obj("success", true, "passport", pass.get("objectId")));
            }
            case "appUser/unlinkInBackground":
                need(method, "POST");
                update("_User", byToken("_User", token), obj("passport", obj("__op", "Delete")));
                return ok(obj("success", true));
            default: {
                need(method, "PUT");
                JsonObject pass = found("_Passport", sub);
                owner(pass, token);
                body.remove("coin");
                return ok(update("_Passport", pass, body));
            }
        }
    }

    // ---- private files

    /**
     * A user's private files, one _PrivateFile object each (owner, path, is_dir, and for a file the
     * client's encrypted data as Base64): PUT, GET (the data, or with list=true the metadata and
     * contents) and DELETE on the path; POST folder, copy, move and share. A shared file's url serves it.
     */
    private Reply privateFiles(String method, String[] p, Map<String, String> params, JsonObject body, String token) {
        if (p.length == 0 && method.equals("GET")) {
            JsonObject f = store.get("_PrivateFile", params.get("shared"));
            if (f == null || !f.has("url")) {
                throw new Fail(404, 101, "No shared file " + params.get("shared") + ".");
            }
            return ok(meta(f, 0, true));
        }
        String owner = Query.str(byToken("_User", token), "objectId");
        String op = p.length == 1 && method.equals("POST") ? p[0] : "";
        StringBuilder b = new StringBuilder();
        for (String segment : p) {
            b.append('/').append(URLDecoder.decode(segment, StandardCharsets.UTF_8));
        }
        String path = op.isEmpty() ? b.toString() : Query.str(body, op.matches("copy|move") ? "from" : "path");
        boolean overwrite = body.has("overwrite") && body.get("overwrite").getAsBoolean();
        switch (method + " " + op) {
            case "PUT ": {
                String data = Query.str(body, "data");
                JsonObject f = privateFile(owner, path, false, overwrite);
                update("_PrivateFile", f, obj("data", data, "Content-Type", body.get("Content-Type"),
                        "permission", body.get("permission"), "bytes", Base64.getDecoder().decode(data).length,
                        "hash", md5(data)));
                return ok(meta(f, 0, false));
            }
            case "POST folder":
                return ok(meta(privateFile(owner, path, true, false), 0, false));
            case "POST copy":
            case "POST move": {
                String to = Query.str(body, "to");
                for (JsonObject f : privateTree(owner, path)) {
                    JsonObject copy = privateFile(owner, to + Query.str(f, "path").substring(path.length()),
                            f.get("is_dir").getAsBoolean(), overwrite);
                    JsonObject fields = f.deepCopy();
                    List.of("owner", "path", "is_dir", "isShared", "url", "visibility").forEach(fields::remove);
                    update("_PrivateFile", copy, fields);
                    if (op.equals("move")) {
                        store.remove("_PrivateFile", Query.str(f, "objectId"));
                    }
                }
                return ok(meta(privateTree(owner, to).get(0), 0, false));
            }
            case "POST share": {
                JsonObject f = privateTree(owner, path).get(0);
                update("_PrivateFile", f, obj("isShared", true, "visibility", "public",
                        "url", "/2.0/privatefiles?shared=" + Query.str(f, "objectId")));
                return ok(obj("url", f.get("url"), "visibility", f.get("visibility")));
            }
            case "GET ": {
                JsonObject f = privateTree(owner, path).get(0);
                if (params.containsKey("list")) {
                    return ok(meta(f, Boolean.parseBoolean(params.get("recursive")) ? Integer.MAX_VALUE : 1, false));
                }
                if (f.get("is_dir").getAsBoolean()) {
                    throw new Fail(400, 400, path + " is a directory.");
                }
                return ok(meta(f, 0, true));
            }
            case "DELETE ":
                for (JsonObject f : privateTree(owner, path)) {
                    store.remove("_PrivateFile", Query.str(f, "objectId"));
                }
                return ok(obj("success", true));
            default:
                throw notAllowed(method);
        }
    }

    /** The owner's file or folder at the path and all below it, itself first; 101 when there is none. */
    private List<JsonObject> privateTree(String owner, String path) {
        List<JsonObject> tree = new ArrayList<>();
        for (JsonObject f : store.all("_PrivateFile")) {
            String at = Query.str(f, "path");
            if (owner.equals(Query.str(f, "owner")) && (at.equals(path) || at.startsWith(path + "/"))) {
                tree.add(at.equals(path) ? 0 : tree.size(), f);
            }
        }
        if (tree.isEmpty() || !Query.str(tree.get(0), "path").equals(path)) {
            throw new Fail(404, 101, "No file at " + path + ".");
        }
        return tree;
    }

    /** The node at the path, created with its missing parent folders; an existing one only with overwrite. */
    private JsonObject privateFile(String owner, String path, boolean dir, boolean overwrite) {
        if (path == null || !path.startsWith("/") || path.endsWith("/")) {
            throw new Fail(400, 400, "Bad path " + path + ".");
        }
        for (JsonObject f : store.all("_PrivateFile")) {
            if (owner.equals(Query.str(f, "owner")) && path.equals(Query.str(f, "path"))) {
                if (!overwrite || f.get("is_dir").getAsBoolean() != dir) {
                    throw new Fail(400, 400, path + " exists.");
                }
                return f;
            }
        }
        String parent = path.substring(0, path.lastIndexOf('/'));
        if (!parent.isEmpty()) {
            try {
                privateTree(owner, parent);
            } catch (Fail none) {
                privateFile(owner, parent, true, false);
            }
        }
        return store.insert("_PrivateFile", obj("owner", owner, "path", path, "is_dir", dir));
    }

    /** The metadata the client reads, with the contents to the given depth (their paths URL-encoded). */
    private JsonObject meta(JsonObject f, int depth, boolean data) {
        JsonObject m = f.deepCopy();
        List.of("owner", "objectId", "permission").forEach(m::remove);
        if (!data) {
            m.remove("data");
        }
        m.addProperty("size", m.has("bytes") ? m.get("bytes").getAsLong() + " bytes" : "0 bytes");
        if (depth > 0 && f.get("is_dir").getAsBoolean()) {
            JsonArray contents = new JsonArray();
            String path = Query.str(f, "path");
            for (JsonObject child : privateTree(Query.str(f, "owner"), path)) {
                String at = Query.str(child, "path");
                if (!at.equals(path) && (depth > 1 || at.lastIndexOf('/') == path.length())) {
                    JsonObject c = meta(child, 0, false);
                    c.addProperty("path", URLEncoder.encode(at, StandardCharsets.UTF_8));
                    contents.add(c);
                }
            }
            m.add("contents", contents);
        }
        return m;
    }

    // ---- helpers

    private JsonObject found(String cls, String id) {
        JsonObject o = store.get(cls, id);
        if (o == null) {
            throw new Fail(404, 101, "Object not found.");
        }
        return o;
    }

    /** The first object of the class whose key holds the value. */
    private JsonObject one(String cls, String key, String value) {
        for (JsonObject o : store.all(cls)) {
            if (value != null && value.equals(Query.str(o, key))) {
                return o;
            }
        }
        return null;
    }

    /** A copy without the hidden fields. */
    private static JsonObject out(JsonObject o) {
        JsonObject copy = o.deepCopy();
        HIDDEN.forEach(copy::remove);
        return copy;
    }

    private static String className(String name) {
        if (name == null || !name.matches("[A-Za-z0-9_]+")) {
            throw new Fail(400, 400, "Bad class name " + name);
        }
        return name;
    }

    private static Set<String> split(String list) {
        return list == null || list.isEmpty() ? null : new HashSet<>(Arrays.asList(list.split(",")));
    }

    private static void need(String method, String wanted) {
        if (!method.equals(wanted)) {
            throw notAllowed(method);
        }
    }

    private static Fail notAllowed(String method) {
        return new Fail(405, 405, "Method " + method + " not allowed here.");
    }

    private static Reply ok(JsonElement json) {
        return new Reply(200, json);
    }

    static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            o.add((String) keyValues[i], v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    private static Map<String, String> params(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static String token() {
        return Store.newId() + Store.newId();
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
