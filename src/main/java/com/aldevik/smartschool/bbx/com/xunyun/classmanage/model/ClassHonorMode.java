/*
 * Carries one class award: its id, name, award time, image URL, class name and modification time,
 * all as strings and readable only through getters. Being Serializable lets an instance go through
 * Java serialization as one object.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import java.io.Serializable;

/**
 * 班级荣誉: an award the class won.
 */
public class ClassHonorMode implements Serializable {
    private String id;
    private String name;
    private String awardTime;
    private String awardImageURL;
    private String teamName;
    private String modifyDate;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAwardTime() {
        return awardTime;
    }

    public String getAwardImageURL() {
        return awardImageURL;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getModifyDate() {
        return modifyDate;
    }
}
