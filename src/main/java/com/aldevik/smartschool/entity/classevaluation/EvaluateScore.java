/*
 * Carries one score record: item code and name, teacher, date text and a float score that setScore
 * can overwrite.
 */
package com.aldevik.smartschool.entity.classevaluation;

/**
 * A score given on an evaluation item.
 */
public class EvaluateScore {
    private String code;
    private String itemName;
    private String teacherName;
    private String date;
    /**
     * A float keeps about seven significant digits, so 0.1f is held as 0.100000001, and exact
     * equality tests on scores can miss.
     */
    private float score;

    public String getCode() {
        return code;
    }

    public String getItemName() {
        return itemName;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getDate() {
        return date;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }
}
