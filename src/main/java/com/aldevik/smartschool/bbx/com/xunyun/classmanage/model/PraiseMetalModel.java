/*
 * Mutable holder for one medal: an int id, a name and an int icon value, each with a getter and a
 * setter. Unset ints read as 0 and an unset name as null.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

/**
 * A medal a pupil can be praised with.
 */
public class PraiseMetalModel {
    private int metalId;
    private String metalName;
    private int metalIcon;

    public int getMetalId() {
        return metalId;
    }

    public void setMetalId(int metalId) {
        this.metalId = metalId;
    }

    public String getMetalName() {
        return metalName;
    }

    public void setMetalName(String metalName) {
        this.metalName = metalName;
    }

    public int getMetalIcon() {
        return metalIcon;
    }

    public void setMetalIcon(int metalIcon) {
        this.metalIcon = metalIcon;
    }
}
