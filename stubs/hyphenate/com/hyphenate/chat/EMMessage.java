// Stands in for the Hyphenate IM SDK's message (text messages only, with their attributes).
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class EMMessage {
    public enum Type {TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD}

    String msgId;
    String from;
    String to;
    long msgTime;
    EMTextMessageBody body;
    boolean unread;
    EMCallBack callback;
    JSONObject attributes = new JSONObject();

    public static EMMessage createTxtSendMessage(String content, String username) {
        EMMessage message = new EMMessage();
        message.msgId = UUID.randomUUID().toString();
        message.from = EMClient.getInstance().getCurrentUser();
        message.to = username;
        message.msgTime = System.currentTimeMillis();
        message.body = new EMTextMessageBody(content);
        return message;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setAttribute(String attribute, String value) {
        try {
            attributes.put(attribute, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getStringAttribute(String attribute, String defaultValue) {
        return attributes.optString(attribute, defaultValue);
    }

    public int getIntAttribute(String attribute, int defaultValue) {
        return attributes.optInt(attribute, defaultValue);
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public Type getType() {
        // Always TXT in this stub, while the Hyphenate SDK's EMMessage reports the type it was
        // created with.
        return Type.TXT;
    }

    public EMTextMessageBody getBody() {
        return body;
    }

    public boolean isUnread() {
        return unread;
    }

    /** Told when the message has been sent. */
    public void setMessageStatusCallback(EMCallBack callback) {
        this.callback = callback;
    }
}
