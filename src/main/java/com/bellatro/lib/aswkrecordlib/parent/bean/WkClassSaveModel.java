/*
 * Holds one class's id, name and type as text. subjectName is the only field with a setter, so it
 * is the one value a caller can change after the object is built.
 */
package com.bellatro.lib.aswkrecordlib.parent.bean;

/**
 * A class the teacher teaches (type "2") or heads (type "1"); subjectName is filled in locally.
 */
public class WkClassSaveModel {
    private String id;
    private String name;
    private String type;
    private String subjectName;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }
}
