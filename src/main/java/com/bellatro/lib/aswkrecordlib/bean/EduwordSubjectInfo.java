/*
 * Serializable holder for one subject name, read and written only through its getter and setter.
 */
package com.bellatro.lib.aswkrecordlib.bean;

import java.io.Serializable;

public class EduwordSubjectInfo implements Serializable {
    private String eduworkSubjectName;

    public String getEduworkSubjectName() {
        return eduworkSubjectName;
    }

    public void setEduworkSubjectName(String eduworkSubjectName) {
        this.eduworkSubjectName = eduworkSubjectName;
    }
}
