/*
 * Holds one row linking a user and role to a message type and a state. userId and roleCode can
 * only be set, while msgType and state can be both set and read; an unset state reads as 0.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.model;

/**
 * Whether a kind of message was seen (state 1) by a user in a role; field names are the columns of the local table.
 */
public class MsgNotifyModel {
    private String userId;
    private String roleCode;
    private String msgType;
    private int state;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRoleCode(String roleCode) {
        this.roleCode = roleCode;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
