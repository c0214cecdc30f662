// Part of the stand-in school server: staff (OA) notices and home-school notices to classes.
package schoolserver;

import static schoolserver.Store.arr;
import static schoolserver.Store.num;
import static schoolserver.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

final class NoticeApi {

    private NoticeApi() {
    }

    /** Newest first: by post time, then by id. */
    static final Comparator<JsonObject> NEWEST = Comparator.comparing((JsonObject o) -> str(o, "postTime"))
            .thenComparing(o -> num(o, "id")).reversed();

    static void register(SchoolServer s) {
        Store st = s.store();

        s.route("/oa/notice/school/list", req -> oaList(st, req, "school"));
        s.route("/oa/notice/department/list", req -> oaList(st, req, "department"));
        s.route("/oa/notice/person/list", req -> oaList(st, req, "person"));
        s.route("/oa/notice/outbox/list", req -> oaList(st, req, "outbox"));
        s.route("/oa/notice/user/listAll", req -> oaList(st, req, "all"));

        s.route("/oa/notice/get", req -> {
            JsonObject n = st.byId("oaNotices", req.id("id"));
            if (n == null) {
                throw new SchoolServer.Fail("020101", "no such notice");
            }
            int userId = req.intOf("userId", 0);
            return oaEntity(st, req.base, n, userId);
        });

        s.route("/oa/notice/read", req -> {
            JsonObject n = st.byId("oaNotices", req.id("noticeId"));
            int userId = req.id("userId");
            if (n != null && !Store.contains(arr(n, "readBy"), userId)) {
                arr(n, "readBy").add(userId);
                readTimes(n).addProperty(String.valueOf(userId), Store.now());
            }
            return null;
        });

        // OA publish (school / department / person)
        s.route("/oa/notice/school/send", req -> {
            JsonArray schools = Store.ints(req.get("schoolIds", ""));
            if (schools.size() == 0) {
                throw new SchoolServer.Fail("060111", "no school given");
            }
            JsonArray ids = new JsonArray();
            for (JsonElement school : schools) {
                ids.add(num(oaInsert(st, req, "school", school.getAsInt(), null, null), "id"));
            }
            return ids;
        });
        s.route("/oa/notice/department/send", req -> {
            JsonArray deps = Store.ints(req.get("departmentIds", ""));
            JsonObject dep = deps.size() == 0 ? null : st.byId("departments", deps.get(0).getAsInt());
            if (dep == null) {
                throw new SchoolServer.Fail("060111", "no department given");
            }
            return new JsonPrimitive(num(oaInsert(st, req, "department", num(dep, "schoolId"), deps, null), "id"));
        });
        s.route("/oa/notice/person/send", req -> {
            JsonArray users = Store.ints(req.get("userIds", ""));
            if (users.size() == 0) {
                throw new SchoolServer.Fail("060111", "no receiver given");
            }
            JsonObject role = st.first("roles", r -> num(r, "userId") == req.intOf("posterId", 0));
            int schoolId = role == null ? 0 : num(role, "schoolId");
            return new JsonPrimitive(num(oaInsert(st, req, "person", schoolId, null, users), "id"));
        });

        // OA read status: receivers who read the notice and who have not
        s.route("/oa/notice/user/list", req -> {
            JsonObject n = st.byId("oaNotices", req.id("id"));
            if (n == null) {
                throw new SchoolServer.Fail("020101", "no such notice");
            }
            JsonArray readed = new JsonArray();
            JsonArray notRead = new JsonArray();
            for (int userId : receivers(st, n)) {
                JsonObject u = st.user(userId);
                JsonObject m = new JsonObject();
                m.addProperty("userId", userId);
                m.addProperty("name", str(u, "name"));
                m.addProperty("userName", str(u, "userName"));
                m.addProperty("userIcon", st.userIcon(req.base, userId));
                boolean read = Store.contains(arr(n, "readBy"), userId);
                m.addProperty("readTime", read ? str(readTimes(n), String.valueOf(userId)) : "");
                (read ? readed : notRead).add(m);
            }
            JsonObject d = new JsonObject();
            d.add("readed", readed);
            d.add("unread", notRead);
            return d;
        });

        s.route("/oa/notice/delete", req -> {
            int userId = req.id("userId");
            JsonObject n = st.byId("oaNotices", req.id("noticeId"));
            if (n == null) {
                throw new SchoolServer.Fail("020101", "no such notice");
            }
            if (num(n, "posterId") != userId) {
                throw new SchoolServer.Fail("060113", "only the poster may delete the notice");
            }
            st.remove("oaNotices", o -> o == n);
            return null;
        });

        s.route("/oa/notice/batchRead", req -> {
            int userId = req.id("userId");
            int schoolId = req.intOf("schoolId", 0);
            String type = req.get("type", "");
            for (JsonObject n : st.where("oaNotices", visible(st, schoolId, userId, type))) {
                if (!Store.contains(arr(n, "readBy"), userId)) {
                    arr(n, "readBy").add(userId);
                }
            }
            return null;
        });

        s.route("/school/team/notice/list", req -> {
            int teamId = req.intOf("teamID", req.intOf("teamId", 0));
            int userId = req.intOf("userId", 0);
            List<JsonObject> all = st.where("teamNotices", n -> Store.contains(arr(n, "teamIds"), teamId));
            all.sort(NEWEST);
            JsonArray out = new JsonArray();
            for (JsonObject n : Store.page(all, req.intOf("pageNumber", 1), req.intOf("pageSize", 10))) {
                out.add(teamNoticeModel(st, req.base, n, teamId, userId));
            }
            return out;
        });

        s.route("/school/team/notice/send", req -> {
            JsonArray teams = Store.ints(req.get("teamIDs"));
            if (teams.size() == 0) {
                throw new SchoolServer.Fail("060111", "no class given");
            }
            JsonObject n = new JsonObject();
            n.addProperty("posterId", req.intOf("posterId", 0));
            n.addProperty("posterName", req.has("posterName") ? req.get("posterName") : st.userName(req.intOf("posterId", 0)));
            n.addProperty("title", req.get("title", ""));
            n.addProperty("content", req.get("content", ""));
            n.addProperty("postTime", req.has("postTime") ? req.get("postTime") : Store.now());
            n.add("teamIds", teams);
            n.add("files", Store.strings(req.get("files")));
            n.add("readBy", new JsonArray());
            st.insert("teamNotices", n);
            return new JsonPrimitive(num(n, "id"));
        });

        s.route("/school/team/notice/get", req -> {
            JsonObject n = st.byId("teamNotices", req.id("id"));
            if (n == null) {
                throw new SchoolServer.Fail("020101", "no such notice");
            }
            int userId = req.intOf("userId", 0);
            if (userId != 0 && !Store.contains(arr(n, "readBy"), userId)) {
                arr(n, "readBy").add(userId);
            }
            int teamId = req.intOf("teamId", 0);
            if (!Store.contains(arr(n, "teamIds"), teamId) && arr(n, "teamIds").size() > 0) {
                teamId = arr(n, "teamIds").get(0).getAsInt();
            }
            return teamNoticeModel(st, req.base, n, teamId, userId);
        });

        s.route("/school/team/notice/delete", req -> {
            JsonObject n = st.byId("teamNotices", req.id("noticeId"));
            if (n == null) {
                throw new SchoolServer.Fail("020101", "no such notice");
            }
            if (num(n, "posterId") != req.intOf("userId", 0)) {
                throw new SchoolServer.Fail("060113", "only the poster may delete the notice");
            }
            int teamId = req.intOf("teamId", 0);
            JsonArray teams = arr(n, "teamIds");
            JsonArray left = new JsonArray();
            for (JsonElement e : teams) {
                if (teamId != 0 && e.getAsInt() != teamId) {
                    left.add(e);
                }
            }
            if (left.size() == 0) {
                st.remove("teamNotices", o -> o == n);
            } else {
                n.add("teamIds", left);
            }
            return null;
        });
    }

