// Part of the stand-in school server: log-in, user, roles, IM account, school memberships, classes, subjects, children.
package schoolserver;

import static schoolserver.Store.arr;
import static schoolserver.Store.num;
import static schoolserver.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class LoginApi {

    private LoginApi() {
    }

    static void register(SchoolServer s) {
        Store st = s.store();

        s.route("/user/login", req -> {
            JsonObject u = st.userByName(req.get("username"));
            if (u == null) {
                throw new SchoolServer.Fail("31001", "unknown account");
            }
            if (!str(u, "passwordHash").equalsIgnoreCase(req.get("password", "").trim())) {
                throw new SchoolServer.Fail("31002", "wrong password");
            }
            String status = str(u, "status");
            if ("inactive".equals(status)) {
                throw new SchoolServer.Fail("31003", "account deactivated");
            }
            if ("disabled".equals(status)) {
                throw new SchoolServer.Fail("31004", "account disabled");
            }
            if ("overdue".equals(status)) {
                throw new SchoolServer.Fail("31005", "account expired");
            }
            JsonObject d = new JsonObject();
            d.addProperty("userId", num(u, "id"));
            d.addProperty("name", str(u, "name"));
            d.addProperty("iconUrl", st.userIcon(req.base, num(u, "id")));
            return d;
        });

        s.route("/user/info/get", req -> {
            JsonObject u = st.user(req.id("userId"));
            if (u == null) {
                throw new SchoolServer.Fail("20101", "no such user");
            }
            return userInfo(st, req.base, u);
        });

        s.route("/user/role/get", req -> {
            int userId = req.id("userId");
            if (st.user(userId) == null) {
                throw new SchoolServer.Fail("20101", "no such user");
            }
            JsonArray out = new JsonArray();
            for (JsonObject r : st.where("roles", r -> num(r, "userId") == userId)) {
                JsonObject d = new JsonObject();
                d.addProperty("code", str(r, "code"));
                d.addProperty("schoolId", num(r, "schoolId"));
                d.addProperty("schoolName", str(st.school(num(r, "schoolId")), "name"));
                d.addProperty("userId", userId);
                out.add(d);
            }
            return out;
        });

        s.route("/user/password/change", req -> {
            JsonObject u = st.user(req.id("userId"));
            if (u == null) {
                throw new SchoolServer.Fail("20101", "no such user");
            }
            String old = req.get("password", "").trim();
            String neu = req.get("newPassword", "").trim();
            if (!str(u, "passwordHash").equalsIgnoreCase(old)) {
                throw new SchoolServer.Fail("31002", "wrong password");
            }
            if (neu.isEmpty()) {
                throw new SchoolServer.Fail("060111", "missing parameter newPassword");
            }
            if (neu.equalsIgnoreCase(old)) {
                throw new SchoolServer.Fail("060113", "new password equals the old one");
            }
            u.addProperty("passwordHash", neu.toLowerCase());
            return null;
        });

        s.route("/im/account/getByApp", req -> {
            int id = req.id("id");
            JsonObject u = st.user(id);
            if (u == null) {
                throw new SchoolServer.Fail("20101", "no such user");
            }
            JsonObject d = new JsonObject();
            d.addProperty("userId", id);
            d.addProperty("accountName", imAccount(u));
            d.addProperty("password", u.has("imPassword") ? str(u, "imPassword") : "im" + id);
            return d;
        });

        s.route("/school/membership/list", req -> {
            JsonObject school = st.school(req.id("schoolId"));
            if (school == null) {
                throw new SchoolServer.Fail("20101", "no such school");
            }
            JsonArray out = new JsonArray();
            JsonObject d = new JsonObject();
            d.addProperty("schoolId", num(school, "id"));
            d.addProperty("name", str(school, "name"));
            if ("true".equalsIgnoreCase(req.get("isGetDep"))) {
                JsonArray deps = new JsonArray();
                for (JsonObject dep : st.where("departments", x -> num(x, "schoolId") == num(school, "id"))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("departmentId", num(dep, "id"));
                    o.addProperty("departmentName", str(dep, "name"));
                    deps.add(o);
                }
                d.add("departments", deps);
            }
            out.add(d);
            return out;
        });

        s.route("/school/parent/children/listWithSchool", req -> {
            int parentId = req.id("userId");
            JsonArray out = new JsonArray();
            for (JsonObject link : st.where("parents", p -> num(p, "parentUserId") == parentId)) {
                int childId = num(link, "studentId");
                JsonObject child = st.user(childId);
                JsonObject team = teamOfStudent(st, childId);
                if (child == null || team == null) {
                    continue;
                }
                JsonObject d = new JsonObject();
                d.addProperty("userId", childId);
                d.addProperty("name", str(child, "name"));
                d.addProperty("teamId", num(team, "id"));
                d.addProperty("teamName", str(team, "name"));
                d.addProperty("gradeId", num(team, "gradeId"));
                d.addProperty("gradeName", str(st.grade(num(team, "gradeId")), "name"));
                d.addProperty("schoolId", num(team, "schoolId"));
                d.addProperty("schoolName", str(st.school(num(team, "schoolId")), "name"));
                d.addProperty("userIcon", st.userIcon(req.base, childId));
                out.add(d);
            }
            return out;
        });

        s.route("/school/team/teacher/getMyTeams", req -> {
            int schoolId = req.intOf("schoolId", 0);
            int userId = req.intOf("userId", 0);
            String type = req.get("type", "0");
            JsonArray out = new JsonArray();
            for (JsonObject t : st.where("teams", t -> num(t, "schoolId") == schoolId)) {
                boolean mine;
                if ("1".equals(type)) {
                    mine = num(t, "headTeacherId") == userId;
                } else if ("2".equals(type)) {
                    mine = teaches(t, userId);
                } else {
                    mine = true;
                }
                if (mine) {
                    JsonObject d = new JsonObject();
                    d.addProperty("id", str(t, "id"));
                    d.addProperty("name", str(t, "name"));
                    d.addProperty("gradeId", str(t, "gradeId"));
                    d.addProperty("gradeName", str(st.grade(num(t, "gradeId")), "name"));
                    d.addProperty("type", type);
                    out.add(d);
                }
            }
            return out;
        });

        s.route("/school/subject/listByTeam", req -> {
            JsonObject t = st.team(req.intOf("teamId", 0));
            JsonArray out = new JsonArray();
            if (t == null) {
                return out;
            }
            Map<Integer, JsonObject> seen = new LinkedHashMap<>();
            for (JsonElement e : arr(t, "teachers")) {
                int code = num(e.getAsJsonObject(), "subjectCode");
                if (!seen.containsKey(code) && st.subject(code) != null) {
                    seen.put(code, subjectModel(st, code, num(t, "id")));
                }
            }
            seen.values().forEach(out::add);
            return out;
        });

        s.route("/school/team/teacher/getMySubjects", req -> {
            int schoolId = req.intOf("schoolId", 0);
            int userId = req.intOf("userId", 0);
            JsonArray out = new JsonArray();
            for (JsonObject t : st.where("teams", t -> num(t, "schoolId") == schoolId)) {
                for (JsonElement e : arr(t, "teachers")) {
                    JsonObject te = e.getAsJsonObject();
                    if (num(te, "userId") == userId && st.subject(num(te, "subjectCode")) != null) {
                        out.add(subjectModel(st, num(te, "subjectCode"), num(t, "id")));
                    }
                }
            }
            return out;
        });

        s.route("/school/basic/subject/listByGrade", req -> {
            JsonObject g = st.grade(req.intOf("gradeId", 0));
            JsonArray out = new JsonArray();
            for (JsonElement e : arr(g, "subjectCodes")) {
                JsonObject sub = st.subject(e.getAsInt());
                if (sub != null) {
                    JsonObject d = new JsonObject();
                    d.addProperty("code", num(sub, "code"));
                    d.addProperty("name", str(sub, "name"));
                    out.add(d);
                }
            }
            return out;
        });

        // served under the hard-wired API host: school directory search
        s.route("/school/serverAddress/list", req -> {
            String key = req.get("schoolName", "").trim().toLowerCase();
            JsonArray out = new JsonArray();
            for (JsonObject d : st.table("schoolDirectory")) {
                if (!str(d, "name").toLowerCase().contains(key)) {
                    continue;
                }
                String self = s.url();
                String host = self.substring(0, self.lastIndexOf(':'));
                String port = self.substring(self.lastIndexOf(':') + 1);
                JsonObject addr = new JsonObject();
                addr.addProperty("code", str(d, "code"));
                addr.addProperty("name", str(d, "name"));
                addr.addProperty("api_server", d.has("api_server") ? str(d, "api_server") : host);
                addr.addProperty("api_port", d.has("api_port") ? str(d, "api_port") : port);
                addr.addProperty("edu_sever", d.has("edu_sever") ? str(d, "edu_sever") : host);
                addr.addProperty("edu_port", d.has("edu_port") ? str(d, "edu_port") : port);
                JsonObject o = new JsonObject();
                o.addProperty("id", num(d, "id"));
                o.addProperty("code", str(d, "code"));
                o.addProperty("name", str(d, "name"));
                o.addProperty("schoolName", str(d, "name"));
                o.addProperty("serverAddress", SchoolServer.GSON.toJson(addr));
                out.add(o);
            }
            return out;
        });
    }

    static JsonObject userInfo(Store st, String base, JsonObject u) {
        int id = num(u, "id");
        JsonObject d = new JsonObject();
        d.addProperty("userId", id);
        d.addProperty("userName", str(u, "userName"));
        d.addProperty("name", str(u, "name"));
        d.addProperty("sex", str(u, "sex"));
        d.addProperty("mobile", str(u, "mobile"));
        d.addProperty("telephone", str(u, "telephone"));
        d.addProperty("email", str(u, "email"));
        d.addProperty("signature", str(u, "signature"));
        d.addProperty("userIcon", st.userIcon(base, id));
        d.addProperty("enabled", !u.has("enabled") || u.get("enabled").getAsBoolean());
        JsonObject role = st.first("roles", r -> num(r, "userId") == id);
        JsonObject school = role == null ? null : st.school(num(role, "schoolId"));
        d.addProperty("schoolId", school == null ? "" : str(school, "id"));
        d.addProperty("schoolName", school == null ? "" : str(school, "name"));
        JsonObject area = u.has("area") ? u.getAsJsonObject("area").deepCopy()
                : school != null && school.has("area") ? school.getAsJsonObject("area").deepCopy() : new JsonObject();
        if (!area.has("province")) {
            area.addProperty("province", "");
        }
        if (!area.has("city")) {
            area.addProperty("city", "");
        }
        d.add("area", area);
        return d;
    }

    static String imAccount(JsonObject u) {
        return u.has("imAccount") ? str(u, "imAccount") : "u" + num(u, "id");
    }

    static boolean teaches(JsonObject team, int userId) {
        for (JsonElement e : arr(team, "teachers")) {
            if (num(e.getAsJsonObject(), "userId") == userId) {
                return true;
            }
        }
        return false;
    }

    static JsonObject teamOfStudent(Store st, int studentId) {
        return st.first("teams", t -> Store.contains(arr(t, "students"), studentId));
    }

    static JsonObject subjectModel(Store st, int code, int teamId) {
        JsonObject d = new JsonObject();
        d.addProperty("code", code);
        d.addProperty("name", str(st.subject(code), "name"));
        d.addProperty("teamId", String.valueOf(teamId));
        return d;
    }

    static List<JsonObject> teamsOf(Store st, int schoolId) {
        return st.where("teams", t -> num(t, "schoolId") == schoolId);
    }
}
