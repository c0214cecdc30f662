/*
 * Plain holder for one friend request or notice: sender, reason text and a time value, which
 * DemoDBManager.saveMessage copies into one table row.
 */
package com.aldevik.smartschool.im.domain;

/**
 * 好友申请与通知
 */
public class InviteMessage {
    private String from;
    private String reason;
    private long time;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
