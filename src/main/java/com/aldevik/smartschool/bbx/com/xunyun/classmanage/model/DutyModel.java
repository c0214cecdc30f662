/*
 * Pairs one duty date string with the list of pupils on duty that day.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import java.io.Serializable;
import java.util.List;

/**
 * 值日: the pupils on duty on a day.
 */
public class DutyModel implements Serializable {

    private String dutyDate;
    private List<Duty> students;

    public String getDutyDate() {
        return dutyDate;
    }

    public List<Duty> getStudents() {
        return students;
    }

    /**
     * A pupil on duty.
     */
    public static class Duty implements Serializable {

        private String studentName;
        private String userIcon;

        public String getStudentName() {
            return studentName;
        }

        public String getUserIcon() {
            return userIcon;
        }
    }
}
