// Part of the stand-in school server: micro-lessons (weike): upload, my lessons, publish to classes, study progress, home page.
package schoolserver;

import static schoolserver.Store.arr;
import static schoolserver.Store.num;
import static schoolserver.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class WeikeApi {

    private WeikeApi() {
    }

    static final Comparator<JsonObject> NEWEST = Comparator.comparing((JsonObject o) -> str(o, "createDate"))
            .thenComparing(o -> num(o, "id")).reversed();

    static void register(SchoolServer s) {
        Store st = s.store();

        // multipart microFile + thumbFile
        s.route("/termial/micro/uploadMicroLesson", req -> {
            SchoolServer.Upload micro = req.files.get("microFile");
            if (micro == null) {
                throw new SchoolServer.Fail("060111", "missing microFile");
            }
            // the package keeps the recorder's name: a downloaded package is looked up locally by that name's form
            JsonObject pkg = st.saveFile(micro);
            SchoolServer.Upload thumb = req.files.get("thumbFile");
            JsonObject th = thumb == null ? null : st.saveFile(thumb, true);
            int userId = req.intOf("userId", 0);
            JsonObject role = st.first("roles", r -> num(r, "userId") == userId);
            JsonObject l = new JsonObject();
            l.addProperty("uuid", str(pkg, "fileUuid"));
            l.addProperty("title", req.get("title", str(pkg, "filename")));
            l.addProperty("userId", userId);
            l.addProperty("schoolId", role == null ? 0 : num(role, "schoolId"));
            l.addProperty("subjectName", req.get("subjectName", ""));
            l.addProperty("subjectCode", req.get("subjectCode", ""));
            l.addProperty("lessonLength", req.intOf("lessonLength", 0));
            l.addProperty("description", req.get("description", ""));
            l.addProperty("createDate", Store.now());
            l.addProperty("publishDate", "");
            l.addProperty("fileUuid", str(pkg, "fileUuid"));
            l.addProperty("thumbUuid", th == null ? "" : str(th, "fileUuid"));
            l.addProperty("md5", str(pkg, "md5"));
            l.addProperty("playNumber", 0);
            st.insert("lessons", l);
            return str(l, "uuid");
        });

        // integrated: pageNumber, envelope; stand-alone: pageNo, bare array
        s.route("/res/micro/listByUser", req -> {
            int userId = req.intOf("userId", 0);
            String title = req.get("title", "").toLowerCase();
            List<JsonObject> all = st.where("lessons", l -> num(l, "userId") == userId
                    && str(l, "title").toLowerCase().contains(title));
            all.sort(NEWEST);
            boolean bare = req.get("pageNo") != null && req.get("pageNumber") == null;
            int page = bare ? req.intOf("pageNo", 1) : req.intOf("pageNumber", 1);
            JsonArray out = new JsonArray();
            for (JsonObject l : Store.page(all, page, req.intOf("pageSize", 10))) {
                out.add(weikeModel(st, req.base, l));
            }
            return bare ? SchoolServer.Raw.json(out) : out;
        });

        s.route("/res/micro/delete", req -> {
            String uuid = req.get("microId", "");
            JsonObject l = st.first("lessons", x -> uuid.equals(str(x, "uuid")));
            if (l == null) {
                throw new SchoolServer.Fail("020101", "no such lesson");
            }
            if (req.has("userId") && num(l, "userId") != req.intOf("userId", 0)) {
                throw new SchoolServer.Fail("060113", "not your lesson");
            }
            if (isPublished(st, uuid)) {
                throw new SchoolServer.Fail("000008", "the lesson is published and cannot be deleted");
            }
            st.remove("lessons", x -> x == l);
            return null;
        });

        s.route("/res/micro/publish/addByteam", req -> {
            JsonArray classes = JsonParser.parseString(req.get("classList", "[]")).getAsJsonArray();
            JsonArray micros = JsonParser.parseString(req.get("microList", "[]")).getAsJsonArray();
            if (classes.size() == 0 || micros.size() == 0) {
                throw new SchoolServer.Fail("060111", "no class or no lesson given");
            }
            JsonObject p = new JsonObject();
            p.addProperty("publisherId", req.intOf("publisherId", 0));
            p.addProperty("title", req.get("title", ""));
            p.addProperty("startDate", req.get("startDate", Store.now()));
            p.addProperty("finishedDate", req.get("finishedDate", ""));
            p.addProperty("createDate", Store.now());
            JsonArray lessons = new JsonArray();
            for (JsonElement m : micros) {
                lessons.add(str(m.getAsJsonObject(), "id"));
                JsonObject l = lesson(st, str(m.getAsJsonObject(), "id"));
                if (l != null && str(l, "publishDate").isEmpty()) {
                    l.addProperty("publishDate", Store.now());
                }
            }
            p.add("lessons", lessons);
            JsonArray cls = new JsonArray();
            for (JsonElement c : classes) {
                JsonObject co = c.getAsJsonObject();
                JsonObject x = new JsonObject();
                x.addProperty("relateId", num(co, "relateId"));
                x.addProperty("relateName", str(co, "relateName"));
                x.addProperty("relateType", str(co, "relateType"));
                cls.add(x);
            }
            p.add("classes", cls);
            st.insert("publishes", p);
            return new JsonArray();
        });

        s.route("/res/micro/publish/listByTeam", req -> {
            int userId = req.intOf("userId", 0);
            int relateId = req.intOf("relateId", 0);
            List<JsonObject[]> rows = new ArrayList<>();
            List<JsonObject> pubs = st.where("publishes", p -> num(p, "publisherId") == userId);
            pubs.sort(NEWEST);
            for (JsonObject p : pubs) {
                for (JsonElement c : arr(p, "classes")) {
                    if (relateId == 0 || num(c.getAsJsonObject(), "relateId") == relateId) {
                        rows.add(new JsonObject[]{p, c.getAsJsonObject()});
                    }
                }
            }
            JsonArray out = new JsonArray();
            for (JsonObject[] r : Store.page(rows, req.intOf("pageNumber", 1), req.intOf("pageSize", 10))) {
                JsonObject p = r[0];
                JsonObject c = r[1];
                int[] counts = counts(st, p, num(c, "relateId"));
                JsonObject d = new JsonObject();
                d.addProperty("publishMicroLessonId", str(p, "id"));
                d.addProperty("relateId", str(c, "relateId"));
                d.addProperty("relateName", str(c, "relateName"));
                d.addProperty("title", str(p, "title"));
                d.addProperty("startDate", str(p, "startDate"));
                d.addProperty("finishedDate", str(p, "finishedDate"));
                d.addProperty("finishedCount", String.valueOf(counts[0]));
                d.addProperty("partFinishedCount", String.valueOf(counts[1]));
                d.addProperty("unFinishedCount", String.valueOf(counts[2]));
                JsonArray real = new JsonArray();
                for (JsonElement u : arr(p, "lessons")) {
                    JsonObject l = lesson(st, u.getAsString());
                    if (l != null) {
                        real.add(weikeModel(st, req.base, l));
                    }
                }
                d.add("realMicroList", real);
                out.add(d);
            }
            return out;
        });

        s.route("/res/micro/publish/detail", req -> {
            JsonObject p = st.byId("publishes", req.id("publishId"));
            if (p == null) {
                throw new SchoolServer.Fail("020101", "no such publish record");
            }
            int relateId = req.intOf("relateId", 0);
            int[] counts = counts(st, p, relateId);
            JsonObject d = new JsonObject();
            d.addProperty("publishMicroLessonId", str(p, "id"));
            d.addProperty("title", str(p, "title"));
            d.addProperty("finishedCount", String.valueOf(counts[0]));
            d.addProperty("partFinishedCount", String.valueOf(counts[1]));
            d.addProperty("unFinishedCount", String.valueOf(counts[2]));
            JsonArray list = new JsonArray();
            for (int sid : students(st, relateId)) {
                JsonObject rev = review(st, num(p, "id"), sid);
                JsonObject r = new JsonObject();
                r.addProperty("userId", String.valueOf(sid));
                r.addProperty("userName", st.userName(sid));
                r.addProperty("userIcon", st.userIcon(req.base, sid));
                r.addProperty("finishedFlag", String.valueOf(flag(st, p, sid)));
                r.addProperty("reviews", rev == null ? "" : str(rev, "reviews"));
                r.addProperty("reward", rev == null ? "0" : str(rev, "reward"));
                list.add(r);
            }
            d.add("recordList", list);
            return d;
        });

        s.route("/res/micro/publish/delete", req -> {
            JsonObject p = st.byId("publishes", req.id("publishId"));
            if (p == null) {
                throw new SchoolServer.Fail("020101", "no such publish record");
            }
            int relateId = req.intOf("relateId", 0);
            JsonArray left = new JsonArray();
            for (JsonElement c : arr(p, "classes")) {
                if (relateId != 0 && num(c.getAsJsonObject(), "relateId") != relateId) {
                    left.add(c);
                }
            }
            if (left.size() == 0) {
                st.remove("publishes", x -> x == p);
            } else {
                p.add("classes", left);
            }
            return null;
        });

        s.route("/res/micro/saveReviews", req -> {
            int publishId = req.id("publishId");
            if (st.byId("publishes", publishId) == null) {
                throw new SchoolServer.Fail("020101", "no such publish record");
            }
            for (JsonElement e : Store.ints(req.get("studentList"))) {
                JsonObject rev = review(st, publishId, e.getAsInt());
                if (rev == null) {
                    rev = new JsonObject();
                    rev.addProperty("publishId", publishId);
                    rev.addProperty("userId", e.getAsInt());
                    st.insert("weikeReviews", rev);
                }
                rev.addProperty("reviews", req.get("reviews", ""));
                rev.addProperty("reward", String.valueOf(req.intOf("reward", 0)));
            }
            return null;
        });

        s.route("/res/micro/student/studyList", req -> {
            int child = req.id("userId");
            JsonObject team = LoginApi.teamOfStudent(st, child);
            int teamId = team == null ? -1 : num(team, "id");
            List<JsonObject> pubs = st.where("publishes", p -> {
                for (JsonElement c : arr(p, "classes")) {
                    if (num(c.getAsJsonObject(), "relateId") == teamId) {
                        return true;
                    }
                }
                return false;
            });
            pubs.sort(NEWEST);
            JsonArray out = new JsonArray();
            for (JsonObject p : Store.page(pubs, req.intOf("pageNumber", 1), req.intOf("pageSize", 10))) {
                JsonObject d = new JsonObject();
                d.addProperty("publishMicroLessonId", str(p, "id"));
                d.addProperty("title", str(p, "title"));
                d.addProperty("publisherId", str(p, "publisherId"));
                d.addProperty("publisherName", st.userName(num(p, "publisherId")));
                String fin = str(p, "finishedDate");
                d.addProperty("fmtFinishedDate", fin.length() >= 16 ? fin.substring(0, 16) : fin);
                int finished = 0;
                JsonArray micro = new JsonArray();
                for (JsonElement u : arr(p, "lessons")) {
                    JsonObject l = lesson(st, u.getAsString());
                    if (l == null) {
                        continue;
                    }
                    JsonObject rec = record(st, num(p, "id"), child, str(l, "uuid"));
                    boolean done = rec != null && num(rec, "finishedFlag") == 1;
                    finished += done ? 1 : 0;
                    JsonObject m = new JsonObject();
                    m.addProperty("id", str(l, "uuid"));
                    m.addProperty("title", str(l, "title"));
                    m.addProperty("httpUrl", st.fileUrl(req.base, str(l, "fileUuid")));
                    m.addProperty("thumbUrl", st.fileUrl(req.base, str(l, "thumbUuid")));
                    m.addProperty("finishedFlag", done ? "1" : "0");
                    m.addProperty("formatLastPlayTime", rec == null ? "0" : str(rec, "lastPlayTime"));
                    micro.add(m);
                }
                d.addProperty("finishedCount", String.valueOf(finished));
                d.add("microArray", micro);
                out.add(d);
            }
            return out;
        });

        s.route("/res/micro/student/saveRecord", req -> {
            int publishId = req.id("publishLessonId");
            int child = req.id("userId");
            String microId = req.get("microId", "");
            if (st.byId("publishes", publishId) == null || lesson(st, microId) == null) {
                throw new SchoolServer.Fail("020101", "no such publish record or lesson");
            }
            JsonObject rec = record(st, publishId, child, microId);
            if (rec == null) {
                rec = new JsonObject();
                rec.addProperty("publishId", publishId);
                rec.addProperty("userId", child);
                rec.addProperty("microId", microId);
                st.insert("studyRecords", rec);
            }
            rec.addProperty("lastPlayTime", req.intOf("lastPlayTime", 0));
            if (num(rec, "finishedFlag") != 1) {
                rec.addProperty("finishedFlag", req.intOf("finishedFlag", 0));
            }
            return null;
        });

        // enveloped model, the same keys repeated at top level for the bare reader
        s.route("/res/micro/data", req -> {
            int schoolId = req.intOf("schoolId", 0);
            JsonObject model = homeModel(st, req.base, schoolId);
            JsonObject body = SchoolServer.envelope("0", "success", model);
            for (String k : model.keySet()) {
                body.add(k, model.get(k));
            }
            return SchoolServer.Raw.json(body);
        });

        // no envelope
        s.route("/termial/micro/LessonHotDataForJson", req -> {
            JsonObject role = st.first("roles", r -> num(r, "userId") == req.intOf("userId", 0));
            JsonObject body = new JsonObject();
            body.add("hotLessons", hotLessons(st, req.base, role == null ? 0 : num(role, "schoolId"), 100));
            return SchoolServer.Raw.json(body);
        });

        s.route("/termial/micro/lessonShare/", req -> {
            String uuid = req.path.substring(req.path.lastIndexOf('/') + 1);
            JsonObject l = lesson(st, uuid);
            if (l == null) {
                return SchoolServer.Raw.html("<html><body><p>No such lesson.</p></body></html>");
            }
            return SchoolServer.Raw.html("<html><head><meta charset=\"utf-8\"><title>" + esc(str(l, "title")) + "</title></head><body>"
                    + "<h1>" + esc(str(l, "title")) + "</h1><p>" + esc(st.userName(num(l, "userId"))) + " · " + esc(str(l, "createDate")) + "</p>"
                    + "<p>" + esc(str(l, "description")) + "</p>"
                    + "<p><a href=\"" + st.fileUrl(req.base, str(l, "fileUuid")) + "\">Download the lesson</a></p></body></html>");
        });
        s.route("/termial/micro/viewer", req -> {
            JsonObject c = st.byId("weikeCatalog", req.intOf("id", 0));
            if (c == null) {
                return SchoolServer.Raw.html("<html><body><p>No such entry.</p></body></html>");
            }
            c.addProperty("views", num(c, "views") + 1);
            return SchoolServer.Raw.html("<html><head><meta charset=\"utf-8\"><title>" + esc(str(c, "title")) + "</title></head><body>"
                    + "<h1>" + esc(str(c, "title")) + "</h1><p>" + esc(str(c, "content")) + "</p></body></html>");
        });

        // ---- the weike library's stand-alone flow (bare JSON / raw text) ----

        s.route("/weike/api/checkTeacherLogin", req -> {
            JsonObject u = st.userByName(req.get("username"));
            JsonObject d = new JsonObject();
            if (u == null) {
                d.addProperty("status", 1);
                return SchoolServer.Raw.json(d);
            }
            String plain = req.get("password", "");
            // the signature: SHA-1 of the sent values sorted and joined
            String[] signed = {req.get("username", ""), plain, req.get("clientVersion", ""), req.get("clientOs", ""),
                    req.get("appVersion", ""), req.get("userType", ""), req.get("timestamp", "")};
            java.util.Arrays.sort(signed);
            if (!sha1(String.join("", signed)).equalsIgnoreCase(req.get("signature", ""))) {
                d.addProperty("status", 6);
                return SchoolServer.Raw.json(d);
            }
            // a password changed through modifyUserInfo (kept as its MD5) wins over the seeded one
            boolean ok = u.has("passwordMd5") ? str(u, "passwordMd5").equalsIgnoreCase(Store.md5(plain))
                    : str(u, "passwordHash").equalsIgnoreCase(Store.md5(plain + Store.SALT));
            if (!ok) {
                d.addProperty("status", 2);
                return SchoolServer.Raw.json(d);
            }
            String status = str(u, "status");
            d.addProperty("status", "overdue".equals(status) ? 3 : "disabled".equals(status) ? 4 : "inactive".equals(status) ? 5 : 0);
            u.addProperty("passwordMd5", Store.md5(plain));
            int id = num(u, "id");
            JsonObject role = st.first("roles", r -> num(r, "userId") == id);
            d.addProperty("webUserId", String.valueOf(id));
            d.addProperty("ownerId", role == null ? "" : str(role, "schoolId"));
            d.addProperty("name", str(u, "name"));
            d.addProperty("nickName", str(u, "name"));
            d.addProperty("openFireName", LoginApi.imAccount(u));
            d.addProperty("headUrl", st.userIcon(req.base, id));
            d.addProperty("schoolName", role == null ? "" : str(st.school(num(role, "schoolId")), "name"));
            return SchoolServer.Raw.json(d);
        });

        s.route("/teacher/api/modifyUserInfo", req -> {
            JsonObject u = st.user(req.intOf("accountId", 0));
            JsonObject d = new JsonObject();
            if (u == null) {
                d.addProperty("status", "1");
                d.addProperty("error", "no such user");
            } else if (!str(u, "passwordMd5").equalsIgnoreCase(req.get("oldPassword", ""))) {
                d.addProperty("status", "2");
                d.addProperty("error", "wrong password");
            } else {
                if (req.has("newPassword")) {
                    u.addProperty("passwordMd5", req.get("newPassword").toLowerCase());
                }
                SchoolServer.Upload head = req.files.get("headPhoto");
                if (head != null) {
                    u.addProperty("iconUuid", str(st.saveFile(head), "fileUuid"));
                }
                d.addProperty("status", "0");
            }
            return SchoolServer.Raw.json(d);
        });

        s.route("/weike/api/getWeikeListBySearchType", req -> {
            int poster = req.intOf("posterId", 0);
            String title = req.get("weiKeTitle", "").toLowerCase();
            String subject = req.get("subjectName", "");
            List<JsonObject> all = st.where("lessons", l -> (poster == 0 || num(l, "userId") == poster)
                    && str(l, "title").toLowerCase().contains(title)
                    && (subject.isEmpty() || subject.equals(str(l, "subjectName"))));
            all.sort(NEWEST);
            JsonArray out = new JsonArray();
            for (JsonObject l : Store.page(all, req.intOf("pageNo", 1), req.intOf("pageSize", 100))) {
                out.add(weikeModel(st, req.base, l));
            }
            return SchoolServer.Raw.json(out);
        });

        s.route("/teacher/api/deleteWeike", req -> {
            int id = req.intOf("mediaId", 0);
            JsonObject l = st.byId("lessons", id);
            if (l == null) {
                return SchoolServer.Raw.text("1");
            }
            if (isPublished(st, str(l, "uuid"))) {
                return SchoolServer.Raw.text("2");
            }
            st.remove("lessons", x -> x == l);
            return SchoolServer.Raw.text("0");
        });

        s.route("/teacher/api/addMediaVisitLog", req -> {
            JsonObject log = JsonParser.parseString(req.get("logdata", "{}")).getAsJsonObject();
            log.addProperty("received", Store.now());
            st.insert("visitLogs", log);
            JsonObject l = lesson(st, str(log, "mediaId"));
            if (l == null) {
                l = st.byId("lessons", num(log, "mediaId"));
            }
            if (l != null) {
                l.addProperty("playNumber", num(l, "playNumber") + 1);
            }
            return SchoolServer.Raw.text("0");
        });
    }

    static String sha1(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("SHA-1").digest(s.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonObject lesson(Store st, String uuid) {
        return uuid == null ? null : st.first("lessons", l -> uuid.equals(str(l, "uuid")));
    }

    static boolean isPublished(Store st, String uuid) {
        for (JsonObject p : st.table("publishes")) {
            for (JsonElement e : arr(p, "lessons")) {
                if (uuid.equals(e.getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    static JsonObject weikeModel(Store st, String base, JsonObject l) {
        JsonObject d = new JsonObject();
        d.addProperty("id", str(l, "id"));
        d.addProperty("uuid", str(l, "uuid"));
        d.addProperty("title", str(l, "title"));
        d.addProperty("name", st.userName(num(l, "userId")));
        d.addProperty("httpUrl", st.fileUrl(base, str(l, "fileUuid")));
        d.addProperty("entityPath", st.fileUrl(base, str(l, "fileUuid")));
        d.addProperty("thumbUrl", st.fileUrl(base, str(l, "thumbUuid")));
        d.addProperty("createDate", str(l, "createDate"));
        d.addProperty("publishDate", str(l, "publishDate"));
        d.addProperty("description", str(l, "description"));
        d.addProperty("lessonLength", num(l, "lessonLength"));
        d.addProperty("playLength", num(l, "lessonLength"));
        d.addProperty("playNumber", str(l, "playNumber"));
        d.addProperty("md5", str(l, "md5"));
        d.addProperty("type", "micro_course");
        d.addProperty("subjectName", str(l, "subjectName"));
        d.addProperty("subjectCode", str(l, "subjectCode"));
        d.addProperty("serverName", base + "/");
        return d;
    }

    static JsonArray hotLessons(Store st, String base, int schoolId, int max) {
        List<JsonObject> all = st.where("lessons", l -> schoolId == 0 || num(l, "schoolId") == schoolId);
        all.sort(Comparator.comparing((JsonObject l) -> num(l, "playNumber")).thenComparing(NEWEST.reversed()).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject l : Store.page(all, 1, max)) {
            out.add(weikeModel(st, base, l));
        }
        return out;
    }

    static JsonObject homeModel(Store st, String base, int schoolId) {
        String today = Store.now().substring(0, 10);
        String month = today.substring(0, 7);
        int day = 0;
        int mon = 0;
        int all = 0;
        for (JsonObject l : st.where("lessons", l -> schoolId == 0 || num(l, "schoolId") == schoolId)) {
            all++;
            mon += str(l, "createDate").startsWith(month) ? 1 : 0;
            day += str(l, "createDate").startsWith(today) ? 1 : 0;
        }
        JsonObject m = new JsonObject();
        JsonArray banners = new JsonArray();
        for (JsonObject b : st.table("weikeBanners")) {
            JsonObject o = new JsonObject();
            o.addProperty("id", str(b, "id"));
            o.addProperty("title", str(b, "title"));
            o.addProperty("imageUrl", st.fileUrl(base, str(b, "fileUuid")));
            banners.add(o);
        }
        m.add("microBanners", banners);
        JsonArray catalog = new JsonArray();
        for (JsonObject c : st.table("weikeCatalog")) {
            JsonObject o = new JsonObject();
            o.addProperty("id", num(c, "id"));
            o.addProperty("title", str(c, "title"));
            catalog.add(o);
        }
        m.add("catalogList", catalog);
        m.add("hotLessons", hotLessons(st, base, schoolId, 10));
        m.addProperty("currentDayCount", String.valueOf(day));
        m.addProperty("currentMonthCount", String.valueOf(mon));
        m.addProperty("allCount", String.valueOf(all));
        return m;
    }

    static List<Integer> students(Store st, int teamId) {
        List<Integer> out = new ArrayList<>();
        for (JsonElement e : arr(st.team(teamId), "students")) {
            out.add(e.getAsInt());
        }
        return out;
    }

    static JsonObject record(Store st, int publishId, int userId, String microId) {
        return st.first("studyRecords", r -> num(r, "publishId") == publishId && num(r, "userId") == userId
                && microId.equals(str(r, "microId")));
    }

    static JsonObject review(Store st, int publishId, int userId) {
        return st.first("weikeReviews", r -> num(r, "publishId") == publishId && num(r, "userId") == userId);
    }

    /** "1" all lessons finished, "2" none started, "3" partly. */
    static int flag(Store st, JsonObject p, int userId) {
        int done = 0;
        int started = 0;
        JsonArray lessons = arr(p, "lessons");
        for (JsonElement u : lessons) {
            JsonObject r = record(st, num(p, "id"), userId, u.getAsString());
            if (r != null) {
                started++;
                done += num(r, "finishedFlag") == 1 ? 1 : 0;
            }
        }
        if (lessons.size() > 0 && done == lessons.size()) {
            return 1;
        }
        return started == 0 ? 2 : 3;
    }

    /** finished, partly finished, unfinished students of a class for a publish record. */
    static int[] counts(Store st, JsonObject p, int teamId) {
        int[] c = new int[3];
        for (int sid : students(st, teamId)) {
            int f = flag(st, p, sid);
            c[f == 1 ? 0 : f == 3 ? 1 : 2]++;
        }
        return c;
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
