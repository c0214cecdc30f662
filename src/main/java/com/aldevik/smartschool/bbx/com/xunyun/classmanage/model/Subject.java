/*
 * Caches the rows of the local teacher_subject table. The single instance loads them once when it
 * is first created. build reloads by clearing and refilling the same list, and getSubject hands
 * that list out directly.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import android.content.Context;

import com.aldevik.smartschool.bbx.com.xunyun.classmanage.db.DataBaseTool;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 所教科目
 */
public class Subject {

    private static Subject instance;

    private List<SubjectModel> cache;

    public static Subject getInstance(Context context) {
        if (instance == null) {
            instance = new Subject(context);
        }
        return instance;
    }

    private Subject(Context context) {
        build(context);
    }

    public void build(Context context) {
        User user = User.getInstance();
        UserInfo info = user.getUserInfo();

        // Without user info nothing is loaded and the cache is left as it was. If this happens on
        // the first build, the cache is still null.
        if (info != null) {
            DataBaseTool dbTool = DataBaseTool.getInstance(context);
            // Reads the whole table, with no filter columns or values.
            List<SubjectModel> list = dbTool.select(SubjectModel.class, true, "teacher_subject", null, null, null, null, null, null);
            if (cache == null) {
                cache = new ArrayList<SubjectModel>();
            }
            // Clearing first means repeated builds replace the rows rather than append duplicates.
            cache.clear();
            if (list != null && list.size() > 0) {
                for (SubjectModel subject : list) {
                    // Null rows are dropped, so the cache never contains null entries.
                    if (subject != null) {
                        cache.add(subject);
                    }
                }
            }
        }
    }

    /**
     * Ignores context and returns the live cache list. A later build clears and refills the list
     * callers already hold.
     */
    public List<SubjectModel> getSubject(Context context) {
        return cache;
    }
}
