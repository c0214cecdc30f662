// Stands in for the Hyphenate IM SDK's chat manager: conversations of every account on this device in one local database.
package com.hyphenate.chat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hyphenate.EMConversationListener;
import com.hyphenate.EMMessageListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final Map<String, EMConversation> conversations = new Hashtable<>();
    private final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private final List<EMConversationListener> conversationListeners = new CopyOnWriteArrayList<>();
    private SQLiteOpenHelper helper;

    void init(Context context) {
        messageListeners.clear();
        conversationListeners.clear();
        helper = new SQLiteOpenHelper(context, "em_chat.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // each message is kept once for its sender and once for its receiver (owner)
                db.execSQL("CREATE TABLE messages (owner TEXT, peer TEXT, msg_id TEXT, from_user TEXT, "
                        + "to_user TEXT, body TEXT, msg_time INTEGER, unread INTEGER, delivered INTEGER, ext TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    private String owner() {
        return EMClient.getInstance().getCurrentUser();
    }

    /** Reads the signed-in account's conversations from the device. */
    public void loadAllConversations() {
        conversations.clear();
        if (owner() == null) {
            return;
        }
        Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT peer, msg_id, from_user, to_user, body, "
                + "msg_time, unread, ext FROM messages WHERE owner = ? ORDER BY msg_time", new String[]{owner()});
        while (cursor.moveToNext()) {
            EMMessage message = new EMMessage();
            message.msgId = cursor.getString(1);
            message.from = cursor.getString(2);
            message.to = cursor.getString(3);
            message.body = new EMTextMessageBody(cursor.getString(4));
            message.msgTime = cursor.getLong(5);
            message.unread = cursor.getInt(6) == 1;
            message.attributes = attributes(cursor.getString(7));
            getConversation(cursor.getString(0), EMConversation.EMConversationType.Chat, true).messages.add(message);
        }
        cursor.close();
    }

    /** Messages stored for the account while it was signed out reach the message listeners. */
    void deliverPendingMessages() {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT msg_id FROM messages WHERE owner = ? AND delivered = 0", new String[]{owner()});
        List<EMMessage> received = new ArrayList<>();
        while (cursor.moveToNext()) {
            received.add(getMessage(cursor.getString(0)));
        }
        cursor.close();
        ContentValues values = new ContentValues();
        values.put("delivered", 1);
        db.update("messages", values, "owner = ? AND delivered = 0", new String[]{owner()});
        if (!received.isEmpty()) {
            for (EMMessageListener listener : messageListeners) {
                listener.onMessageReceived(received);
            }
        }
    }

    private static JSONObject attributes(String ext) {
        try {
            return new JSONObject(ext == null ? "{}" : ext);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * A text message the IM server delivers to the signed-in account (a person's message, or a school module push
     * from "admin"), with its attributes as JSON: kept unread in its conversation, the message listeners told.
     */
    public void onIncomingMessage(String from, String content, String ext) {
        EMMessage message = EMMessage.createTxtSendMessage(content, owner());
        message.from = from;
        message.unread = true;
        message.attributes = attributes(ext);
        getConversation(from, EMConversation.EMConversationType.Chat, true).messages.add(message);
        helper.getWritableDatabase().insert("messages", null, row(message, owner(), from, true));
        deliverPendingMessages();
    }

    public Map<String, EMConversation> getAllConversations() {
        return conversations;
    }

    public EMConversation getConversation(String id) {
        return conversations.get(id);
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        EMConversation conversation = conversations.get(id);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(id, type);
            conversations.put(id, conversation);
            for (EMConversationListener listener : conversationListeners) {
                listener.onCoversationUpdate();
            }
        }
        return conversation;
    }

    public EMMessage getMessage(String msgId) {
        for (EMConversation conversation : conversations.values()) {
            for (EMMessage message : conversation.messages) {
                if (message.msgId.equals(msgId)) {
                    return message;
                }
            }
        }
        return null;
    }

    /** Stores the message in its conversation, for the sender and for the receiver, and reports it sent. */
    public void sendMessage(EMMessage message) {
        // Unlike the Hyphenate SDK, which sends the message to the IM server and reports its
        // status later on another thread, this stub writes the receiver's copy straight into the
        // device table and calls onSuccess at once on the caller's thread, so no send ever fails.
        getConversation(message.to, EMConversation.EMConversationType.Chat, true).messages.add(message);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.insert("messages", null, row(message, message.from, message.to, false));
        db.insert("messages", null, row(message, message.to, message.from, true));
        if (message.callback != null) {
            message.callback.onSuccess();
        }
    }

    private ContentValues row(EMMessage message, String owner, String peer, boolean unread) {
        ContentValues values = new ContentValues();
        values.put("owner", owner);
        values.put("peer", peer);
        values.put("msg_id", message.msgId);
        values.put("from_user", message.from);
        values.put("to_user", message.to);
        values.put("body", message.body.getMessage());
        values.put("msg_time", message.msgTime);
        values.put("unread", unread ? 1 : 0);
        values.put("delivered", unread ? 0 : 1);
        values.put("ext", message.attributes.toString());
        return values;
    }

    void markRead(String peer) {
        ContentValues values = new ContentValues();
        values.put("unread", 0);
        helper.getWritableDatabase().update("messages", values, "owner = ? AND peer = ?", new String[]{owner(), peer});
    }

    void deleteMessages(String peer) {
        helper.getWritableDatabase().delete("messages", "owner = ? AND peer = ?", new String[]{owner(), peer});
    }

    public int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : conversations.values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (!messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        messageListeners.remove(listener);
    }

    public void addConversationListener(EMConversationListener listener) {
        if (!conversationListeners.contains(listener)) {
            conversationListeners.add(listener);
        }
    }

    public void removeConversationListener(EMConversationListener listener) {
        conversationListeners.remove(listener);
    }
}