    private static JsonObject oaInsert(Store st, SchoolServer.Request req, String type, int schoolId,
            JsonArray departmentIds, JsonArray userIds) {
        JsonObject n = new JsonObject();
        n.addProperty("schoolId", schoolId);
        n.addProperty("type", type);
        n.addProperty("posterId", req.intOf("posterId", 0));
        n.addProperty("title", req.get("title", ""));
        n.addProperty("content", req.get("content", ""));
        n.addProperty("postTime", req.has("postTime") ? req.get("postTime") : Store.now());
        n.add("files", Store.strings(req.get("files", "")));
        n.add("readBy", new JsonArray());
        n.add("departmentIds", departmentIds == null ? new JsonArray() : departmentIds);
        n.add("userIds", userIds == null ? new JsonArray() : userIds);
        return st.insert("oaNotices", n);
    }

    private static JsonObject readTimes(JsonObject n) {
        if (!n.has("readTimes") || !n.get("readTimes").isJsonObject()) {
            n.add("readTimes", new JsonObject());
        }
        return n.getAsJsonObject("readTimes");
    }

    /** Everyone a notice is meant for: the school's staff, the departments' members, or the persons named. */
    static List<Integer> receivers(Store st, JsonObject n) {
        List<Integer> out = new ArrayList<>();
        String type = str(n, "type");
        if ("school".equals(type)) {
            for (JsonObject r : st.where("roles", r -> num(r, "schoolId") == num(n, "schoolId") && !"PARENT".equals(str(r, "code")))) {
                if (!out.contains(num(r, "userId"))) {
                    out.add(num(r, "userId"));
                }
            }
        } else if ("department".equals(type)) {
            for (JsonElement id : arr(n, "departmentIds")) {
                for (JsonElement m : arr(st.byId("departments", id.getAsInt()), "members")) {
                    if (!out.contains(num(m.getAsJsonObject(), "userId"))) {
                        out.add(num(m.getAsJsonObject(), "userId"));
                    }
                }
            }
        } else {
            for (JsonElement id : arr(n, "userIds")) {
                out.add(id.getAsInt());
            }
        }
        return out;
    }

