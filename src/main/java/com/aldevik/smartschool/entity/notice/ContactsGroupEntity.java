/*
 * Holds one contacts group: id, name, its list of ContactsChildEntity and a checked flag of its
 * own.
 */
package com.aldevik.smartschool.entity.notice;

import java.util.List;

/**
 * A group of contacts (department or class), to pick as a whole (checked).
 */
public class ContactsGroupEntity {
    private int groupId;
    private String groupName;
    /**
     * Returned as the same list object, so adding to or removing from it changes this group; null
     * until set.
     */
    private List<ContactsChildEntity> childList;
    /**
     * Independent of the children's flags; setting or toggling it leaves every child's checked
     * value as it was.
     */
    private boolean checked;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<ContactsChildEntity> getChildList() {
        return childList;
    }

    public void setChildList(List<ContactsChildEntity> childList) {
        this.childList = childList;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * One call flips the flag and a second call restores it.
     */
    public void toggle() {
        checked = !checked;
    }
}
