/*
 * Carries one timetable-change notice: the class it is for, who posted it, its text and two date
 * strings, all read-only through getters. teamId and posterId are plain ints, so an unset id reads
 * as 0.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

/**
 * 调课通知: a change of the timetable posted for a class.
 */
public class ChangeClassModel {
    private int id;
    private int teamId;
    private String teamName;
    private int posterId;
    private String content;
    private String changeDate;
    private String modifyDate;

    public int getId() {
        return id;
    }

    public int getTeamId() {
        return teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public int getPosterId() {
        return posterId;
    }

    public String getContent() {
        return content;
    }

    public String getChangeDate() {
        return changeDate;
    }

    public String getModifyDate() {
        return modifyDate;
    }
}