    private static Object oaList(Store st, SchoolServer.Request req, String kind) {
        int schoolId = req.intOf("schoolId", 0);
        int userId = req.intOf("userId", 0);
        List<JsonObject> all = st.where("oaNotices", visible(st, schoolId, userId, kind));
        all.sort(NEWEST);
        JsonArray out = new JsonArray();
        for (JsonObject n : Store.page(all, req.intOf("pageNumber", 1), req.intOf("pageSize", 10))) {
            out.add(oaEntity(st, req.base, n, userId));
        }
        return out;
    }

    /** Notices of one audience kind that the user may see in the school. */
    static Predicate<JsonObject> visible(Store st, int schoolId, int userId, String kind) {
        return n -> {
            if (schoolId != 0 && num(n, "schoolId") != schoolId) {
                return false;
            }
            String type = str(n, "type");
            boolean school = "school".equals(type);
            boolean dep = "department".equals(type) && inDepartments(st, arr(n, "departmentIds"), userId);
            boolean person = "person".equals(type) && Store.contains(arr(n, "userIds"), userId);
            switch (kind) {
                case "school":
                    return school;
                case "department":
                    return dep;
                case "person":
                    return person;
                case "outbox":
                    return num(n, "posterId") == userId;
                default:
                    return school || dep || person;
            }
        };
    }

    private static boolean inDepartments(Store st, JsonArray depIds, int userId) {
        for (JsonElement id : depIds) {
            JsonObject dep = st.byId("departments", id.getAsInt());
            for (JsonElement m : arr(dep, "members")) {
                if (num(m.getAsJsonObject(), "userId") == userId) {
                    return true;
                }
            }
        }
        return false;
    }

    static JsonObject oaEntity(Store st, String base, JsonObject n, int userId) {
        JsonObject d = new JsonObject();
        d.addProperty("id", num(n, "id"));
        d.addProperty("schoolId", num(n, "schoolId"));
        d.addProperty("type", str(n, "type"));
        d.addProperty("title", str(n, "title"));
        d.addProperty("content", str(n, "content"));
        d.addProperty("posterId", str(n, "posterId"));
        d.addProperty("posterName", st.userName(num(n, "posterId")));
        d.addProperty("posterIcon", st.userIcon(base, num(n, "posterId")));
        d.addProperty("postTime", str(n, "postTime"));
        d.addProperty("hasRead", Store.contains(arr(n, "readBy"), userId) ? 1 : 0);
        d.add("files", st.fileModels(base, arr(n, "files")));
        return d;
    }

    static JsonObject teamNoticeModel(Store st, String base, JsonObject n, int teamId, int userId) {
        JsonObject d = new JsonObject();
        int poster = num(n, "posterId");
        d.addProperty("id", num(n, "id"));
        d.addProperty("title", str(n, "title"));
        d.addProperty("content", str(n, "content"));
        d.addProperty("postTime", str(n, "postTime"));
        d.addProperty("posterId", String.valueOf(poster));
        d.addProperty("posterName", str(n, "posterName"));
        d.addProperty("posterIcon", st.userIcon(base, poster));
        JsonObject role = st.first("roles", r -> num(r, "userId") == poster);
        d.addProperty("posterSchoolName", role == null ? "" : str(st.school(num(role, "schoolId")), "name"));
        d.addProperty("teamId", teamId);
        List<String> names = new ArrayList<>();
        for (JsonElement e : arr(n, "teamIds")) {
            names.add(str(st.team(e.getAsInt()), "name"));
        }
        d.addProperty("receiverName", teamId != 0 && st.team(teamId) != null ? str(st.team(teamId), "name") : String.join(",", names));
        d.addProperty("hasRead", Store.contains(arr(n, "readBy"), userId) ? 1 : 0);
        d.add("files", st.fileModels(base, arr(n, "files")));
        return d;
    }
}
