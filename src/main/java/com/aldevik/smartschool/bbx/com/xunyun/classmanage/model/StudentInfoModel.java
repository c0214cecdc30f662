/*
 * Holds one pupil to pick: id, name, two icon strings (iconUrl and userIcon), a sex code and a
 * stored first letter, all read-only. id is a boxed Integer, so an unset id reads as null.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

/**
 * A pupil to choose for praise.
 */
public class StudentInfoModel implements java.io.Serializable {
    private Integer id;
    private String name;
    private String iconUrl;
    private String userIcon;
    private String sex;
    private String firstLetter;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getSex() {
        return sex;
    }

    public String getFirstLetter() {
        return firstLetter;
    }
}
