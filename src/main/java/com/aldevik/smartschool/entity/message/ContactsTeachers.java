/*
 * Groups a class's teachers under its team id and name; updateTime is the only field with a
 * setter.
 */
package com.aldevik.smartschool.entity.message;

import java.util.List;

/**
 * The teachers of one class; updateTime is the day they were fetched (yyyy-MM-dd).
 */
public class ContactsTeachers {
    private int teamId;
    private String teamName;
    private List<ContactsTeacher> teachers;
    /**
     * Fixed-width yyyy-MM-dd text sorts in the same order as the days it names, so equals or
     * compareTo works on it without parsing.
     */
    private String updateTime;

    public int getTeamId() {
        return teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public List<ContactsTeacher> getTeachers() {
        return teachers;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
