/*
 * Holds the name of one lesson period and its start time, both as strings and read-only.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

/**
 * A lesson period of the day and when it starts.
 */
public class Lesson {
    private String lesson;
    private String startTime;

    public String getLesson() {
        return lesson;
    }

    public String getStartTime() {
        return startTime;
    }
}
