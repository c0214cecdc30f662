/*
 * Read-only record of one class teacher: user id, name, icon and two phone numbers, with no
 * setters.
 */
package com.aldevik.smartschool.entity.message;

/**
 * A teacher of a child's class.
 */
public class ContactsTeacher {
    private int userId;
    private String name;
    private String userIcon;
    /**
     * Mobile and telephone are separate fields, and either may be null.
     */
    private String mobile;
    private String telephone;

    public int getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getMobile() {
        return mobile;
    }

    public String getTelephone() {
        return telephone;
    }
}
