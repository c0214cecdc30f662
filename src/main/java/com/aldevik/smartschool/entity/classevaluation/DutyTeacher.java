/*
 * Holds a teacher offered for duty picking, with a choose flag that callers change through
 * setIsChoose.
 */
package com.aldevik.smartschool.entity.classevaluation;

/**
 * A teacher who can be put on duty; isChoose is 1 when chosen.
 */
public class DutyTeacher {
    /**
     * No accessor reads or writes userId in this class.
     */
    private int userId;
    private String teacherName;
    private String url;
    private String sex;
    private int isChoose;

    public String getTeacherName() {
        return teacherName;
    }

    public String getUrl() {
        return url;
    }

    public String getSex() {
        return sex;
    }

    public int getIsChoose() {
        return isChoose;
    }

    /**
     * Takes any int without a check, and a new object holds 0 until this is called.
     */
    public void setIsChoose(int isChoose) {
        this.isChoose = isChoose;
    }
}
