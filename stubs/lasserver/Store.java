// Stand-in for the SDK's backend server (not part of the app): see the class comment below.
package lasserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Stand-in for the SDK's backend server: its storage. Each class is one JSON file
 * (objectId to object) under {dir}/classes, uploaded files are kept under {dir}/files,
 * so the data survives a restart.
 */
final class Store {
    private final File classDir;
    final File fileDir;
    private final Map<String, JsonObject> tables = new HashMap<>();

    Store(File dir) {
        classDir = new File(dir, "classes");
        fileDir = new File(dir, "files");
        classDir.mkdirs();
        fileDir.mkdirs();
    }

    /** The objects of a class by objectId, loaded from its file on first use. */
    JsonObject table(String className) {
        return tables.computeIfAbsent(className, c -> {
            File f = new File(classDir, c + ".json");
            if (!f.exists()) {
                return new JsonObject();
            }
            try (Reader r = Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(r).getAsJsonObject();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    List<JsonObject> all(String className) {
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : table(className).entrySet()) {
            list.add(e.getValue().getAsJsonObject());
        }
        return list;
    }

    JsonObject get(String className, String objectId) {
        JsonElement e = objectId == null ? null : table(className).get(objectId);
        return e == null ? null : e.getAsJsonObject();
    }

    /** Gives the object its objectId, createdAt and updatedAt, then stores it. */
    JsonObject insert(String className, JsonObject object) {
        String id = newId();
        String now = now();
        object.addProperty("objectId", id);
        object.addProperty("createdAt", now);
        object.addProperty("updatedAt", now);
        table(className).add(id, object);
        save(className);
        return object;
    }

    void remove(String className, String objectId) {
        table(className).remove(objectId);
        save(className);
    }

    /** Writes the class file whole, through a temporary file. */
    void save(String className) {
        File tmp = new File(classDir, className + ".json.tmp");
        try {
            Files.write(tmp.toPath(), table(className).toString().getBytes(StandardCharsets.UTF_8));
            Files.move(tmp.toPath(), new File(classDir, className + ".json").toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The current time in the ISO-8601 UTC form the client parses. */
    static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }
}
