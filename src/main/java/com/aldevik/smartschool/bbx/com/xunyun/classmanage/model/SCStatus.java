/*
 * Holds one seat of a seating chart: who sits there (teacher, student or nobody), with name, sex
 * and icon link, plus the seat's drawn rectangle and whether it is currently visible. The identity
 * fields are fixed in the constructor; only the rectangle and the visibility change afterwards.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

import android.graphics.Rect;

/**
 * 座位表中的一个座位：老师、学生或空位
 */
public class SCStatus {
    public static final int STATUS_NONE = 0;
    public static final int STATUS_TEACHER = 1;
    public static final int STATUS_STUDENT = 2;

    public static final int SEX_NONE = 0;
    public static final int SEX_MAN = 1;
    public static final int SEX_WOMAN = 2;

    /** 有人坐的座位才需要画头像 */
    private boolean useful;
    private String iconLink;
    private String name;
    private int sex;
    private int status;
    /** 座位在座位表中的位置 */
    private Rect range = new Rect();
    /** 是否在可见区域内 */
    private boolean visible;

    public SCStatus(boolean useful, String iconLink, String name, int sex, int status) {
        this.useful = useful;
        this.iconLink = iconLink;
        this.name = name;
        this.sex = sex;
        this.status = status;
    }

    public boolean isUseful() {
        return useful;
    }

    public String getIconLink() {
        return iconLink;
    }

    public String getName() {
        return name;
    }

    public int getSex() {
        return sex;
    }

    /**
     * Returns the stored Rect itself, so changes made by the caller move the seat. setRange also
     * fills this same Rect rather than creating a new one.
     */
    public Rect getRange() {
        return range;
    }

    public void setRange(int left, int top, int right, int bottom) {
        range.set(left, top, right, bottom);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
