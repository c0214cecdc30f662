/*
 * SCStatus with flag true and STATUS_STUDENT; the caller supplies icon, name and sex.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

public class SCStudent extends SCStatus {

    public SCStudent(String iconLink, String name, int sex) {
        super(true, iconLink, name, sex, STATUS_STUDENT);
    }

}
