// Part of the stand-in school server: student archives (completion, editing switch) and teacher archives.
package schoolserver;

import static schoolserver.Store.arr;
import static schoolserver.Store.num;
import static schoolserver.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class ArchiveApi {

    private ArchiveApi() {
    }

    static void register(SchoolServer s) {
        Store st = s.store();

        // completion overview of a class
        s.route("/school/basic/team/student/archive/summary", req -> {
            JsonObject team = st.team(req.id("teamId"));
            JsonArray finished = new JsonArray();
            JsonArray unfinished = new JsonArray();
            for (JsonElement id : arr(team, "students")) {
                int userId = id.getAsInt();
                JsonObject u = st.user(userId);
                JsonObject item = new JsonObject();
                item.addProperty("userId", String.valueOf(userId));
                item.addProperty("name", str(u, "name"));
                item.addProperty("number", str(u, "number"));
                item.addProperty("userIcon", st.userIcon(req.base, userId));
                JsonObject a = studentArchive(st, userId);
                (a != null && a.has("complete") && a.get("complete").getAsBoolean() ? finished : unfinished).add(item);
            }
            JsonObject d = new JsonObject();
            d.add("finished", finished);
            d.add("unfinished", unfinished);
            return d;
        });

        // one student's archive: the fields kept so far (as given by the client) and whether it is complete
        s.route("/school/student/archive/getComplete", req -> {
            int userId = req.id("userId");
            JsonObject u = st.user(userId);
            if (u == null) {
                throw new SchoolServer.Fail("020101", "no such student");
            }
            JsonObject a = studentArchive(st, userId);
            JsonObject d = new JsonObject();
            d.addProperty("userId", userId);
            d.addProperty("name", str(u, "name"));
            d.addProperty("number", str(u, "number"));
            d.addProperty("userIcon", st.userIcon(req.base, userId));
            d.addProperty("complete", a != null && a.get("complete").getAsBoolean());
            JsonObject data = a == null ? new JsonObject() : a.getAsJsonObject("data").deepCopy();
            if (data.has("photo")) {
                data.addProperty("photoUrl", st.fileUrl(req.base, str(data, "photo")));
            }
            d.add("data", data);
            return d;
        });

        s.route("/school/student/archive/setComplete", req -> {
            int userId = req.id("userId");
            if (teamOf(st, userId) == null) {
                throw new SchoolServer.Fail("020101", "no such student");
            }
            if (!editable(teamOf(st, userId))) {
                throw new SchoolServer.Fail("060113", "editing of archives is switched off for the class");
            }
            JsonObject a = studentArchive(st, userId);
            if (a == null) {
                a = new JsonObject();
                a.addProperty("userId", userId);
                st.insert("studentArchives", a);
            }
            a.addProperty("schoolId", req.intOf("schoolId", 0));
            a.add("data", JsonParser.parseString(req.get("data", "{}")).getAsJsonObject());
            a.addProperty("complete", Boolean.parseBoolean(req.get("isComplet", "false")));
            return null;
        });

        s.route("/school/student/archive/canEdit", req -> editable(teamOf(st, req.id("userId"))));
        s.route("/school/student/archive/canEditByTeamId", req -> editable(st.team(req.id("teamId"))));
        s.route("/school/student/archive/enableEditing", req -> {
            JsonObject team = st.team(req.id("teamId"));
            if (team == null) {
                throw new SchoolServer.Fail("020101", "no such class");
            }
            team.addProperty("archiveEditable", Boolean.parseBoolean(req.get("interrupteur", "false")));
            return editable(team);
        });

        // teacher archives of a department: who has completed them
        s.route("/school/teacher/archives/count", req -> {
            JsonObject dep = st.byId("departments", req.id("departmentId"));
            JsonArray finish = new JsonArray();
            JsonArray unFinish = new JsonArray();
            for (JsonElement m : arr(dep, "members")) {
                int userId = num(m.getAsJsonObject(), "userId");
                JsonObject item = new JsonObject();
                item.addProperty("userId", String.valueOf(userId));
                item.addProperty("name", st.userName(userId));
                item.addProperty("number", String.valueOf(userId));
                item.addProperty("userIcon", st.userIcon(req.base, userId));
                JsonObject a = teacherArchive(st, userId);
                (a != null && a.get("isCompleted").getAsBoolean() ? finish : unFinish).add(item);
            }
            JsonObject d = new JsonObject();
            d.add("finish", finish);
            d.add("unFinish", unFinish);
            return d;
        });

        s.route("/school/teacher/detailed/list", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement id : Store.ints(req.get("userIds", ""))) {
                JsonObject a = teacherArchive(st, id.getAsInt());
                JsonObject d = new JsonObject();
                if (a != null) {
                    d.add("basic", a.get("basic").deepCopy());
                    d.add("assist", a.get("assist").deepCopy());
                } else {
                    JsonObject basic = new JsonObject();
                    JsonObject u = st.user(id.getAsInt());
                    basic.addProperty("name", str(u, "name"));
                    basic.addProperty("sex", str(u, "sex"));
                    basic.addProperty("mobile", str(u, "mobile"));
                    basic.addProperty("email", str(u, "email"));
                    d.add("basic", basic);
                    d.add("assist", new JsonObject());
                }
                d.add("wages", a != null && a.has("wages") ? a.get("wages").deepCopy() : new JsonArray());
                out.add(d);
            }
            return out;
        });

        s.route("/school/teacher/detailed/update", req -> {
            int userId = req.id("userId");
            JsonObject detail = JsonParser.parseString(req.get("data", "{}")).getAsJsonObject();
            JsonObject a = teacherArchive(st, userId);
            if (a == null) {
                a = new JsonObject();
                a.addProperty("userId", userId);
                st.insert("teacherArchives", a);
            }
            a.addProperty("schoolId", req.intOf("schoolId", 0));
            a.add("basic", detail.has("basic") && detail.get("basic").isJsonObject() ? detail.get("basic") : new JsonObject());
            a.add("assist", detail.has("assist") && detail.get("assist").isJsonObject() ? detail.get("assist") : new JsonObject());
            a.addProperty("isCompleted", Boolean.parseBoolean(req.get("isCompleted", "false")));
            return null;
        });

        // code lists for the archive pickers
        s.route("/generalCode/BatchList", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement code : Store.strings(req.get("codes", ""))) {
                JsonObject c = st.first("generalCodes", o -> str(o, "code").equals(code.getAsString()));
                if (c != null) {
                    out.add(c);
                }
            }
            return out;
        });
    }

    private static JsonObject studentArchive(Store st, int userId) {
        return st.first("studentArchives", a -> num(a, "userId") == userId);
    }

    private static JsonObject teacherArchive(Store st, int userId) {
        return st.first("teacherArchives", a -> num(a, "userId") == userId);
    }

    private static JsonObject teamOf(Store st, int studentId) {
        return st.first("teams", t -> Store.contains(arr(t, "students"), studentId));
    }

    private static boolean editable(JsonObject team) {
        return team != null && team.has("archiveEditable") && team.get("archiveEditable").getAsBoolean();
    }
}
