/*
 * Reads saved classes from the local class_table for the signed-in user. getTeams returns a
 * grade's classes, getTeamByIdentity returns those saved under the current role, and getTeamNames
 * maps getTeams to class names. The single instance holds no fields, and release drops it so the
 * next getInstance creates a new one.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.aldevik.smartschool.bbx.com.xunyun.classmanage.db.DataBaseTool;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class Team {

    private static Team instance;

    public static Team getInstance() {
        if (instance == null) {
            instance = new Team();
        }
        return instance;
    }

    public List<ClassSaveModel> getTeams(Context context, String gradeId) {
        UserInfo info = User.getInstance().getUserInfo();
        Identity.IdentityType type = Identity.getInstance().getIdentity();
        // Returns null when user info is missing, the user id is 0, no identity is set, or gradeId
        // is null or empty.
        if (info == null || info.getUserId() == 0 || type == null || gradeId == null || TextUtils.isEmpty(gradeId)) {
            return null;
        }
        DataBaseTool dbUtil = DataBaseTool.getInstance(context);
        Log.v("userId", String.valueOf(info.getUserId()));
        Log.v("role", type.getId());
        Log.v("gradeId", gradeId);
        // Rows are matched on gradeId alone. The user and role only decide whether the query runs,
        // and they appear in the logs above.
        List<ClassSaveModel> classes = dbUtil.select(ClassSaveModel.class, true, "class_table",
                null, new String[]{"gradeId"}, new String[]{gradeId}, null, null, null);
        return classes;
    }

    public List<ClassSaveModel> getTeamByIdentity(Context context) {
        UserInfo user = User.getInstance().getUserInfo();
        Identity.IdentityType type = Identity.getInstance().getIdentity();

        // Returns null when either the user info or the identity type is missing.
        if (user == null || type == null) {
            return null;
        }

        DataBaseTool dbUtil = DataBaseTool.getInstance(context);
        // The user's classes saved for the current role (MainActivity writes the role into type).
        List<ClassSaveModel> classes = dbUtil.select(ClassSaveModel.class, true, "class_table", null,
                new String[]{"type"}, new String[]{type.getId()},
                null, null, null);

        return classes;
    }

    public List<String> getTeamNames(Context context, String gradeId) {
        List<String> names = new ArrayList<String>();

        List<ClassSaveModel> cache = getTeams(context, gradeId);

        // Returns null rather than an empty list when getTeams fails its checks or finds no
        // classes.
        if (cache == null || cache.isEmpty()) {
            return null;
        }

        for (ClassSaveModel data : cache) {
            // Null rows and rows without a name are skipped, so the names keep class order but may
            // be fewer than the classes.
            if (data != null && data.getName() != null) {
                names.add(data.getName());
            }
        }
        return names;
    }

    /**
     * After release, the next getInstance call builds a new Team.
     */
    public static void release() {
        if (instance != null) {
            instance = null;
        }
    }

}
