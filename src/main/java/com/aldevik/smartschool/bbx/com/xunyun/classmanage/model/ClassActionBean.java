/*
 * Carries one class activity: its name, start and finish times, place, comment, image reference
 * and creation date, readable only through getters. Being Serializable lets an instance go through
 * Java serialization, and id is a boxed Integer, so an unset id reads as null rather than 0.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import java.io.Serializable;

/**
 * 班级活动: an activity of the class.
 */
public class ClassActionBean implements Serializable {
    private Integer id;
    private String name;
    private String startTime;
    private String finishTime;
    private String place;
    private String comment;
    private String activityImage;
    private String createDate;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public String getPlace() {
        return place;
    }

    public String getComment() {
        return comment;
    }

    public String getActivityImage() {
        return activityImage;
    }

    public String getCreateDate() {
        return createDate;
    }
}
