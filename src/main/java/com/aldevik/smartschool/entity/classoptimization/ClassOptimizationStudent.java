/*
 * Read-only record of one student's id, name, icon, sex and first letter, with no setters;
 * IncentiveEvaluationStudent extends this class and takes all of it unchanged.
 */
package com.aldevik.smartschool.entity.classoptimization;

/**
 * A student in the class-optimisation list.
 */
public class ClassOptimizationStudent {
    private int studentId;
    private String studentName;
    private String userIcon;
    private String sex;
    /**
     * Kept as a String, not a char, so it may hold more than one character or be null.
     */
    private String firstLetter;

    public int getStudentId() {
        return studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getSex() {
        return sex;
    }

    public String getFirstLetter() {
        return firstLetter;
    }
}
