/*
 * Wraps a single term code string, which is null until set.
 */
package com.aldevik.smartschool.entity.classevaluation;

/**
 * A school term.
 */
public class SchoolTerm {
    private String schoolTermCode;

    public String getSchoolTermCode() {
        return schoolTermCode;
    }
}
