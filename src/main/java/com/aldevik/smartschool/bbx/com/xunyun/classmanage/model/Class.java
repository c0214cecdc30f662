/*
 * Caches grades and their classes in memory and tracks which grade and which class are selected.
 * build takes the grade list from Grade and, for each grade id, the class list from Team, storing
 * the classes in a map keyed by grade id. The current-* methods combine the two selection indexes
 * with these caches, so the selected class is looked up inside the selected grade. Selections are
 * plain indexes that are never checked against list sizes, and lookups that fall outside the lists
 * return null. release empties the caches and drops the instance, so the next getInstance rebuilds
 * everything.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import android.content.Context;
import android.text.TextUtils;

import com.aldevik.smartschool.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * 班级
 */

public class Class {
    /**
     * 单一实例
     */
    private static Class instance;
    /**
     * 年级
     */
    private ArrayList<ClassSaveModel> grades;
    /**
     * 班级，Key为年级的ID值
     */
    private LinkedHashMap<String, ArrayList<ClassSaveModel>> teams;
    /**
     * 某一年级的选择索引
     */
    private int gradeSelection;
    /**
     * 某一班级的选择索引
     */
    private int teamSelection;

    /**
     * Starts both selections at zero and loads the data immediately, so the instance is populated
     * by the time getInstance returns.
     */
    private Class(Context context) {
        gradeSelection = 0;
        teamSelection = 0;
        build(context);
    }

    public static Class getInstance(Context context) {

        if (instance == null) {
            // Builds with the application context. Later calls ignore their context argument and
            // return the existing instance without rebuilding.
            instance = new Class(context.getApplicationContext());
        }

        return instance;
    }

    public void build(Context context) {
        //1.构建年级数据
        if (grades == null) {
            grades = new ArrayList<ClassSaveModel>();
        }
        if (teams == null) {
            teams = new LinkedHashMap<String, ArrayList<ClassSaveModel>>();
        }
        // Each class list is emptied before the map is cleared, so lists handed out earlier by
        // getTeams are cleared too rather than left stale.
        grades.clear();
        if (teams.size() > 0) {

            Set<String> keys = teams.keySet();
            for (String key : keys) {
                if (teams.get(key) != null) {
                    teams.get(key).clear();
                }
            }
        }
        teams.clear();
        // Every rebuild returns both selections to the first entry.
        setGradeSelection(0);
        setTeamSelection(0);

        Grade grade = Grade.getInstance();
        // Null entries from the grade source are dropped, so grades holds only non-null models.
        ArrayList<ClassSaveModel> gradeCache = (ArrayList<ClassSaveModel>) grade.getGradeData(context);
        if (gradeCache != null && gradeCache.size() > 0) {
            for (ClassSaveModel g : gradeCache) {
                if (g != null) {
                    grades.add(g);
                }
            }
        }
        //2.构建班级数据
        Team team = Team.getInstance();
        for (ClassSaveModel g : grades) {
            if (g != null && g.getGradeId() != null) {
                // Grades without an id, or with no class list from Team, get no map entry, so
                // getTeams returns null for them.
                ArrayList<ClassSaveModel> list = (ArrayList<ClassSaveModel>) team.getTeams(context, g.getGradeId());
                if (list != null) {
                    teams.put(g.getGradeId(), list);
                }
            }
        }

    }

    public ArrayList<ClassSaveModel> getGrades() {
        return grades;
    }

    public ArrayList<String> getGradeNames() {

        // Returns null, not an empty list, when there are no grades. Entries with null names are
        // skipped, so these indexes match grades only when every name is set.
        ArrayList<String> list = null;

        if (grades != null && grades.size() > 0) {
            list = new ArrayList<String>();
            for (ClassSaveModel m : grades) {
                if (m != null && m.getGradeName() != null) {
                    list.add(m.getGradeName());
                }
            }
        }

        return list;
    }

    public String getGradeId(int index) {

        String id = null;

        if (grades != null && index >= 0 && index < grades.size() && grades.get(index) != null) {

            id = grades.get(index).getGradeId();
        }

        return id;
    }

    public String getCurrentGradeId() {
        return getGradeId(gradeSelection);
    }

    /**
     * 获取某一年级的选择索引
     */
    public int getGradeSelection() {
        return gradeSelection;
    }

    /**
     * 设置某一年级的选择索引
     *
     * @param selection 选择索引
     */
    public void setGradeSelection(int selection) {
        // Negative values are ignored. There is no upper bound, so an index past the end makes
        // getCurrentGradeId return null. Changing the grade does not reset teamSelection.
        if (selection >= 0 && selection != this.gradeSelection) {
            this.gradeSelection = selection;
        }
    }

