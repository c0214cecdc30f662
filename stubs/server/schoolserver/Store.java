// Part of the stand-in school server: the data store, seeded from a plain JSON file (stubs/server/seed.json).
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Tables of JSON records (users, schools, roles, departments, grades, teams, subjects, parents, notices, ...).
 * Records are plain {@link JsonObject}s as written in the seed file; every change stays in memory for the run,
 * uploaded files are kept under {@link #filesDir}.
 */
public class Store {

    public static final String SALT = "{GZXTJY}";

    final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    final File seedFile;
    final File filesDir;

    Store(File seedFile, File filesDir) {
        this.seedFile = seedFile;
        this.filesDir = filesDir;
    }

    /** The seed file: system property schoolserver.seed, else stubs/server/seed.json of the project. */
    public static File defaultSeedFile() {
        String p = System.getProperty("schoolserver.seed");
        if (p != null) {
            return new File(p);
        }
        File f = new File("stubs/server/seed.json");
        if (f.exists()) {
            return f;
        }
        try {
            // target/test-classes -> project root
            File classes = new File(Store.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            File root = classes.getParentFile().getParentFile();
            return new File(root, "stubs/server/seed.json");
        } catch (URISyntaxException | RuntimeException e) {
            return f;
        }
    }

    public static Store fromSeed(File seed) {
        try {
            File dir = Files.createTempDirectory("schoolserver-files").toFile();
            Store s = new Store(seed, dir);
            JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8))
                    .getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                if (!e.getValue().isJsonArray()) {
                    continue;
                }
                List<JsonObject> rows = s.table(e.getKey());
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    rows.add(row.getAsJsonObject());
                }
            }
            // a seeded file's picture lies beside the seed file (stubs/server/files)
            for (JsonObject f : s.table("files")) {
                f.addProperty("path", new File(seed.getAbsoluteFile().getParentFile(), str(f, "path")).getPath());
            }
            for (JsonObject u : s.table("users")) {
                if (!u.has("passwordHash") && u.has("password")) {
                    u.addProperty("passwordHash", md5(u.get("password").getAsString() + SALT));
                    u.addProperty("passwordMd5", md5(u.get("password").getAsString()));
                }
            }
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed " + seed.getAbsolutePath(), e);
        }
    }

    // ---- tables ----

    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public synchronized List<JsonObject> where(String table, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : table(table)) {
            if (p.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    public synchronized JsonObject first(String table, Predicate<JsonObject> p) {
        for (JsonObject o : table(table)) {
            if (p.test(o)) {
                return o;
            }
        }
        return null;
    }

    public JsonObject byId(String table, int id) {
        return first(table, o -> num(o, "id") == id);
    }

    public synchronized int nextId(String table) {
        int max = 0;
        for (JsonObject o : table(table)) {
            max = Math.max(max, num(o, "id"));
        }
        return max + 1;
    }

    /** Adds a record with a fresh id, returns it. */
    public synchronized JsonObject insert(String table, JsonObject o) {
        o.addProperty("id", nextId(table));
        table(table).add(o);
        return o;
    }

    public synchronized boolean remove(String table, Predicate<JsonObject> p) {
        return table(table).removeIf(p);
    }

    // ---- common look-ups ----

    public JsonObject user(int id) {
        return byId("users", id);
    }

    public JsonObject userByName(String userName) {
        return first("users", u -> userName != null && userName.equalsIgnoreCase(str(u, "userName")));
    }

    public JsonObject school(int id) {
        return byId("schools", id);
    }

    public JsonObject team(int id) {
        return byId("teams", id);
    }

    public JsonObject grade(int id) {
        return byId("grades", id);
    }

    public JsonObject subject(int code) {
        return first("subjects", s -> num(s, "code") == code);
    }

    public String userName(int id) {
        JsonObject u = user(id);
        return u == null ? "" : str(u, "name");
    }

    /** Avatar download URL of a user ("" when none). */
    public String userIcon(String base, int id) {
        JsonObject u = user(id);
        return u == null ? "" : fileUrl(base, str(u, "iconUuid"));
    }

    // ---- files ----

    public JsonObject saveFile(SchoolServer.Upload up) throws IOException {
        return saveFile(up, false);
    }

    /** Keeps an upload; with uuidName the stored name is "<uuid>.<ext>" (clients save by the URL's last segment). */
    public synchronized JsonObject saveFile(SchoolServer.Upload up, boolean uuidName) throws IOException {
        String uuid = UUID.randomUUID().toString().replace("-", "");
        String name = up.filename == null || up.filename.trim().isEmpty() ? "file" : new File(up.filename).getName();
        if (uuidName) {
            int dot = name.lastIndexOf('.');
            name = uuid + (dot >= 0 ? name.substring(dot) : "");
        }
        File dir = new File(filesDir, uuid);
        dir.mkdirs();
        File f = new File(dir, name);
        Files.write(f.toPath(), up.bytes);
        JsonObject o = new JsonObject();
        o.addProperty("fileUuid", uuid);
        o.addProperty("filename", name);
        o.addProperty("fileSize", up.bytes.length);
        o.addProperty("createDate", now());
        o.addProperty("contentType", up.contentType);
        o.addProperty("path", f.getAbsolutePath());
        o.addProperty("md5", md5(up.bytes));
        table("files").add(o);
        return o;
    }

    public JsonObject file(String uuid) {
        return uuid == null ? null : first("files", f -> uuid.equals(str(f, "fileUuid")));
    }

    public String fileUrl(String base, String uuid) {
        JsonObject f = file(uuid);
        if (f == null) {
            return "";
        }
        return base + "/files/" + uuid + "/" + URLEncoder.encode(str(f, "filename"), StandardCharsets.UTF_8).replace("+", "%20");
    }

    /** CommonFileModel items for a list of uuids. */
    public JsonArray fileModels(String base, JsonArray uuids) {
        JsonArray out = new JsonArray();
        if (uuids == null) {
            return out;
        }
        for (JsonElement e : uuids) {
            JsonObject f = file(e.getAsString());
            if (f == null) {
                continue;
            }
            JsonObject m = new JsonObject();
            m.addProperty("fileUuid", str(f, "fileUuid"));
            m.addProperty("filename", str(f, "filename"));
            m.addProperty("fileSize", str(f, "fileSize"));
            m.addProperty("createDate", str(f, "createDate"));
            m.addProperty("fileUrl", fileUrl(base, str(f, "fileUuid")));
            out.add(m);
        }
        return out;
    }

    // ---- helpers ----

    public static String str(JsonObject o, String k) {
        if (o == null) {
            return "";
        }
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static int num(JsonObject o, String k) {
        if (o == null) {
            return 0;
        }
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull()) {
            return 0;
        }
        try {
            return (int) Double.parseDouble(e.getAsString().trim());
        } catch (RuntimeException ex) {
            return 0;
        }
    }

    public static JsonArray arr(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || !e.isJsonArray()) {
            JsonArray a = new JsonArray();
            if (o != null) {
                o.add(k, a);
            }
            return a;
        }
        return e.getAsJsonArray();
    }

    public static boolean contains(JsonArray a, int v) {
        for (JsonElement e : a) {
            if (e.isJsonPrimitive() && (int) e.getAsDouble() == v) {
                return true;
            }
        }
        return false;
    }

    public static JsonArray ints(String commaList) {
        JsonArray a = new JsonArray();
        if (commaList == null) {
            return a;
        }
        for (String s : commaList.replace("[", "").replace("]", "").replace("\"", "").split(",")) {
            s = s.trim();
            if (!s.isEmpty()) {
                try {
                    a.add(new JsonPrimitive(Integer.parseInt(s)));
                } catch (NumberFormatException ignored) {
                    // not an id
                }
            }
        }
        return a;
    }

    /** A list sent as JSON array text or comma-separated text. */
    public static JsonArray strings(String text) {
        JsonArray a = new JsonArray();
        if (text == null || text.trim().isEmpty()) {
            return a;
        }
        String t = text.trim();
        if (t.startsWith("[")) {
            for (JsonElement e : JsonParser.parseString(t).getAsJsonArray()) {
                if (!e.isJsonNull()) {
                    a.add(e.isJsonPrimitive() ? e.getAsString() : e.toString());
                }
            }
            return a;
        }
        for (String s : t.split(",")) {
            if (!s.trim().isEmpty()) {
                a.add(s.trim());
            }
        }
        return a;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String md5(String s) {
        return md5(s.getBytes(StandardCharsets.UTF_8));
    }

    public static String md5(byte[] bytes) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** One page (1-based) of a list. */
    public static <T> List<T> page(List<T> all, int pageNumber, int pageSize) {
        if (pageSize <= 0) {
            return all;
        }
        int from = Math.max(0, (Math.max(1, pageNumber) - 1) * pageSize);
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }
}
