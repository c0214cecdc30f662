/*
 * Holds child records as parallel lists, so position i in the name, grade, class, user and school
 * lists describes the same child. One shared instance is created lazily with double-checked
 * locking and filled by build from a list of ChildrenWithSchool records. Index lookups return 0 or
 * an empty string when the index is out of range. release drops the instance, so the next
 * getInstance starts with empty lists.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import com.bellatro.lib.aswkrecordlib.parent.bean.ChildrenWithSchool;

import java.util.ArrayList;
import java.util.List;

/**
 * 孩子数据
 */

public class Children {
    /**
     * volatile is what makes the double-checked locking in getInstance hand out a fully
     * constructed object.
     */
    private static volatile Children instance;

    /**
     * 孩子名称
     */
    private ArrayList<String> childNames;
    /**
     * 班级id
     */
    private List<Integer> childTeamIds;
    /**
     * 年级名称
     */
    private ArrayList<String> childGradeNames;
    /**
     * 班级名称
     */
    private ArrayList<String> childTeamNames;

    /**
     * 孩子、家长的唯一标识
     */
    private List<Integer> childUserIds;
    /**
     * 学校ID集合
     */
    private List<Integer> childSchoolIds;
    /**
     * 信息
     */
    private List<ChildrenWithSchool> childrenList;

    private Children() {
        childNames = new ArrayList<String>();
        childTeamIds = new ArrayList<Integer>();
        childGradeNames = new ArrayList<String>();
        childTeamNames = new ArrayList<String>();
        childUserIds = new ArrayList<Integer>();
        childSchoolIds = new ArrayList<Integer>();
        childrenList = new ArrayList<ChildrenWithSchool>();
    }

    public static Children getInstance() {
        if (instance == null) {
            synchronized (Children.class) {
                if (instance == null) {
                    instance = new Children();
                }
            }
        }
        return instance;
    }

    /**
     * @param childList 用于构建孩子数据的列表，为空时不做处理
     */
    public void build(List<ChildrenWithSchool> childList) {
        // Null or empty input returns at once and leaves the previous data in place instead of
        // clearing it.
        if (childList == null || childList.isEmpty()) {
            return;
        }
        childNames.clear();
        childTeamIds.clear();
        childTeamNames.clear();
        childGradeNames.clear();
        childUserIds.clear();
        childSchoolIds.clear();
        childrenList.clear();

        // The caller's list itself becomes childrenList with no copy, so later changes to that
        // list show through getChildrenList.
        childrenList = childList;

        // Example: two records add two entries to each list in input order, keeping every list
        // aligned by index.
        for (ChildrenWithSchool m : childList) {
            childNames.add(m.getName());
            //补充孩子相关数据
            childTeamNames.add(m.getTeamName());
            childGradeNames.add(m.getGradeName());
            childTeamIds.add(m.getTeamId());
            childUserIds.add(m.getUserId());
            childSchoolIds.add(m.getSchoolId());
        }
    }

    public ArrayList<String> getChildNamesList() {
        return childNames;
    }

    /**
     * Returns 0 for an empty list or for an index outside 0..size-1; for example, index 2 with two
     * children gives 0.
     */
    public int getChildTeamId(int index) {
        if (!childTeamIds.isEmpty() && index >= 0 && index < childTeamIds.size()) {

            return childTeamIds.get(index);
        }
        return 0;
    }

    /**
     * Returns an empty string under the same range rule as getChildTeamId.
     */
    public String getChildTeamName(int index) {
        if (!childTeamNames.isEmpty() && index >= 0 && index < childTeamNames.size()) {

            return childTeamNames.get(index);
        }
        return "";
    }

    public List<Integer> getChildTeamIds() {
        return childTeamIds;
    }

    public List<Integer> getChildUserIds() {
        return childUserIds;
    }

    /**
     * Replaces only this list and leaves the other parallel lists as they were; a later build
     * clears and refills whichever list is set here.
     */
    public void setChildUserIds(List<Integer> childUserIds) {
        this.childUserIds = childUserIds;
    }

    public List<Integer> getChildSchoolIds() {
        return childSchoolIds;
    }

    public void setChildSchoolIds(List<Integer> childSchoolIds) {
        this.childSchoolIds = childSchoolIds;
    }

    public List<ChildrenWithSchool> getChildrenList() {
        return childrenList;
    }

    public void setChildrenList(List<ChildrenWithSchool> childrenList) {
        this.childrenList = childrenList;
    }

    /**
     * Only clears the static reference; the next getInstance creates a fresh instance with empty
     * lists.
     */
    public static void release() {
        if (instance != null) {
            instance = null;
        }
    }
}
