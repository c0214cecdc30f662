/*
 * Groups a class's parents under its team id and name; setUpdateTime is the only setter.
 */
package com.aldevik.smartschool.entity.message;

import java.util.List;

/**
 * The parents of one class; updateTime is the day they were fetched (yyyy-MM-dd).
 */
public class Parents {
    private int teamId;
    private String teamName;
    private List<Parent> parents;
    private String updateTime;

    public int getTeamId() {
        return teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    /**
     * Returns the list itself, so a caller's changes land in this object; null until set.
     */
    public List<Parent> getParents() {
        return parents;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
