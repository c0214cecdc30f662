/*
 * Pupil member with an id and a number. select is its only mutable field; it records whether the
 * pupil is currently chosen and is false until set.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

/**
 * A pupil of the class.
 */
public class MemberStudent extends Member {
    private int id;
    private String number;
    private boolean select;

    public int getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
