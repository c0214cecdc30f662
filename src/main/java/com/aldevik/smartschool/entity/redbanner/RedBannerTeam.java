/*
 * Read-only row of the banner list: class name, teacher name, total score text and the isRed flag.
 */
package com.aldevik.smartschool.entity.redbanner;

/**
 * A class on the red-banner list; isRed is 1 when it holds the banner.
 */
public class RedBannerTeam {
    private String teamName;
    private String teamTeacherName;
    /**
     * Stored as text, so String order puts "10" before "9"; numeric order needs parsing first.
     */
    private String totalScore;
    private int isRed;

    public String getTeamName() {
        return teamName;
    }

    public String getTeamTeacherName() {
        return teamTeacherName;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public int getIsRed() {
        return isRed;
    }
}
