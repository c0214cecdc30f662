// Part of the stand-in school server: homework of classes.
package schoolserver;

import static schoolserver.Store.arr;
import static schoolserver.Store.num;
import static schoolserver.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

final class HomeworkApi {

    private HomeworkApi() {
    }

    static void register(SchoolServer s) {
        Store st = s.store();

        s.route("/school/team/homework/listByTeam", req -> {
            int teamId = req.intOf("teamId", 0);
            int userId = req.intOf("userId", 0);
            String content = req.get("content", "").toLowerCase();
            String subject = req.get("subjectCode", "").trim();
            List<JsonObject> all = st.where("homework", h -> num(h, "teamId") == teamId
                    && str(h, "content").toLowerCase().contains(content)
                    && (subject.isEmpty() || num(h, "subjectCode") == req.intOf("subjectCode", -1)));
            all.sort(ClassApi.byDesc("createDate"));
            JsonArray out = new JsonArray();
            for (JsonObject h : Store.page(all, req.intOf("pageNumber", 1), req.intOf("pageSize", 10))) {
                out.add(model(st, req.base, h, userId));
            }
            return out;
        });

        s.route("/school/team/homework/add", req -> {
            int teamId = req.id("teamId");
            if (st.team(teamId) == null) {
                throw new SchoolServer.Fail("020101", "no such class");
            }
            JsonObject h = new JsonObject();
            h.addProperty("teamId", teamId);
            h.addProperty("createDate", Store.now());
            h.add("readBy", new JsonArray());
            fill(h, req);
            st.insert("homework", h);
            return num(h, "id");
        });

        s.route("/school/team/homework/update", req -> {
            JsonObject h = st.byId("homework", req.id("id"));
            if (h == null) {
                throw new SchoolServer.Fail("020101", "no such homework");
            }
            fill(h, req);
            return null;
        });

        s.route("/school/team/homework/delete", req -> {
            int id = req.id("id");
            if (!st.remove("homework", h -> num(h, "id") == id)) {
                throw new SchoolServer.Fail("020101", "no such homework");
            }
            return null;
        });

        s.route("/school/team/homework/get", req -> {
            JsonObject h = st.byId("homework", req.id("id"));
            if (h == null) {
                throw new SchoolServer.Fail("020101", "no such homework");
            }
            int userId = req.intOf("userId", 0);
            if (userId != 0 && !Store.contains(arr(h, "readBy"), userId)) {
                arr(h, "readBy").add(userId);
            }
            return model(st, req.base, h, userId);
        });

        // which parents of the class have read a homework / a home-school notice
        s.route("/school/team/homework/parent/list", req -> {
            JsonObject h = st.byId("homework", req.id("homeworkId"));
            if (h == null) {
                throw new SchoolServer.Fail("020101", "no such homework");
            }
            return parentReads(st, req.base, arr(h, "readBy"), req.intOf("teamId", num(h, "teamId")));
        });
        s.route("/school/team/notice/parent/list", req -> {
            JsonObject n = st.byId("teamNotices", req.id("noticeId"));
            if (n == null) {
                throw new SchoolServer.Fail("020101", "no such notice");
            }
            return parentReads(st, req.base, arr(n, "readBy"), req.intOf("teamId", 0));
        });
    }

    /** The class's parents split into those in readBy ("readed") and the others ("notRead"). */
    static JsonObject parentReads(Store st, String base, JsonArray readBy, int teamId) {
        JsonArray readed = new JsonArray();
        JsonArray notRead = new JsonArray();
        JsonArray students = arr(st.team(teamId), "students");
        for (JsonObject p : st.where("parents", p -> Store.contains(students, num(p, "studentId")))) {
            int parentId = num(p, "parentUserId");
            JsonObject d = new JsonObject();
            d.addProperty("userName", st.userName(num(p, "studentId")) + "\u7684" + str(p, "relation"));
            d.addProperty("userIcon", st.userIcon(base, parentId));
            d.addProperty("readTime", "");
            (Store.contains(readBy, parentId) ? readed : notRead).add(d);
        }
        JsonObject out = new JsonObject();
        out.add("readed", readed);
        out.add("notRead", notRead);
        return out;
    }

    private static void fill(JsonObject h, SchoolServer.Request req) {
        if (req.get("content") != null) {
            h.addProperty("content", req.get("content"));
        }
        if (req.has("subjectCode")) {
            h.addProperty("subjectCode", req.intOf("subjectCode", 0));
        }
        if (req.get("termCode") != null) {
            h.addProperty("termCode", req.get("termCode"));
        }
        if (req.has("postId")) {
            h.addProperty("postId", req.intOf("postId", 0));
        }
        if (req.get("files") != null) {
            h.add("files", Store.strings(req.get("files")));
        }
        h.addProperty("modifyDate", Store.now());
    }

    static JsonObject model(Store st, String base, JsonObject h, int userId) {
        JsonObject d = new JsonObject();
        int poster = num(h, "postId");
        JsonObject team = st.team(num(h, "teamId"));
        d.addProperty("id", num(h, "id"));
        d.addProperty("teamId", num(h, "teamId"));
        d.addProperty("teamName", str(team, "name"));
        d.addProperty("content", str(h, "content"));
        d.addProperty("subjectCode", str(h, "subjectCode"));
        d.addProperty("subjectName", str(st.subject(num(h, "subjectCode")), "name"));
        d.addProperty("termCode", str(h, "termCode"));
        d.addProperty("createDate", str(h, "createDate"));
        d.addProperty("modifyDate", str(h, "modifyDate"));
        d.addProperty("postId", String.valueOf(poster));
        d.addProperty("posterName", st.userName(poster));
        d.addProperty("posterIcon", st.userIcon(base, poster));
        d.addProperty("posterSchoolName", str(st.school(num(team, "schoolId")), "name"));
        d.addProperty("hasRead", Store.contains(arr(h, "readBy"), userId) ? 1 : 0);
        d.add("files", st.fileModels(base, arr(h, "files")));
        return d;
    }
}