    public ArrayList<ClassSaveModel> getTeams(String gradId) {
        ArrayList<ClassSaveModel> mTeams = null;

        if (gradId != null && teams != null && teams.containsKey(gradId)) {
            mTeams = teams.get(gradId);
        }

        return mTeams;
    }

    public ArrayList<ClassSaveModel> getCurrentTeams() {
        return getTeams(getCurrentGradeId());
    }

    public ArrayList<String> getTeamNames(String gradId) {

        ArrayList<String> list = null;
        ArrayList<ClassSaveModel> teamDatas = getTeams(gradId);
        if (teamDatas != null && teamDatas.size() > 0) {
            list = new ArrayList<String>();
            for (ClassSaveModel m : teamDatas) {
                if (m != null && m.getName() != null) {
                    list.add(m.getName());
                }
            }
        }

        return list;
    }

    public ArrayList<String> getCurreamTeamNames() {
        return getTeamNames(getCurrentGradeId());
    }

    public ArrayList<ClassSaveModel> getAllTeams() {
        ArrayList<ClassSaveModel> mTeams = new ArrayList<ClassSaveModel>();
        if (teams != null && !teams.isEmpty()) {
            for (String gradId : teams.keySet()) {
                // Map values are non-null here because build stores only non-null lists, and the
                // LinkedHashMap keeps the classes grouped in the order their grades were loaded.
                for (ClassSaveModel class1 : teams.get(gradId)) {
                    if (class1 != null)
                        mTeams.add(class1);
                }
            }
        }
        return mTeams;
    }

    public String getTeamId(int index, String gradId) {

        String id = null;

        ArrayList<ClassSaveModel> teamDatas = getTeams(gradId);
        // The index is checked against the class list of the given grade only; a missing grade or
        // an out-of-range index yields null.
        if (teamDatas != null && index >= 0 && index < teamDatas.size() && teamDatas.get(index) != null) {
            id = teamDatas.get(index).getId();
        }

        return id;
    }

    /**
     * Example: gradeSelection 1 and teamSelection 2 give the id of the third class under the
     * second grade, or null if either index is out of range.
     */
    public String getCurrentTeamId() {
        return getTeamId(teamSelection, getCurrentGradeId());
    }

    /**
     * 获取某一班级的选择索引
     */
    public int getTeamSelection() {
        return teamSelection;
    }

    /**
     * 设置某一班级的选择索引
     *
     * @param selection 选择索引
     */
    public void setTeamSelection(int selection) {
        if (selection >= 0 && selection != this.teamSelection) {
            this.teamSelection = selection;
        }
    }

    /**
     * @return 返回当前班级名称
     */
    public String getCurrentClassName(Context context) {
        //1.年级名称
        ArrayList<String> names = getGradeNames();
        // The name and index come from the same lists as the id lookups, so a too-large selection
        // leaves this part empty.
        int num = getGradeSelection();
        String n1 = "";
        if (names != null && names.size() > 0 && num >= 0 && num < names.size()) {
            n1 = names.get(num);
        }
        //2.班级名称
        ArrayList<String> teamNames = getCurreamTeamNames();
        int teamNum = getTeamSelection();
        String n2 = "";
        if (teamNames != null && teamNames.size() > 0 && teamNum >= 0 && teamNum < teamNames.size()) {
            n2 = teamNames.get(teamNum);
        }
        String className = null;
        // Returns null unless a context is given and both name parts are non-empty.
        if (context != null && n1 != null && !TextUtils.isEmpty(n1) && n2 != null && !TextUtils.isEmpty(n2)) {
            String suffixGrade = context.getResources().getString(R.string.grade_tag);
            String suffixClass = context.getResources().getString(R.string.class_tag);
            // Example: grade name "3" and class name "2" give "3" + grade_tag + "2" + class_tag,
            // with both tags read from string resources.
            className = n1 + suffixGrade + n2 + suffixClass;
        }
        return className;
    }

    /**
     * Lists are emptied before they are nulled, so any list previously handed to callers is
     * emptied as well.
     */
    private void insideRelease() {

        if (grades != null) {
            grades.clear();
            grades = null;
        }
        if (teams != null) {
            if (teams.size() > 0) {

                Set<String> keys = teams.keySet();
                for (String key : keys) {
                    if (teams.get(key) != null) {
                        teams.get(key).clear();
                    }
                }
            }
            teams.clear();
            teams = null;
        }
    }

    /**
     * After this call, the next getInstance builds a new instance by querying Grade and Team
     * again.
     */
    public static void release() {
        if (instance != null) {
            instance.insideRelease();
            instance = null;
        }
    }
}
