/*
 * Represents a robot chat user whose username is always stored in lower case.
 */
package com.aldevik.smartschool.im.domain;

import com.hyphenate.easeui.domain.EaseUser;

public class RobotUser extends EaseUser {
    public RobotUser(String username) {
        super(username.toLowerCase());
    }
}
