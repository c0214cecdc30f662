/*
 * Stores one department's teacher list as a LitePal model, keyed by school id and department id;
 * setSchoolId and setUpdateTime are its only setters.
 */
package com.aldevik.smartschool.entity.notice;

import java.util.List;
import org.litepal.crud.DataSupport;

/**
 * A department of a school with its teachers; updateTime is the day they were fetched (yyyy-MM-dd).
 */
public class DepartmentTeacherMemberships extends DataSupport {
    private int schoolId;
    private int departmentId;
    private String departmentName;
    /**
     * Returned as the same list object; null until set.
     */
    private List<Teachers> teachers;
    /**
     * Fixed-width yyyy-MM-dd text compares in day order with String.compareTo, so no parsing is
     * needed to order or match days.
     */
    private String updateTime;

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public int getDepartmentId() {
        return departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public List<Teachers> getTeachers() {
        return teachers;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getSchoolId() {
        return schoolId;
    }
}
