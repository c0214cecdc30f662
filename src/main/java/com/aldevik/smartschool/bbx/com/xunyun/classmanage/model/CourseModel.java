/*
 * Holds the subject and teacher names shown in one timetable cell, both read-only through getters.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

/**
 * One cell of the timetable.
 */
public class CourseModel {
    private String subjectName;
    private String teacherName;

    public String getSubjectName() {
        return subjectName;
    }

    public String getTeacherName() {
        return teacherName;
    }
}
