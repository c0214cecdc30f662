/*
 * Read-only pair of subject name and the team id of its class.
 */
package com.bellatro.lib.aswkrecordlib.bean;

/**
 * A subject taught in a class.
 */
public class WkSubjectModel {
    private String name;
    private String teamId;

    public String getName() {
        return name;
    }

    public String getTeamId() {
        return teamId;
    }
}
