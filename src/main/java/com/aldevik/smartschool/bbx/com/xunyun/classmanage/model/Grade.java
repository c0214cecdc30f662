/*
 * Loads grade records from the local class_table through DataBaseTool, but only when Identity
 * reports a type other than NONE; otherwise callers get null. getGradeName builds a name list from
 * the same query.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import android.content.Context;

import com.aldevik.smartschool.bbx.com.xunyun.classmanage.db.DataBaseTool;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 年级
 */

public class Grade {
    private static Grade instance;

    /**
     * Created lazily and without synchronization. The instance keeps no cached data, so each call
     * to getGradeData runs the query again.
     */
    public static Grade getInstance() {
        if (instance == null) {
            instance = new Grade();
        }
        return instance;
    }

    /**
     * 获取年级数据
     */
    public List<ClassSaveModel> getGradeData(Context context) {
        List<ClassSaveModel> list = null;

        User.getInstance().getUserInfo();
        Identity identity = Identity.getInstance();
        Identity.IdentityType type = identity.getIdentity();
        // A null or NONE identity skips the query, and the method returns null.
        if (type != null && type != Identity.IdentityType.NONE) {

            DataBaseTool dbUtil = DataBaseTool.getInstance(context);
            // Selects only the gradeId and gradeName columns of class_table.
            list = dbUtil.select(ClassSaveModel.class, true, "class_table", new String[]{"gradeId", "gradeName"}, null, null, null, null, null);
        }

        return list;
    }

    /**
     * 获取年级名称
     */
    public List<String> getGradeName(Context context) {
        // Returns null, not an empty list, when there is no grade data; entries with null names
        // are skipped.
        List<String> names = null;
        List<ClassSaveModel> data = getGradeData(context);
        if (data != null && !data.isEmpty()) {
            names = new ArrayList<>();
            for (ClassSaveModel m : data) {
                if (m != null && m.getGradeName() != null) {
                    names.add(m.getGradeName());
                }
            }
        }
        return names;
    }

    public static void release() {
        if (instance != null) {
            instance = null;
        }
    }
}
