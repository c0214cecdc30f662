// Part of the stand-in school server: version check, file upload/download, avatar change.
package schoolserver;

import static schoolserver.Store.num;
import static schoolserver.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;

final class FileApi {

    private FileApi() {
    }

    static void register(SchoolServer s) {
        Store st = s.store();

        // served under the hard-wired www host
        s.route("/public/app/release/getCurrent", req -> {
            String app = req.get("appCode", "");
            JsonArray out = new JsonArray();
            for (JsonObject r : st.where("appReleases", r -> app.equals(str(r, "appCode")))) {
                JsonObject d = new JsonObject();
                d.addProperty("version", str(r, "version"));
                d.addProperty("setupFile", absolute(st, req.base, str(r, "setupFile")));
                d.addProperty("force", r.has("force") && r.get("force").getAsBoolean());
                d.addProperty("description", str(r, "description"));
                d.addProperty("releaseDate", str(r, "releaseDate"));
                d.addProperty("packageSize", str(r, "packageSize"));
                out.add(d);
            }
            if (out.size() == 0) {
                throw new SchoolServer.Fail("20101", "no release");
            }
            return out;
        });

        // weike stand-alone, bare JSON
        s.route("/weike/api/UpdateWeiKe", req -> {
            JsonObject r = st.first("appReleases", x -> req.get("appType", "").equals(str(x, "appType")));
            JsonObject d = new JsonObject();
            d.addProperty("version", r == null ? "0" : str(r, "version"));
            d.addProperty("apkUrl", r == null ? "" : absolute(st, req.base, str(r, "setupFile")));
            return SchoolServer.Raw.json(d);
        });

        // multipart field "file"; data = the new file's uuid
        s.route("/file/common/file/upload", req -> {
            SchoolServer.Upload up = req.files.get("file");
            if (up == null && !req.files.isEmpty()) {
                up = req.files.values().iterator().next();
            }
            if (up == null) {
                throw new SchoolServer.Fail("060111", "no file");
            }
            return str(st.saveFile(up), "fileUuid");
        });

        // GET /files/<uuid>/<name>
        s.route("/files/", req -> {
            String[] parts = req.path.split("/");
            JsonObject f = parts.length > 2 ? st.file(parts[2]) : null;
            if (f == null) {
                return SchoolServer.Raw.notFound(req.path);
            }
            return new SchoolServer.Raw(Files.readAllBytes(new File(str(f, "path")).toPath()), str(f, "contentType"));
        });

        s.route("/user/info/icon/change", req -> {
            JsonObject u = st.user(req.id("userId"));
            String uuid = req.get("iconUuid", "");
            if (u == null) {
                throw new SchoolServer.Fail("020101", "no such user");
            }
            if (st.file(uuid) == null) {
                throw new SchoolServer.Fail("060113", "unknown file " + uuid);
            }
            u.addProperty("iconUuid", uuid);
            JsonObject d = new JsonObject();
            d.addProperty("userId", num(u, "id"));
            d.addProperty("userIcon", st.userIcon(req.base, num(u, "id")));
            return d;
        });
    }

    private static String absolute(Store st, String base, String ref) {
        if (ref.startsWith("http://") || ref.startsWith("https://")) {
            return ref;
        }
        if (st.file(ref) != null) {
            return st.fileUrl(base, ref);
        }
        return ref.isEmpty() ? "" : base + (ref.startsWith("/") ? "" : "/") + ref;
    }
}
