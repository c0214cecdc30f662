// Part of the stand-in school server: moral-education evaluations (class optimisation, incentive cards, star quotas, summary pages).
package schoolserver;

import static schoolserver.Store.arr;
import static schoolserver.Store.num;
import static schoolserver.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

final class MoralApi {

    private MoralApi() {
    }

    static void register(SchoolServer s) {
        Store st = s.store();

        s.route("/school/moral/class/listByScore", req -> {
            int studentId = req.id("studentId");
            JsonObject rec = classRecord(st, studentId, req.get("checkDate", ""), req.get("checkRange", ""));
            JsonArray out = new JsonArray();
            for (JsonObject item : st.table("moralClassItems")) {
                JsonObject d = new JsonObject();
                d.addProperty("itemId", num(item, "id"));
                d.addProperty("itemName", str(item, "itemName"));
                d.addProperty("score", num(item, "score"));
                d.addProperty("studentId", studentId);
                d.addProperty("isChoose", rec != null && Store.contains(arr(rec, "itemIds"), num(item, "id")) ? 1 : 0);
                out.add(d);
            }
            return out;
        });

        // replaces the student's items for the date and range with the chosen ones
        s.route("/school/moral/class/batchSetScore", req -> {
            int studentId = req.id("studentId");
            String date = req.get("checkDate", "");
            String range = req.get("checkRange", "");
            JsonArray ids = new JsonArray();
            for (JsonElement e : JsonParser.parseString(req.get("stuItemDatas", "[]")).getAsJsonArray()) {
                JsonObject sent = e.getAsJsonObject();
                JsonObject item = find(st, "moralClassItems", sent);
                // the app posts every item with its isChoose flag
                if (item != null && (!sent.has("isChoose") || num(sent, "isChoose") == 1) && !Store.contains(ids, num(item, "id"))) {
                    ids.add(num(item, "id"));
                }
            }
            st.remove("moralClassRecords", r -> num(r, "studentId") == studentId && date.equals(str(r, "checkDate"))
                    && range.equals(str(r, "checkRange")));
            JsonObject r = new JsonObject();
            r.addProperty("schoolId", req.intOf("schoolId", 0));
            r.addProperty("userId", req.intOf("userId", 0));
            r.addProperty("termCode", req.get("termCode", ""));
            r.addProperty("teamId", req.intOf("teamId", 0));
            r.addProperty("studentId", studentId);
            r.addProperty("checkDate", date);
            r.addProperty("checkRange", range);
            r.add("itemIds", ids);
            st.insert("moralClassRecords", r);
            return null;
        });

        s.route("/school/moral/increase/listByScore", req -> {
            int studentId = req.id("studentId");
            JsonObject rec = incentiveRecord(st, studentId, req.get("checkDate", ""));
            JsonArray cats = new JsonArray();
            for (JsonObject c : st.table("incentiveCategories")) {
                JsonObject d = new JsonObject();
                d.addProperty("categoryCode", str(c, "categoryCode"));
                d.addProperty("name", str(c, "name"));
                JsonArray items = new JsonArray();
                for (JsonObject item : st.where("incentiveItems", i -> str(i, "categoryCode").equals(str(c, "categoryCode")))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("itemId", num(item, "id"));
                    o.addProperty("itemName", str(item, "itemName"));
                    o.addProperty("categoryCode", str(item, "categoryCode"));
                    o.addProperty("studentId", studentId);
                    o.addProperty("isChoose", rec != null && Store.contains(arr(rec, "itemIds"), num(item, "id")) ? 1 : 0);
                    items.add(o);
                }
                d.add("itemList", items);
                cats.add(d);
            }
            JsonObject out = new JsonObject();
            out.add("categoryList", cats);
            return out;
        });

        // stores the chosen cards of all categories
        s.route("/school/moral/increase/batchSetScore", req -> {
            int studentId = req.id("studentId");
            String date = req.get("checkDate", "");
            JsonArray ids = new JsonArray();
            for (JsonElement e : JsonParser.parseString(req.get("stuItemDatas", "[]")).getAsJsonArray()) {
                JsonObject sent = e.getAsJsonObject();
                JsonObject item = find(st, "incentiveItems", sent);
                if (item != null && num(sent, "isChoose") == 1 && !Store.contains(ids, num(item, "id"))) {
                    ids.add(num(item, "id"));
                }
            }
            st.remove("incentiveRecords", r -> num(r, "studentId") == studentId && date.equals(str(r, "checkDate")));
            JsonObject r = new JsonObject();
            r.addProperty("schoolId", req.intOf("schoolId", 0));
            r.addProperty("userId", req.intOf("userId", 0));
            r.addProperty("termCode", req.get("termCode", ""));
            r.addProperty("teamId", req.intOf("teamId", 0));
            r.addProperty("studentId", studentId);
            r.addProperty("checkDate", date);
            r.add("itemIds", ids);
            st.insert("incentiveRecords", r);
            return null;
        });

        s.route("/school/moral/star/listByCount", req -> {
            int schoolId = req.intOf("schoolId", 0);
            String term = req.get("termCode", "");
            JsonArray out = new JsonArray();
            for (JsonObject g : st.where("grades", g -> num(g, "schoolId") == schoolId)) {
                JsonObject c = starCount(st, num(g, "id"), term);
                JsonObject d = new JsonObject();
                d.addProperty("gradeId", num(g, "id"));
                d.addProperty("gradeName", str(g, "name"));
                d.addProperty("schoolId", schoolId);
                d.addProperty("termCode", term);
                d.addProperty("teamCount", num(c, "teamCount"));
                d.addProperty("gradeCount", num(c, "gradeCount"));
                d.addProperty("schoolCount", num(c, "schoolCount"));
                out.add(d);
            }
            return out;
        });

        s.route("/school/moral/star/batchSetCount", req -> {
            int schoolId = req.intOf("schoolId", 0);
            for (JsonElement e : JsonParser.parseString(req.get("datas", "[]")).getAsJsonArray()) {
                JsonObject sent = e.getAsJsonObject();
                JsonObject g = sent.has("gradeId") ? st.grade(num(sent, "gradeId"))
                        : st.first("grades", x -> num(x, "schoolId") == schoolId && str(x, "name").equals(str(sent, "gradeName")));
                if (g == null) {
                    continue;
                }
                String term = str(sent, "termCode");
                JsonObject c = starCount(st, num(g, "id"), term);
                if (c == null) {
                    c = new JsonObject();
                    c.addProperty("gradeId", num(g, "id"));
                    c.addProperty("termCode", term);
                    st.table("starCounts").add(c);
                }
                c.addProperty("teamCount", num(sent, "teamCount"));
                c.addProperty("gradeCount", num(sent, "gradeCount"));
                c.addProperty("schoolCount", num(sent, "schoolCount"));
            }
            return null;
        });

        // terms of the school (class evaluation, student lists)
        s.route("/school/basic/term/listAll", req -> {
            int schoolId = req.intOf("schoolId", 0);
            JsonArray out = new JsonArray();
            for (JsonObject t : st.where("terms", t -> num(t, "schoolId") == schoolId)) {
                out.add(t);
            }
            return out;
        });

        // class evaluation items (add / minus) of the term
        for (String type : new String[] {"add", "minus"}) {
            s.route("/school/moral/team/" + type + "/list", req -> {
                JsonArray out = new JsonArray();
                for (JsonObject item : st.where("moralTeamItems", i -> type.equals(str(i, "type")))) {
                    JsonObject d = new JsonObject();
                    d.addProperty("code", str(item, "code"));
                    d.addProperty("itemName", str(item, "itemName"));
                    out.add(d);
                }
                return out;
            });
            // the items with the score the class got on that date
            s.route("/school/moral/team/" + type + "/listByScore", req -> {
                int teamId = req.intOf("teamId", 0);
                String date = req.get("checkDate", "");
                JsonArray out = new JsonArray();
                for (JsonObject item : st.where("moralTeamItems", i -> type.equals(str(i, "type")))) {
                    JsonObject rec = st.first("moralTeamScores", r -> num(r, "teamId") == teamId
                            && date.equals(str(r, "checkDate")) && num(r, "itemId") == num(item, "id"));
                    JsonObject d = new JsonObject();
                    d.addProperty("code", str(item, "code"));
                    d.addProperty("itemName", str(item, "itemName"));
                    d.addProperty("score", rec == null ? 0 : rec.get("score").getAsFloat());
                    d.addProperty("date", date);
                    d.addProperty("teacherName", rec == null ? "" : st.userName(num(rec, "userId")));
                    out.add(d);
                }
                return out;
            });
        }

        // scores of a class on a date, one per item
        s.route("/school/moral/team/BatchSetScores", req -> {
            int teamId = req.intOf("teamId", 0);
            String date = req.get("checkDate", "");
            for (JsonElement e : JsonParser.parseString(req.get("teamScoreDatas", "[]")).getAsJsonArray()) {
                JsonObject sent = e.getAsJsonObject();
                JsonObject item = st.first("moralTeamItems", i -> str(i, "itemName").equals(str(sent, "itemName")));
                if (item == null) {
                    continue;
                }
                st.remove("moralTeamScores", r -> num(r, "teamId") == teamId && date.equals(str(r, "checkDate"))
                        && num(r, "itemId") == num(item, "id"));
                JsonObject r = new JsonObject();
                r.addProperty("schoolId", req.intOf("schoolId", 0));
                r.addProperty("userId", req.intOf("userId", 0));
                r.addProperty("teamId", teamId);
                r.addProperty("gradeId", req.intOf("gradeId", 0));
                r.addProperty("checkDate", date);
                r.addProperty("itemId", num(item, "id"));
                r.addProperty("score", sent.get("score").getAsFloat());
                st.insert("moralTeamScores", r);
            }
            return null;
        });

        // students of a class (class optimisation, incentive evaluation)
        SchoolServer.Route students = req -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : arr(st.team(req.intOf("teamId", 0)), "students")) {
                JsonObject u = st.user(e.getAsInt());
                if (u == null) {
                    continue;
                }
                JsonObject d = new JsonObject();
                d.addProperty("studentId", num(u, "id"));
                d.addProperty("studentName", str(u, "name"));
                d.addProperty("sex", str(u, "sex"));
                d.addProperty("userIcon", st.userIcon(req.base, num(u, "id")));
                d.addProperty("firstLetter", str(u, "name").isEmpty() ? "@" : str(u, "name").substring(0, 1).toLowerCase());
                out.add(d);
            }
            return out;
        };
        s.route("/school/moral/class/student/list", students);
        s.route("/school/moral/increase/student/list", students);

        // what the class's students got: one row per recorded item
        s.route("/school/moral/class/listByTeam", req -> teamRecords(st, "moralClassRecords", "moralClassItems", req));
        s.route("/school/moral/increase/listByTeam", req -> teamRecords(st, "incentiveRecords", "incentiveItems", req));

        // star students: the students of a class (type 1) or of the school ranked by the cards they got
        s.route("/school/moral/star/listByEva", req -> {
            String objectId = req.get("objectId", "");
            List<JsonObject> teams = "1".equals(req.get("type", "")) ? st.where("teams", t -> String.valueOf(num(t, "id")).equals(objectId))
                    : st.table("teams");
            List<JsonObject> rows = new java.util.ArrayList<>();
            for (JsonObject t : teams) {
                for (JsonElement e : arr(t, "students")) {
                    int studentId = e.getAsInt();
                    int cards = 0;
                    for (JsonObject r : st.where("incentiveRecords", r -> num(r, "studentId") == studentId)) {
                        cards += arr(r, "itemIds").size();
                    }
                    JsonObject d = new JsonObject();
                    d.addProperty("studentName", st.userName(studentId));
                    d.addProperty("teamName", str(t, "name"));
                    d.addProperty("totalScore", cards);
                    rows.add(d);
                }
            }
            rows.sort((a, b) -> num(b, "totalScore") - num(a, "totalScore"));
            JsonArray out = new JsonArray();
            for (JsonObject d : rows) {
                d.addProperty("rank", out.size() + 1);
                out.add(d);
            }
            return out;
        });

        // the weeks (Monday to Sunday) that meet the date range
        s.route("/school/basic/term/week/list", req -> {
            java.time.LocalDate begin = java.time.LocalDate.parse(req.get("beginDate", java.time.LocalDate.now().toString()));
            java.time.LocalDate end = java.time.LocalDate.parse(req.get("endDate", begin.toString()));
            JsonArray out = new JsonArray();
            for (java.time.LocalDate monday = begin.minusDays(begin.getDayOfWeek().getValue() - 1); !monday.isAfter(end);
                    monday = monday.plusWeeks(1)) {
                JsonObject w = new JsonObject();
                w.addProperty("periodCode", monday.getYear() + "-W" + monday.get(java.time.temporal.IsoFields.WEEK_OF_WEEK_BASED_YEAR));
                w.addProperty("beginDate", monday.toString());
                w.addProperty("endDate", monday.plusDays(6).toString());
                out.add(w);
            }
            return out;
        });

        // red flags: each class of the grade with its class-evaluation score in the period; red at or above the grade's
        // line, or, where the line is a number of classes (count above 0), red among that many top classes
        s.route("/school/moral/redBanner/listByEva", req -> {
            int gradeId = req.intOf("gradeId", 0);
            String begin = req.get("beginDate", "");
            String end = req.get("endDate", "");
            JsonObject line = st.first("redBannerCriteria", c -> num(c, "gradeId") == gradeId);
            float criterion = line == null ? 0 : line.get("score").getAsFloat();
            int count = line == null ? 0 : (int) line.get("count").getAsFloat();
            List<JsonObject> teams = st.where("teams", t -> num(t, "gradeId") == gradeId);
            float[] totals = new float[teams.size()];
            for (int i = 0; i < totals.length; i++) {
                int teamId = num(teams.get(i), "id");
                for (JsonObject r : st.where("moralTeamScores", r -> num(r, "teamId") == teamId
                        && str(r, "checkDate").compareTo(begin) >= 0 && str(r, "checkDate").compareTo(end) <= 0)) {
                    totals[i] += r.get("score").getAsFloat();
                }
            }
            JsonArray out = new JsonArray();
            for (int i = 0; i < totals.length; i++) {
                JsonObject t = teams.get(i);
                int above = 0;
                for (float other : totals) {
                    above += other > totals[i] ? 1 : 0;
                }
                JsonObject d = new JsonObject();
                d.addProperty("teamId", num(t, "id"));
                d.addProperty("teamName", str(t, "name"));
                d.addProperty("teamTeacherName", st.userName(num(t, "headTeacherId")));
                d.addProperty("totalScore", totals[i]);
                d.addProperty("isRed", totals[i] > 0 && (count > 0 ? above < count : totals[i] >= criterion) ? 1 : 0);
                out.add(d);
            }
            return out;
        });

        // red-flag lines per grade
        s.route("/school/moral/redBanner/listByScore", req -> {
            int schoolId = req.intOf("schoolId", 0);
            JsonArray out = new JsonArray();
            for (JsonObject g : st.where("grades", g -> num(g, "schoolId") == schoolId)) {
                JsonObject line = st.first("redBannerCriteria", c -> num(c, "gradeId") == num(g, "id"));
                JsonObject d = new JsonObject();
                d.addProperty("gradeId", num(g, "id"));
                d.addProperty("gradeName", str(g, "name"));
                d.addProperty("score", line == null ? 0 : line.get("score").getAsFloat());
                d.addProperty("count", line == null ? 0 : line.get("count").getAsFloat());
                out.add(d);
            }
            return out;
        });

        s.route("/school/moral/redBanner/setCriterion", req -> {
            for (JsonElement e : JsonParser.parseString(req.get("criterion", "[]")).getAsJsonArray()) {
                JsonObject sent = e.getAsJsonObject();
                int schoolId = req.intOf("schoolId", 0);
                JsonObject g = sent.has("gradeId") ? st.grade(num(sent, "gradeId"))
                        : st.first("grades", x -> num(x, "schoolId") == schoolId && str(x, "name").equals(str(sent, "gradeName")));
                if (g == null) {
                    continue;
                }
                st.remove("redBannerCriteria", c -> num(c, "gradeId") == num(g, "id"));
                JsonObject c = new JsonObject();
                c.addProperty("gradeId", num(g, "id"));
                c.addProperty("schoolYear", req.get("schoolYear", ""));
                c.addProperty("score", sent.has("score") ? sent.get("score").getAsFloat() : 0);
                c.addProperty("count", sent.has("count") ? sent.get("count").getAsFloat() : 0);
                st.insert("redBannerCriteria", c);
            }
            return null;
        });

        // duty teachers of a grade in a week: every teacher of the grade's classes, chosen when on the week's roster
        s.route("/school/moral/team/duty/list", req -> {
            int gradeId = req.intOf("gradeId", 0);
            JsonObject duty = st.first("moralDuties", d -> num(d, "gradeId") == gradeId
                    && str(d, "beginDate").equals(req.get("beginDate", "")));
            JsonArray ids = new JsonArray();
            for (JsonObject team : st.where("teams", t -> num(t, "gradeId") == gradeId)) {
                for (JsonElement e : arr(team, "teachers")) {
                    int id = num(e.getAsJsonObject(), "userId");
                    if (!Store.contains(ids, id)) {
                        ids.add(id);
                    }
                }
            }
            JsonArray out = new JsonArray();
            for (JsonElement e : ids) {
                JsonObject u = st.user(e.getAsInt());
                JsonObject d = new JsonObject();
                d.addProperty("userId", e.getAsInt());
                d.addProperty("teacherName", str(u, "name"));
                d.addProperty("url", st.userIcon(req.base, e.getAsInt()));
                d.addProperty("sex", str(u, "sex"));
                d.addProperty("isChoose", duty != null && Store.contains(arr(duty, "userIds"), e.getAsInt()) ? 1 : 0);
                out.add(d);
            }
            return out;
        });

        // the week's roster of a grade: the chosen teachers of teacherData
        s.route("/school/moral/team/duty/add", req -> {
            int gradeId = req.intOf("gradeId", 0);
            String begin = req.get("beginDate", "");
            JsonArray ids = new JsonArray();
            for (JsonElement e : JsonParser.parseString(req.get("teacherData", "[]")).getAsJsonArray()) {
                ids.add(num(e.getAsJsonObject(), "userId"));
            }
            st.remove("moralDuties", d -> num(d, "gradeId") == gradeId && str(d, "beginDate").equals(begin));
            JsonObject d = new JsonObject();
            d.addProperty("schoolId", req.intOf("schoolId", 0));
            d.addProperty("gradeId", gradeId);
            d.addProperty("beginDate", begin);
            d.addProperty("endDate", req.get("endDate", ""));
            d.addProperty("periodCode", req.get("periodCode", ""));
            d.add("userIds", ids);
            st.insert("moralDuties", d);
            return null;
        });

        // whether the teacher is on a roster that covers today
        s.route("/school/moral/team/duty/isOnDuty", req -> {
            int userId = req.intOf("userId", 0);
            String today = java.time.LocalDate.now().toString();
            return st.first("moralDuties", d -> num(d, "schoolId") == req.intOf("schoolId", 0) && Store.contains(arr(d, "userIds"), userId)
                    && str(d, "beginDate").compareTo(today) <= 0 && str(d, "endDate").compareTo(today) >= 0) != null;
        });

        // summary pages (HTML) of what was recorded
        SchoolServer.Route summary = req -> summaryPage(st, req);
        s.route("/school/moral/team/summany", summary);
        s.route("/school/moral/class/summany", summary);
        s.route("/school/moral/incentive/summany", summary);
        s.route("/school/moral/normal/summany", summary);
    }

    private static JsonArray teamRecords(Store st, String table, String items, SchoolServer.Request req) {
        int teamId = req.intOf("teamId", 0);
        String date = req.get("checkDate", "");
        String begin = req.get("beginDate", "");
        String end = req.get("endDate", "");
        JsonArray out = new JsonArray();
        for (JsonObject r : st.where(table, r -> num(r, "teamId") == teamId)) {
            String d = str(r, "checkDate");
            if (!date.isEmpty() && !date.equals(d) || !begin.isEmpty() && d.compareTo(begin) < 0
                    || !end.isEmpty() && d.compareTo(end) > 0) {
                continue;
            }
            for (JsonElement id : arr(r, "itemIds")) {
                JsonObject o = new JsonObject();
                o.addProperty("studentId", num(r, "studentId"));
                o.addProperty("studentName", st.userName(num(r, "studentId")));
                o.addProperty("itemName", str(st.byId(items, id.getAsInt()), "itemName"));
                o.addProperty("checkDate", d);
                out.add(o);
            }
        }
        return out;
    }

    /** The catalogue item a posted item stands for: by its id, else by its name. */
    private static JsonObject find(Store st, String table, JsonObject sent) {
        if (sent.has("itemId")) {
            return st.byId(table, num(sent, "itemId"));
        }
        return st.first(table, i -> str(i, "itemName").equals(str(sent, "itemName")));
    }

    private static JsonObject classRecord(Store st, int studentId, String date, String range) {
        return st.first("moralClassRecords", r -> num(r, "studentId") == studentId && date.equals(str(r, "checkDate"))
                && range.equals(str(r, "checkRange")));
    }

    private static JsonObject incentiveRecord(Store st, int studentId, String date) {
        return st.first("incentiveRecords", r -> num(r, "studentId") == studentId && date.equals(str(r, "checkDate")));
    }

    private static JsonObject starCount(Store st, int gradeId, String term) {
        JsonObject c = st.first("starCounts", x -> num(x, "gradeId") == gradeId && term.equals(str(x, "termCode")));
        return c != null ? c : st.first("starCounts", x -> num(x, "gradeId") == gradeId && str(x, "termCode").isEmpty());
    }

    private static SchoolServer.Raw summaryPage(Store st, SchoolServer.Request req) {
        int schoolId = req.intOf("schoolId", 0);
        String kind = req.path.split("/")[3];
        StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>Summary</title></head><body>");
        h.append("<h1>").append(WeikeApi.esc(str(st.school(schoolId), "name"))).append("</h1>");
        if ("class".equals(kind) || "team".equals(kind) || "normal".equals(kind)) {
            h.append("<h2>Class optimisation</h2><table border=\"1\"><tr><th>Date</th><th>Class</th><th>Student</th><th>Items</th></tr>");
            for (JsonObject r : records(st, "moralClassRecords", req)) {
                h.append("<tr><td>").append(WeikeApi.esc(str(r, "checkDate"))).append("</td><td>")
                        .append(WeikeApi.esc(str(st.team(num(r, "teamId")), "name"))).append("</td><td>")
                        .append(WeikeApi.esc(st.userName(num(r, "studentId")))).append("</td><td>");
                for (JsonElement id : arr(r, "itemIds")) {
                    h.append(WeikeApi.esc(str(st.byId("moralClassItems", id.getAsInt()), "itemName"))).append("; ");
                }
                h.append("</td></tr>");
            }
            h.append("</table>");
        }
        if ("incentive".equals(kind) || "team".equals(kind) || "normal".equals(kind)) {
            h.append("<h2>Incentive cards</h2><table border=\"1\"><tr><th>Date</th><th>Class</th><th>Student</th><th>Cards</th></tr>");
            for (JsonObject r : records(st, "incentiveRecords", req)) {
                h.append("<tr><td>").append(WeikeApi.esc(str(r, "checkDate"))).append("</td><td>")
                        .append(WeikeApi.esc(str(st.team(num(r, "teamId")), "name"))).append("</td><td>")
                        .append(WeikeApi.esc(st.userName(num(r, "studentId")))).append("</td><td>")
                        .append(arr(r, "itemIds").size()).append("</td></tr>");
            }
            h.append("</table>");
        }
        if ("team".equals(kind)) {
            h.append("<h2>Class evaluation</h2><table border=\"1\"><tr><th>Date</th><th>Class</th><th>Item</th><th>Score</th></tr>");
            for (JsonObject r : records(st, "moralTeamScores", req)) {
                h.append("<tr><td>").append(WeikeApi.esc(str(r, "checkDate"))).append("</td><td>")
                        .append(WeikeApi.esc(str(st.team(num(r, "teamId")), "name"))).append("</td><td>")
                        .append(WeikeApi.esc(str(st.byId("moralTeamItems", num(r, "itemId")), "itemName"))).append("</td><td>")
                        .append(r.get("score").getAsFloat()).append("</td></tr>");
            }
            h.append("</table>");
            h.append("<h2>Star students per grade</h2><table border=\"1\"><tr><th>Grade</th><th>Per class</th><th>Per grade</th><th>School</th></tr>");
            for (JsonObject g : st.where("grades", g -> num(g, "schoolId") == schoolId)) {
                JsonObject c = starCount(st, num(g, "id"), req.get("schoolTermCode", ""));
                h.append("<tr><td>").append(WeikeApi.esc(str(g, "name"))).append("</td><td>").append(num(c, "teamCount"))
                        .append("</td><td>").append(num(c, "gradeCount")).append("</td><td>").append(num(c, "schoolCount")).append("</td></tr>");
            }
            h.append("</table>");
        }
        return SchoolServer.Raw.html(h.append("</body></html>").toString());
    }

    private static List<JsonObject> records(Store st, String table, SchoolServer.Request req) {
        int schoolId = req.intOf("schoolId", 0);
        int teamId = req.intOf("teamId", 0);
        return st.where(table, r -> (schoolId == 0 || num(r, "schoolId") == 0 || num(r, "schoolId") == schoolId)
                && (teamId == 0 || num(r, "teamId") == teamId));
    }
}
