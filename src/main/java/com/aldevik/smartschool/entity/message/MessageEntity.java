/*
 * Holds the state of one message-list row: the other party, the text and time shown, unread and
 * total counts, and the last Hyphenate EMMessage with its message and conversation types. Several
 * fields are write-only here, so only part of what is set can be read back through this class.
 */
package com.aldevik.smartschool.entity.message;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

/**
 * One row of the message list: a chat conversation or a school push message, with its last message.
 */
public class MessageEntity {

    /**
     * Has a setter but no getter here.
     */
    private String msgid;
    private String userId;
    private String nickName;
    private String avatar;
    private String msgContent;
    /**
     * Kept exactly as set; nothing here converts or checks its unit.
     */
    private long msgTime;
    /**
     * Setters take any int, negatives included, and nothing keeps unreadMsgCount at or below
     * allMsgCount.
     */
    private int unreadMsgCount;
    private int allMsgCount;
    /**
     * The object the caller passed in is kept and returned as it is, not copied.
     */
    private EMMessage lastMessage;
    /**
     * Set separately from lastMessage, so it differs from the last message's own type if only one
     * of the two is updated.
     */
    private EMMessage.Type msgType;
    private EMConversation.EMConversationType conversationType;
    /**
     * True for a school push message, false for a chat conversation.
     */
    private boolean extModuleFlag;
    /**
     * Null for rows that never call setExtModule.
     */
    private String extModule;
    /**
     * For a school push message: the notice code (FunctionCode.CODE_*) of its latest message.
     */
    private int code;

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    public void setAllMsgCount(int allMsgCount) {
        this.allMsgCount = allMsgCount;
    }

    public EMMessage getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(EMMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setMsgType(EMMessage.Type msgType) {
        this.msgType = msgType;
    }

    public void setConversationType(EMConversation.EMConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public void setExtModuleFlag(boolean extModuleFlag) {
        this.extModuleFlag = extModuleFlag;
    }

    public String getExtModule() {
        return extModule;
    }

    public void setExtModule(String extModule) {
        this.extModule = extModule;
    }

    public int getCode() {
        return code;
    }

    /**
     * Takes any int, and a row that is never given a code reads 0.
     */
    public void setCode(int code) {
        this.code = code;
    }
}
