package com.aldevik.smartschool.entity.incentiveevaluation;

/**
 * A student in the incentive-evaluation list.
 */
public class IncentiveEvaluationStudent {
    private int studentId;
    private String studentName;
    private String userIcon;
    private String sex;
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
