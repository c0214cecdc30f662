/*
 * Teacher member that adds a type code and a subject name, both read-only through getters.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

/**
 * A teacher of the class; type "1" is the head teacher.
 */
public class MemberTeacher extends Member {
    private String type;
    private String subjectName;

    public String getType() {
        return type;
    }

    public String getSubjectName() {
        return subjectName;
    }
}
