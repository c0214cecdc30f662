/*
 * Holds one recent contact with a getter and setter for every field, so callers can build or edit
 * an entry field by field. The class is Serializable without a declared serialVersionUID, so the
 * JVM derives one from the class shape; adding or removing a field makes earlier serialized copies
 * fail to read back.
 */
package com.aldevik.smartschool.entity.message;

import java.io.Serializable;

/**
 * A contact the user reached lately.
 */
public class ContactsFavorite implements Serializable {
    private int childId;
    private String childName;
    /**
     * Mobile and telephone are kept apart and either may be null, so a caller that dials has to
     * pick one that is set.
     */
    private String mobile;
    private String telephone;
    private String pcUrl;
    private String sex;
    private String imAccount;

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
}
