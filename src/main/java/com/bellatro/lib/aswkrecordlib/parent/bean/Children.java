/*
 * Holds one process-wide record of a parent's children, created lazily by getInstance with
 * double-checked locking. build turns a list of ChildrenWithSchool into parallel lists of names,
 * class names, grade names, and team, user and school ids, where index i of each list describes
 * the same child. The position-based getters read from these lists. release drops the instance so
 * the next getInstance starts empty.
 */
package com.bellatro.lib.aswkrecordlib.parent.bean;

import java.util.ArrayList;
import java.util.List;

public class Children {
    /**
     * volatile lets the unlocked null check in getInstance see a fully built object made by
     * another thread.
     */
    private static volatile Children instance = null;

    public static Children getInstance() {
        if (null == instance) {
            synchronized (Children.class) {
                if (null == instance) {
                    instance = new Children();
                }
            }
        }
        return instance;
    }

    private ArrayList<String> childNames = new ArrayList<String>();
    /**
     * 存放学生的teamId
     */
    private List<Integer> childTeamIds = new ArrayList<Integer>();

    /**
     * 存放学生所在年级
     */
    private ArrayList<String> childGradeNames = new ArrayList<String>();

    /**
     * 存放学生所在班级
     */
    private ArrayList<String> childTeamNames = new ArrayList<String>();

    /*存放学生的id*/
    private List<Integer> childUserIds = new ArrayList<Integer>();

    private List<Integer> childSchoolIds = new ArrayList<Integer>();

    private List<ChildrenWithSchool> childrenList = new ArrayList<ChildrenWithSchool>();

    public void build(List<ChildrenWithSchool> children) {
        // A null or empty input is ignored, so the previous children stay in place.
        if (children == null || children.isEmpty()) {
            return;
        }
        childNames.clear();
        childTeamIds.clear();
        childTeamNames.clear();
        childGradeNames.clear();
        childUserIds.clear();
        childSchoolIds.clear();
        // The old list is cleared only when a different list comes in; clearing the same object
        // would empty the input before the loop reads it.
        if (childrenList != children) {
            childrenList.clear();
        }
        // The caller's list is kept as is, not copied, so later changes to it show through
        // getChildrenList but not in the derived lists.
        childrenList = children;
        for (ChildrenWithSchool child : children) {
            childNames.add(child.getName());
            childTeamNames.add(child.getTeamName());
            childGradeNames.add(child.getGradeName());
            childTeamIds.add(Integer.valueOf(child.getTeamId()));
            childUserIds.add(Integer.valueOf(child.getUserId()));
            childSchoolIds.add(Integer.valueOf(child.getSchoolId()));
        }
    }

    public ArrayList<String> getChildNamesList() {
        return childNames;
    }

    public int getChildTeamId(int position) {
        // Out-of-range positions return 0 rather than throwing; with two children, position 2 or
        // -1 gives 0.
        if (childTeamIds.isEmpty() || position < 0 || position >= childTeamIds.size()) {
            return 0;
        }
        return childTeamIds.get(position);
    }

    public String getChildTeamName(int position) {
        if (childTeamNames.isEmpty() || position < 0 || position >= childTeamNames.size()) {
            return "";
        }
        return childTeamNames.get(position);
    }

    public List<Integer> getChildTeamIds() {
        return childTeamIds;
    }

    public List<Integer> getChildUserIds() {
        return childUserIds;
    }

    /**
     * Replaces only this list, so keeping it aligned by index with the others is left to the
     * caller.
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

    private Children() {
    }

    public static void release() {
        if (instance != null) {
            instance = null;
        }
    }
}
