// Part of the stand-in school server: contacts (department colleagues, parents and teachers of classes).
package schoolserver;

import static schoolserver.Store.arr;
import static schoolserver.Store.num;
import static schoolserver.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

final class ContactsApi {

    private ContactsApi() {
    }

    static void register(SchoolServer s) {
        Store st = s.store();

        s.route("/school/membership/deps/teachers", req -> {
            int schoolId = req.intOf("schoolId", 0);
            JsonArray out = new JsonArray();
            for (JsonObject dep : st.where("departments", d -> num(d, "schoolId") == schoolId)) {
                JsonObject d = new JsonObject();
                d.addProperty("departmentId", num(dep, "id"));
                d.addProperty("departmentName", str(dep, "name"));
                JsonArray teachers = new JsonArray();
                for (JsonElement e : arr(dep, "members")) {
                    JsonObject m = e.getAsJsonObject();
                    JsonObject u = st.user(num(m, "userId"));
                    if (u == null) {
                        continue;
                    }
                    JsonObject t = new JsonObject();
                    t.addProperty("userId", num(u, "id"));
                    t.addProperty("name", str(u, "name"));
                    t.addProperty("icon", st.userIcon(req.base, num(u, "id")));
                    t.addProperty("position", str(m, "position"));
                    t.addProperty("mobile", str(u, "mobile"));
                    t.addProperty("telephone", str(u, "telephone"));
                    t.addProperty("sex", str(u, "sex"));
                    t.addProperty("imAccount", LoginApi.imAccount(u));
                    teachers.add(t);
                }
                d.add("teachers", teachers);
                out.add(d);
            }
            if (out.size() == 0) {
                throw new SchoolServer.Fail("020101", "the school has no departments");
            }
            return out;
        });

        s.route("/school/membership/team/parents", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement id : Store.ints(req.get("teamIds"))) {
                JsonObject team = st.team(id.getAsInt());
                if (team == null) {
                    continue;
                }
                JsonObject d = new JsonObject();
                d.addProperty("teamId", num(team, "id"));
                d.addProperty("teamName", str(team, "name"));
                JsonArray parents = new JsonArray();
                for (JsonElement sid : arr(team, "students")) {
                    JsonObject child = st.user(sid.getAsInt());
                    for (JsonObject link : st.where("parents", p -> num(p, "studentId") == sid.getAsInt())) {
                        JsonObject u = st.user(num(link, "parentUserId"));
                        if (u == null) {
                            continue;
                        }
                        JsonObject p = new JsonObject();
                        p.addProperty("parentUserId", num(u, "id"));
                        p.addProperty("name", str(u, "name"));
                        p.addProperty("viewName", str(child, "name") + "'s " + str(link, "relation"));
                        p.addProperty("parentIcon", st.userIcon(req.base, num(u, "id")));
                        p.addProperty("mobile", str(u, "mobile"));
                        p.addProperty("telephone", str(u, "telephone"));
                        p.addProperty("sex", str(u, "sex"));
                        p.addProperty("imAccount", LoginApi.imAccount(u));
                        parents.add(p);
                    }
                }
                d.add("parents", parents);
                out.add(d);
            }
            return out;
        });

        s.route("/school/membership/team/teachers", req -> {
            JsonArray out = new JsonArray();
            for (JsonElement id : Store.ints(req.get("teamIds"))) {
                JsonObject team = st.team(id.getAsInt());
                if (team == null) {
                    continue;
                }
                JsonObject d = new JsonObject();
                d.addProperty("teamId", num(team, "id"));
                d.addProperty("teamName", str(team, "name"));
                d.add("teachers", teachersOf(st, req.base, team));
                out.add(d);
            }
            return out;
        });
    }

    /** Teachers of a class, one entry per teacher (subjects joined), head teacher first. */
    static JsonArray teachersOf(Store st, String base, JsonObject team) {
        JsonArray out = new JsonArray();
        Set<Integer> seen = new HashSet<>();
        int head = num(team, "headTeacherId");
        for (int pass = 0; pass < 2; pass++) {
            for (JsonElement e : arr(team, "teachers")) {
                int uid = num(e.getAsJsonObject(), "userId");
                if ((pass == 0) != (uid == head) || !seen.add(uid)) {
                    continue;
                }
                JsonObject u = st.user(uid);
                if (u == null) {
                    continue;
                }
                StringBuilder subjects = new StringBuilder();
                for (JsonElement x : arr(team, "teachers")) {
                    if (num(x.getAsJsonObject(), "userId") == uid) {
                        if (subjects.length() > 0) {
                            subjects.append(",");
                        }
                        subjects.append(str(st.subject(num(x.getAsJsonObject(), "subjectCode")), "name"));
                    }
                }
                JsonObject t = new JsonObject();
                t.addProperty("userId", uid);
                t.addProperty("name", str(u, "name"));
                t.addProperty("userIcon", st.userIcon(base, uid));
                t.addProperty("mobile", str(u, "mobile"));
                t.addProperty("telephone", str(u, "telephone"));
                t.addProperty("sex", str(u, "sex"));
                t.addProperty("type", uid == head ? "1" : "2");
                t.addProperty("subjectName", subjects.toString());
                t.addProperty("imAccount", LoginApi.imAccount(u));
                out.add(t);
            }
        }
        return out;
    }
}
