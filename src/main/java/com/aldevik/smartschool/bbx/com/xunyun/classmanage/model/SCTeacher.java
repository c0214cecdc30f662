/*
 * SCStatus with flag true and STATUS_TEACHER; the caller supplies icon, name and sex.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

public class SCTeacher extends SCStatus {

    public SCTeacher(String iconLink, String name, int sex) {
        super(true, iconLink, name, sex, STATUS_TEACHER);
    }
}
