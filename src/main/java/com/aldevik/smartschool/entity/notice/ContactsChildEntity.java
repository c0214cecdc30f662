/*
 * Holds one person in a contacts group: contact details plus a checked flag for picking. The class
 * is Serializable without a declared serialVersionUID, so changing its field list changes the
 * derived id and breaks reading of earlier serialized copies.
 */
package com.aldevik.smartschool.entity.notice;

import java.io.Serializable;

/**
 * A person in a contacts group, to pick (checked) or to call.
 */
public class ContactsChildEntity implements Serializable {
    private int childId;
    private String childName;
    /**
     * Plain text kept exactly as set.
     */
    private String position;
    private String mobile;
    private String telephone;
    private String pcUrl;
    private String sex;
    private String imAccount;
    /**
     * False for a new object; the flag is this person's alone, and a group's own flag in
     * ContactsGroupEntity never changes it.
     */
    private boolean checked;

    public int getChildId() {
        return childId;
    }

    public void setChildId(int childId) {
        this.childId = childId;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getPcUrl() {
        return pcUrl;
    }

    public void setPcUrl(String pcUrl) {
        this.pcUrl = pcUrl;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getImAccount() {
        return imAccount;
    }

    public void setImAccount(String imAccount) {
        this.imAccount = imAccount;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Flips the flag rather than setting it, so two calls leave it where it started; use
     * setChecked when a fixed value is needed.
     */
    public void toggle() {
        checked = !checked;
    }
}
