/*
 * Database-backed pair of account name and password with plain getters and setters. The class does
 * no encoding itself, so callers must encode and decode the password.
 */
package com.aldevik.smartschool.entity;

import org.litepal.crud.DataSupport;

/**
 * An account name with its Base64-encoded password, remembered for the log-in screen's suggestions.
 */
public class UserAccount extends DataSupport {
    private String userName;
    private String password;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
