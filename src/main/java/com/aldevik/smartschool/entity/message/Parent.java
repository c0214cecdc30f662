/*
 * Read-only record of one parent: user id, display name, icon, two phone numbers, sex and
 * imAccount, with no setters.
 */
package com.aldevik.smartschool.entity.message;

/**
 * A parent of a pupil in the class.
 */
public class Parent {
    private int parentUserId;
    private String viewName;
    private String parentIcon;
    private String mobile;
    private String telephone;
    private String sex;
    /**
     * Separate from parentUserId; no code here links the two.
     */
    private String imAccount;

    public int getParentUserId() {
        return parentUserId;
    }

    public String getViewName() {
        return viewName;
    }

    public String getParentIcon() {
        return parentIcon;
    }

    public String getMobile() {
        return mobile;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getSex() {
        return sex;
    }

    public String getImAccount() {
        return imAccount;
    }
}
