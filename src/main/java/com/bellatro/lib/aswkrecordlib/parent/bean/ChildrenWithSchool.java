/*
 * Read-only data holder for one child: user id and name, plus the school, class (team) and grade
 * the child belongs to. It exposes getters only; no method here sets the fields.
 */
package com.bellatro.lib.aswkrecordlib.parent.bean;

/**
 * A child of the parent, with the child's school and class.
 */
public class ChildrenWithSchool {
    private int userId;
    private String name;
    private int schoolId;
    private int teamId;
    private String teamName;
    private String gradeName;

    public int getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public int getTeamId() {
        return teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getGradeName() {
        return gradeName;
    }
}
