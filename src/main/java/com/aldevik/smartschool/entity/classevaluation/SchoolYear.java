/*
 * Wraps a single school-year string, which is null until set.
 */
package com.aldevik.smartschool.entity.classevaluation;

/**
 * A school year.
 */
public class SchoolYear {
    private String schoolYear;

    public String getSchoolYear() {
        return schoolYear;
    }
}
