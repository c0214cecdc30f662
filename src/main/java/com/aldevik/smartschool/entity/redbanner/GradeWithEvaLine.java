/*
 * Holds one grade's banner line as a name plus two floats, both of which callers can overwrite.
 */
package com.aldevik.smartschool.entity.redbanner;

/**
 * The red-banner line of a grade: how many classes and from what score.
 */
public class GradeWithEvaLine {
    private String gradeName;
    /**
     * A float holds whole numbers up to 16777216 exactly, so a count of 3 is stored as 3.0f.
     */
    private float count;
    private float score;

    public String getGradeName() {
        return gradeName;
    }

    public float getCount() {
        return count;
    }

    public void setCount(float count) {
        this.count = count;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }
}
