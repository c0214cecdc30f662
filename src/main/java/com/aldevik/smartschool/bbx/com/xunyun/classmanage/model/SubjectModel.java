/*
 * Holds one subject's code and name for a class. teamId can only be set here, with no getter, and
 * code reads 0 when unset.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

/**
 * A subject taught in a class; field names are the columns of the local subject table.
 */
public class SubjectModel {
    private int code;
    private String name;
    private String teamId;

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }
}
