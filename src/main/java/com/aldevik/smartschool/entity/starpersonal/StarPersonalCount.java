/*
 * Holds one grade's star quotas at class, grade and school level. The three counts have setters,
 * while gradeId and termCode have no accessors in this class.
 */
package com.aldevik.smartschool.entity.starpersonal;

/**
 * How many star pupils a class, a grade and the school may name. Sent back to the server as it came, gradeId and termCode included.
 */
public class StarPersonalCount {
    private int gradeId;
    private String termCode;
    private String gradeName;
    /**
     * Setters take any int, zero and negatives included, and nothing checks that teamCount stays
     * at or below gradeCount or schoolCount.
     */
    private int teamCount;
    private int gradeCount;
    private int schoolCount;

    public String getGradeName() {
        return gradeName;
    }

    public int getTeamCount() {
        return teamCount;
    }

    public void setTeamCount(int teamCount) {
        this.teamCount = teamCount;
    }

    public int getGradeCount() {
        return gradeCount;
    }

    public void setGradeCount(int gradeCount) {
        this.gradeCount = gradeCount;
    }

    public int getSchoolCount() {
        return schoolCount;
    }

    public void setSchoolCount(int schoolCount) {
        this.schoolCount = schoolCount;
    }
}
