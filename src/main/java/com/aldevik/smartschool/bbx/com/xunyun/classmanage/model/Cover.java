/*
 * Plain mutable holder pairing an icon index with a name. Every field has a getter and a setter,
 * and an unset index reads as 0.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

/**
 * A cover picture to choose for an activity: its icon index and name.
 */
public class Cover {
    private int iconIndex;
    private String name;

    public int getIconIndex() {
        return iconIndex;
    }

    public void setIconIndex(int iconIndex) {
        this.iconIndex = iconIndex;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
