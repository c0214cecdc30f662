/*
 * Read-only row of the star list: rank, name, class and total score, all as text.
 */
package com.aldevik.smartschool.entity.starpersonal;

/**
 * A pupil on the star list.
 */
public class StarPersonalStudent {
    /**
     * A String, so "10" sorts before "2" under String ordering.
     */
    private String rank;
    private String studentName;
    private String teamName;
    private String totalScore;

    public String getRank() {
        return rank;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getTotalScore() {
        return totalScore;
    }
}
