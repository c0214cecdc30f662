/*
 * Read-only log-in result with getters only. It implements Serializable, and every field is a
 * String or an int, so the whole object serializes with no custom handling. It declares no
 * serialVersionUID, so the runtime computes one from the class shape.
 */
package com.bellatro.lib.aswkrecordlib.bean;

import java.io.Serializable;

/**
 * The user as the stand-alone micro-lecture log-in returns it; status 0 is a good log-in.
 */
public class UserInfo implements Serializable {
    /**
     * Primitive int, so it reads 0 when never filled.
     */
    private int status;
    private String openFireName;
    private String headUrl;
    private String webUserId;
    private String nickName;
    private String ownerId;
    private String name;
    private String schoolName;

    public int getStatus() {
        return status;
    }

    public String getOpenFireName() {
        return openFireName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getWebUserId() {
        return webUserId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getName() {
        return name;
    }

    public String getSchoolName() {
        return schoolName;
    }
}
