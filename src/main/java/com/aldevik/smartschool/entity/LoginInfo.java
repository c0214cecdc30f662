/*
 * Record stored through DataSupport with the user id, name and icon URL from log-in. The icon URL
 * is the only field with a setter, and the class is Serializable so it can be passed as one
 * object.
 */
package com.aldevik.smartschool.entity;

import java.io.Serializable;
import org.litepal.crud.DataSupport;

/**
 * What the log-in call returns; kept in the local database while the user is signed in.
 */
public class LoginInfo extends DataSupport implements Serializable {
    private int userId;
    private String name;
    private String iconUrl;

    public int getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
