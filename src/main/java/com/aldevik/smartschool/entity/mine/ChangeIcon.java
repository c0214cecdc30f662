/*
 * Wraps one icon string with a getter only, null until set.
 */
package com.aldevik.smartschool.entity.mine;

/**
 * The address of the user's new head image.
 */
public class ChangeIcon {
    private String userIcon;

    public String getUserIcon() {
        return userIcon;
    }
}
