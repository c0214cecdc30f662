// Part of the stand-in school server: class management (activities, honours, trends, members, praise, duty, motto, timetable, lesson changes).
package schoolserver;

import static schoolserver.Store.arr;
import static schoolserver.Store.num;
import static schoolserver.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

final class ClassApi {

    private ClassApi() {
    }

    static void register(SchoolServer s) {
        Store st = s.store();

        s.route("/school/team/activity/list", req -> {
            int teamId = req.intOf("teamId", 0);
            String name = req.get("name", "").toLowerCase();
            List<JsonObject> all = st.where("activities", a -> num(a, "teamId") == teamId
                    && str(a, "name").toLowerCase().contains(name)
                    && (!req.has("termCode") || req.get("termCode").equals(str(a, "termCode"))));
            all.sort(byDesc("createDate"));
            JsonArray out = new JsonArray();
            for (JsonObject a : Store.page(all, req.intOf("pageNumber", 1), req.intOf("pageSize", 10))) {
                out.add(a.deepCopy());
            }
            return out;
        });

        s.route("/school/team/activity/add", req -> {
            int teamId = req.id("teamId");
            if (st.team(teamId) == null) {
                throw new SchoolServer.Fail("020101", "no such class");
            }
            JsonObject a = new JsonObject();
            a.addProperty("teamId", teamId);
            fillActivity(a, req);
            a.addProperty("createDate", Store.now());
            st.insert("activities", a);
            return num(a, "id");
        });

        s.route("/school/team/activity/update", req -> {
            JsonObject a = st.byId("activities", req.id("id"));
            if (a == null) {
                throw new SchoolServer.Fail("020101", "no such activity");
            }
            fillActivity(a, req);
            return null;
        });

        s.route("/school/team/activity/delete", req -> {
            int id = req.id("id");
            if (!st.remove("activities", a -> num(a, "id") == id)) {
                throw new SchoolServer.Fail("020101", "no such activity");
            }
            return null;
        });

        s.route("/school/team/award/list", req -> {
            int teamId = req.intOf("teamId", 0);
            String name = req.get("name", "").toLowerCase();
            List<JsonObject> all = st.where("awards", a -> num(a, "teamId") == teamId
                    && str(a, "name").toLowerCase().contains(name));
            String sortItem = req.has("sortItem") ? req.get("sortItem") : "awardTime";
            Comparator<JsonObject> c = Comparator.comparing((JsonObject a) -> str(a, sortItem)).thenComparing(a -> num(a, "id"));
            all.sort("1".equals(req.get("sortType", "1")) ? c.reversed() : c);
            JsonArray out = new JsonArray();
            for (JsonObject a : Store.page(all, req.intOf("pageNumber", 1), req.intOf("pageSize", 10))) {
                JsonObject d = awardModel(st, req.base, a);
                out.add(d);
            }
            return out;
        });

        // class honours: add, update, get, delete
        s.route("/school/team/award/add", req -> {
            int teamId = req.id("teamId");
            if (st.team(teamId) == null) {
                throw new SchoolServer.Fail("020101", "no such class");
            }
            JsonObject a = new JsonObject();
            a.addProperty("teamId", teamId);
            fillAward(a, req);
            st.insert("awards", a);
            return num(a, "id");
        });
        s.route("/school/team/award/update", req -> {
            JsonObject a = st.byId("awards", req.id("id"));
            if (a == null) {
                throw new SchoolServer.Fail("020101", "no such honour");
            }
            fillAward(a, req);
            return null;
        });
        s.route("/school/team/award/get", req -> {
            JsonObject a = st.byId("awards", req.id("id"));
            if (a == null) {
                throw new SchoolServer.Fail("020101", "no such honour");
            }
            return awardModel(st, req.base, a);
        });
        s.route("/school/team/award/delete", req -> {
            int id = req.id("id");
            if (!st.remove("awards", a -> num(a, "id") == id)) {
                throw new SchoolServer.Fail("020101", "no such honour");
            }
            return null;
        });

        // classroom PC welcome screen and its background templates
        s.route("/school/team/welcome/getByTeamId", req -> {
            int teamId = req.intOf("teamId", 0);
            JsonObject w = st.first("welcomes", x -> num(x, "teamId") == teamId);
            return w == null ? null : welcomeModel(st, req.base, w);
        });
        s.route("/school/team/welcome/getDefault", req -> welcomeModel(st, req.base, st.first("welcomes", x -> num(x, "teamId") == 0)));
        s.route("/school/team/welcome/add", req -> {
            int teamId = req.id("teamId");
            if (st.team(teamId) == null) {
                throw new SchoolServer.Fail("020101", "no such class");
            }
            JsonObject w = new JsonObject();
            w.addProperty("teamId", teamId);
            w.addProperty("schoolId", req.intOf("schoolId", 0));
            fillWelcome(w, req);
            st.insert("welcomes", w);
            return num(w, "id");
        });
        s.route("/school/team/welcome/update", req -> {
            JsonObject w = st.byId("welcomes", req.id("id"));
            if (w == null || num(w, "teamId") == 0) {
                throw new SchoolServer.Fail("020101", "no such welcome screen");
            }
            fillWelcome(w, req);
            return null;
        });
        s.route("/school/team/welcome/template/getByTeamId", req -> templates(st, req.base, req.intOf("teamId", 0)));
        s.route("/school/team/welcome/template/getDefault", req -> templates(st, req.base, 0));

        // class notices (team message board)
        s.route("/school/team/message/listByTeam", req -> {
            int teamId = req.intOf("teamId", 0);
            List<JsonObject> all = st.where("teamMessages", m -> num(m, "teamId") == teamId);
            all.sort(byDesc("planTime"));
            JsonArray out = new JsonArray();
            for (JsonObject m : Store.page(all, req.intOf("pageNumber", 1), req.intOf("pageSize", 10))) {
                JsonObject d = m.deepCopy();
                d.addProperty("posterName", st.userName(num(m, "postId")));
                d.add("files", st.fileModels(req.base, arr(m, "files")));
                out.add(d);
            }
            return out;
        });
        s.route("/school/team/message/addForTeam", req -> {
            int teamId = req.id("teamId");
            if (st.team(teamId) == null) {
                throw new SchoolServer.Fail("020101", "no such class");
            }
            JsonObject m = new JsonObject();
            m.addProperty("teamId", teamId);
            m.addProperty("postId", req.intOf("postId", 0));
            fillMessage(m, req);
            st.insert("teamMessages", m);
            return num(m, "id");
        });
        s.route("/school/team/message/update", req -> {
            JsonObject m = st.byId("teamMessages", req.id("id"));
            if (m == null) {
                throw new SchoolServer.Fail("020101", "no such notice");
            }
            fillMessage(m, req);
            return null;
        });
        s.route("/school/team/message/delete", req -> {
            int id = req.id("id");
            if (!st.remove("teamMessages", m -> num(m, "id") == id)) {
                throw new SchoolServer.Fail("020101", "no such notice");
            }
            return null;
        });

        s.route("/com/circle/message/listByTeam", req -> {
            int teamId = req.intOf("teamId", 0);
            List<JsonObject> all = st.where("trends", t -> num(t, "teamId") == teamId);
            all.sort(byDesc("postTime"));
            JsonArray out = new JsonArray();
            for (JsonObject t : Store.page(all, req.intOf("pageNumber", 1), req.intOf("pageSize", 10))) {
                JsonObject d = new JsonObject();
                int poster = num(t, "posterId");
                d.addProperty("id", num(t, "id"));
                d.addProperty("teamId", teamId);
                d.addProperty("posterId", String.valueOf(poster));
                d.addProperty("posterName", st.userName(poster));
                d.addProperty("posterIcon", st.userIcon(req.base, poster));
                d.addProperty("content", str(t, "content"));
                d.addProperty("postTime", str(t, "postTime"));
                d.addProperty("createDate", str(t, "postTime"));
                d.add("files", st.fileModels(req.base, arr(t, "files")));
                out.add(d);
            }
            return out;
        });

        // add / update / delete
        s.route("/com/circle/message/add", req -> {
            int teamId = req.id("teamId");
            if (st.team(teamId) == null) {
                throw new SchoolServer.Fail("020101", "no such class");
            }
            JsonObject t = new JsonObject();
            t.addProperty("teamId", teamId);
            t.addProperty("posterId", req.intOf("posterId", 0));
            t.addProperty("content", req.get("content", ""));
            t.add("files", Store.strings(req.get("files", "")));
            t.addProperty("postTime", Store.now());
            st.insert("trends", t);
            return num(t, "id");
        });
        s.route("/com/circle/message/update", req -> {
            JsonObject t = st.byId("trends", req.id("id"));
            if (t == null) {
                throw new SchoolServer.Fail("020101", "no such trend");
            }
            t.addProperty("content", req.get("content", str(t, "content")));
            if (req.get("files") != null) {
                t.add("files", Store.strings(req.get("files")));
            }
            return null;
        });
        s.route("/com/circle/message/delete", req -> {
            int id = req.id("id");
            if (!st.remove("trends", t -> num(t, "id") == id)) {
                throw new SchoolServer.Fail("020101", "no such trend");
            }
            return null;
        });

        // classroom big-screen access: accessType 0 = open, 1 = password
        s.route("/school/team/account/getAccessConfig", req -> {
            JsonObject team = st.team(req.intOf("teamId", 0));
            if (team == null) {
                throw new SchoolServer.Fail("020101", "no such class");
            }
            JsonObject d = new JsonObject();
            d.addProperty("teamId", num(team, "id"));
            d.addProperty("accessType", team.has("accessType") ? num(team, "accessType") : 0);
            d.addProperty("accessCode", str(team, "accessCode"));
            return d;
        });
        s.route("/school/team/account/setAccessConfig", req -> {
            JsonObject team = st.team(req.id("teamId"));
            if (team == null) {
                throw new SchoolServer.Fail("020101", "no such class");
            }
            team.addProperty("accessType", req.intOf("accessType", 0));
            team.addProperty("accessCode", req.get("accessCode", ""));
            return null;
        });

        // class motto reader (the motto setter writes it)
        s.route("/school/team/signature/get", req -> {
            JsonObject team = st.team(req.intOf("teamId", 0));
            if (team == null) {
                throw new SchoolServer.Fail("020101", "no such class");
            }
            return str(team, "signature");
        });

        // seating chart: the class's students in rows of `column` seats, the teacher's desk apart
        s.route("/school/team/seating/getTable", req -> {
            JsonObject team = st.team(req.intOf("teamId", 0));
            JsonObject d = new JsonObject();
            JsonArray seats = new JsonArray();
            for (JsonElement e : arr(team, "students")) {
                JsonObject u = st.user(e.getAsInt());
                if (u == null) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.addProperty("studentId", num(u, "id"));
                o.addProperty("studentName", str(u, "name"));
                o.addProperty("sex", str(u, "sex"));
                o.addProperty("userIcon", st.userIcon(req.base, num(u, "id")));
                seats.add(o);
            }
            d.addProperty("column", 4);
            d.addProperty("teacherName", st.userName(num(team, "headTeacherId")));
            d.add("seats", seats);
            return d;
        });

        s.route("/school/team/praise/delete", req -> {
            int id = req.id("id");
            if (!st.remove("praises", p -> num(p, "id") == id)) {
                throw new SchoolServer.Fail("020101", "no such praise");
            }
            return null;
        });

        // medals of the praise board (ids "1"-"5")
        s.route("/bbx/client/praise/findPraiseMedals", req -> {
            JsonArray out = new JsonArray();
            for (int i = 1; i <= 5; i++) {
                JsonObject m = new JsonObject();
                m.addProperty("id", String.valueOf(i));
                m.addProperty("name", "medal " + i);
                out.add(m);
            }
            return out;
        });

        // duty of one day: students (JSON array text of ids) replace the weekday roster for that date
        s.route("/school/team/duty/setByDate", req -> {
            int teamId = req.id("teamId");
            String date = req.get("dutyDate", "");
            if (st.team(teamId) == null || parse(date) == null) {
                throw new SchoolServer.Fail("020101", "no such class or date");
            }
            String day = new SimpleDateFormat("yyyy-MM-dd").format(parse(date));
            st.remove("duties", d -> num(d, "teamId") == teamId && day.equals(str(d, "dutyDate")));
            JsonObject d = new JsonObject();
            d.addProperty("teamId", teamId);
            d.addProperty("dutyDate", day);
            d.add("students", Store.ints(req.get("students", "")));
            st.insert("duties", d);
            return null;
        });

        // add / update / delete
        s.route("/school/message/lessonChange/add", req -> {
            int teamId = req.id("teamId");
            if (st.team(teamId) == null) {
                throw new SchoolServer.Fail("020101", "no such class");
            }
            JsonObject c = new JsonObject();
            c.addProperty("teamId", teamId);
            c.addProperty("posterId", req.get("posterId", ""));
            c.addProperty("content", req.get("content", ""));
            c.addProperty("changeDate", req.get("changeDate", ""));
            c.addProperty("modifyDate", Store.now());
            st.insert("lessonChanges", c);
            return num(c, "id");
        });
        s.route("/school/message/lessonChange/update", req -> {
            JsonObject c = st.byId("lessonChanges", req.id("id"));
            if (c == null) {
                throw new SchoolServer.Fail("020101", "no such lesson change");
            }
            c.addProperty("content", req.get("content", str(c, "content")));
            c.addProperty("changeDate", req.get("changeDate", str(c, "changeDate")));
            c.addProperty("modifyDate", Store.now());
            return null;
        });
        s.route("/school/message/lessonChange/delete", req -> {
            int id = req.id("id");
            if (!st.remove("lessonChanges", c -> num(c, "id") == id)) {
                throw new SchoolServer.Fail("020101", "no such lesson change");
            }
            return null;
        });

        s.route("/school/team/student/list", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : arr(st.team(req.intOf("teamId", 0)), "students")) {
                JsonObject u = st.user(e.getAsInt());
                if (u == null) {
                    continue;
                }
                JsonObject d = new JsonObject();
                d.addProperty("id", num(u, "id"));
                d.addProperty("name", str(u, "name"));
                d.addProperty("sex", str(u, "sex"));
                d.addProperty("userIcon", st.userIcon(req.base, num(u, "id")));
                d.addProperty("userName", str(u, "userName"));
                d.addProperty("number", str(u, "number"));
                out.add(d);
            }
            return out;
        });

        s.route("/school/team/teacher/list", req -> {
            JsonObject team = st.team(req.intOf("teamId", 0));
            return team == null ? new JsonArray() : ContactsApi.teachersOf(st, req.base, team);
        });

        s.route("/school/team/praise/list", req -> {
            int teamId = req.intOf("teamId", 0);
            List<JsonObject> all = st.where("praises", p -> num(p, "teamId") == teamId);
            all.sort(byDesc("postTime"));
            JsonArray out = new JsonArray();
            for (JsonObject p : Store.page(all, req.intOf("pageNumber", 1), req.intOf("pageSize", 10))) {
                JsonObject d = new JsonObject();
                d.addProperty("id", str(p, "id"));
                d.addProperty("schoolId", str(p, "schoolId"));
                d.addProperty("teamId", str(p, "teamId"));
                d.addProperty("content", str(p, "content"));
                d.addProperty("medalId", str(p, "medalId"));
                d.addProperty("medalRank", str(p, "medalId"));
                d.addProperty("postTime", str(p, "postTime"));
                d.addProperty("posterId", str(p, "posterId"));
                d.addProperty("posterName", st.userName(num(p, "posterId")));
                d.addProperty("isRead", "0");
                JsonArray students = new JsonArray();
                for (JsonElement e : arr(p, "students")) {
                    JsonObject u = st.user(e.getAsInt());
                    if (u == null) {
                        continue;
                    }
                    JsonObject o = new JsonObject();
                    o.addProperty("id", num(u, "id"));
                    o.addProperty("name", str(u, "name"));
                    o.addProperty("iconUrl", st.userIcon(req.base, num(u, "id")));
                    o.addProperty("userIcon", st.userIcon(req.base, num(u, "id")));
                    students.add(o);
                }
                d.add("students", students);
                out.add(d);
            }
            return out;
        });

        s.route("/school/team/praise/add", req -> {
            int teamId = req.id("teamId");
            JsonObject team = st.team(teamId);
            if (team == null) {
                throw new SchoolServer.Fail("020101", "no such class");
            }
            JsonObject p = new JsonObject();
            p.addProperty("schoolId", req.intOf("schoolId", num(team, "schoolId")));
            p.addProperty("teamId", teamId);
            p.addProperty("posterId", req.intOf("posterId", 0));
            p.addProperty("postTime", Store.now());
            fillPraise(p, req);
            st.insert("praises", p);
            return num(p, "id");
        });

        s.route("/school/team/praise/update", req -> {
            JsonObject p = st.byId("praises", req.id("id"));
            if (p == null) {
                throw new SchoolServer.Fail("020101", "no such praise");
            }
            fillPraise(p, req);
            return null;
        });

        // one entry per day of the range, students from the class's weekday roster
        s.route("/school/team/duty/getByDate", req -> {
            int teamId = req.intOf("teamId", 0);
            Date from = parse(req.get("startDate", ""));
            Date to = parse(req.get("endDate", ""));
            JsonArray out = new JsonArray();
            if (from == null || to == null) {
                return out;
            }
            Calendar c = Calendar.getInstance();
            c.setTime(from);
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            for (int i = 0; i < 62 && !c.getTime().after(to); i++, c.add(Calendar.DAY_OF_MONTH, 1)) {
                int weekday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1; // Monday = 1
                String date = day.format(c.getTime());
                JsonObject duty = st.first("duties", d -> num(d, "teamId") == teamId && date.equals(str(d, "dutyDate")));
                if (duty == null) {
                    duty = st.first("duties", d -> num(d, "teamId") == teamId && num(d, "weekday") == weekday);
                }
                JsonObject d = new JsonObject();
                d.addProperty("dutyDate", day.format(c.getTime()) + " 00:00:00");
                d.addProperty("teamId", teamId);
                JsonArray students = new JsonArray();
                for (JsonElement e : arr(duty, "students")) {
                    JsonObject o = new JsonObject();
                    o.addProperty("studentId", e.getAsInt());
                    o.addProperty("studentName", st.userName(e.getAsInt()));
                    o.addProperty("userIcon", st.userIcon(req.base, e.getAsInt()));
                    students.add(o);
                }
                d.add("students", students);
                out.add(d);
            }
            return out;
        });

        s.route("/school/team/signature/set", req -> {
            JsonObject team = st.team(req.id("teamId"));
            if (team == null) {
                throw new SchoolServer.Fail("020101", "no such class");
            }
            team.addProperty("signature", req.get("signature", ""));
            return str(team, "signature");
        });

        // rows = lessons, cells = the 7 days from Monday (null where there is no lesson)
        s.route("/school/syllabus/team/getTable", req -> {
            JsonObject table = st.first("syllabus", t -> num(t, "teamId") == req.intOf("teamId", 0));
            JsonArray out = new JsonArray();
            for (JsonElement row : arr(table, "rows")) {
                JsonArray r = new JsonArray();
                for (JsonElement cell : row.getAsJsonArray()) {
                    if (cell.isJsonNull()) {
                        r.add(JsonNull.INSTANCE);
                        continue;
                    }
                    JsonObject c = cell.getAsJsonObject();
                    JsonObject d = new JsonObject();
                    d.addProperty("subjectCode", num(c, "subjectCode"));
                    d.addProperty("subjectName", str(st.subject(num(c, "subjectCode")), "name"));
                    d.addProperty("teacherId", num(c, "teacherId"));
                    d.addProperty("teacherName", st.userName(num(c, "teacherId")));
                    r.add(d);
                }
                while (r.size() < 7) {
                    r.add(JsonNull.INSTANCE);
                }
                out.add(r);
            }
            return out;
        });

        s.route("/school/syllabus/team/getLessonTime", req -> {
            JsonObject team = st.team(req.intOf("teamId", 0));
            JsonArray out = new JsonArray();
            if (team == null) {
                return out;
            }
            for (JsonObject l : st.where("lessonTimes", l -> num(l, "schoolId") == num(team, "schoolId"))) {
                JsonObject d = new JsonObject();
                d.addProperty("lesson", str(l, "lesson"));
                d.addProperty("startTime", str(l, "startTime"));
                d.addProperty("endTime", str(l, "endTime"));
                out.add(d);
            }
            return out;
        });

        // changes of the class dated today or later
        s.route("/school/message/lessonChange/listValidByTeam", req -> {
            int teamId = req.intOf("teamId", 0);
            String today = Store.now().substring(0, 10);
            List<JsonObject> all = st.where("lessonChanges", c -> num(c, "teamId") == teamId
                    && str(c, "changeDate").compareTo(today) >= 0);
            all.sort(Comparator.comparing(c -> str(c, "changeDate")));
            JsonArray out = new JsonArray();
            for (JsonObject c : all) {
                JsonObject d = c.deepCopy();
                d.addProperty("teamName", str(st.team(teamId), "name"));
                d.addProperty("posterName", st.userName(num(c, "posterId")));
                out.add(d);
            }
            return out;
        });
    }

    private static void fillActivity(JsonObject a, SchoolServer.Request req) {
        for (String k : new String[]{"name", "startTime", "finishTime", "place", "comment", "activityImage", "termCode"}) {
            if (req.get(k) != null) {
                a.addProperty(k, req.get(k));
            } else if (!a.has(k)) {
                a.addProperty(k, "");
            }
        }
    }

    private static void fillPraise(JsonObject p, SchoolServer.Request req) {
        if (req.get("content") != null) {
            p.addProperty("content", req.get("content"));
        }
        if (req.get("medalId") != null) {
            p.addProperty("medalId", String.valueOf(req.intOf("medalId", 1)));
        }
        if (req.get("students") != null) {
            p.add("students", Store.ints(req.get("students")));
        }
    }

    static Comparator<JsonObject> byDesc(String key) {
        return Comparator.comparing((JsonObject o) -> str(o, key)).thenComparing(o -> num(o, "id")).reversed();
    }

    static Date parse(String s) {
        for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(f).parse(s);
            } catch (ParseException ignored) {
                // next format
            }
        }
        return null;
    }

    private static void fillMessage(JsonObject m, SchoolServer.Request req) {
        m.addProperty("title", req.get("title", ""));
        m.addProperty("content", req.get("content", ""));
        m.addProperty("planTime", req.has("planTime") ? req.get("planTime") : Store.now());
        if (req.has("files")) {
            m.add("files", Store.strings(req.get("files")));
        }
    }

    private static void fillAward(JsonObject a, SchoolServer.Request req) {
        a.addProperty("name", req.get("name", ""));
        a.addProperty("awardTime", req.has("awardTime") ? req.get("awardTime") : Store.now());
        a.addProperty("comment", req.get("comment", ""));
        if (req.has("awardImage")) {
            a.addProperty("awardImage", req.get("awardImage"));
        }
        a.addProperty("modifyDate", Store.now());
    }

    private static JsonObject awardModel(Store st, String base, JsonObject a) {
        JsonObject d = new JsonObject();
        d.addProperty("id", num(a, "id"));
        d.addProperty("teamId", num(a, "teamId"));
        d.addProperty("teamName", str(st.team(num(a, "teamId")), "name"));
        d.addProperty("name", str(a, "name"));
        d.addProperty("awardTime", str(a, "awardTime"));
        d.addProperty("comment", str(a, "comment"));
        d.addProperty("awardImage", str(a, "awardImage"));
        d.addProperty("awardImageURL", st.fileUrl(base, str(a, "awardImage")));
        d.addProperty("modifyDate", str(a, "modifyDate"));
        return d;
    }

    private static void fillWelcome(JsonObject w, SchoolServer.Request req) {
        for (String k : new String[]{"backgroundType", "backgroundColor", "fileUuid", "content", "fontColor", "fontBackcolor"}) {
            w.addProperty(k, req.get(k, ""));
        }
        w.addProperty("playSpeed", req.intOf("playSpeed", 0));
        w.addProperty("fontSize", req.intOf("fontSize", 0));
    }

    private static JsonObject welcomeModel(Store st, String base, JsonObject w) {
        JsonObject d = w.deepCopy();
        d.addProperty("fileUrl", st.fileUrl(base, str(w, "fileUuid")));
        return d;
    }

    private static JsonArray templates(Store st, String base, int teamId) {
        JsonArray out = new JsonArray();
        for (JsonObject t : st.where("welcomeTemplates", x -> num(x, "teamId") == teamId)) {
            JsonObject d = new JsonObject();
            d.addProperty("fileUuid", str(t, "fileUuid"));
            d.addProperty("fileUrl", st.fileUrl(base, str(t, "fileUuid")));
            out.add(d);
        }
        return out;
    }
}
