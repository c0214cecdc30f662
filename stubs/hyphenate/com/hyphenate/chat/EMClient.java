// Stands in for the Hyphenate IM SDK client: keeps the signed-in account and its conversations on the device, reaches no server.
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    private static EMClient instance;

    private Context context;
    private String currentUser;
    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMCallManager callManager = new EMCallManager();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();

    public static synchronized EMClient getInstance() {
        if (instance == null) {
            instance = new EMClient();
        }
        return instance;
    }

    /** Opens the device store and signs the last account back in; a new process has no listeners yet. */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        connectionListeners.clear();
        chatManager.init(this.context);
        currentUser = prefs().getString("current_user", null);
        chatManager.loadAllConversations();
    }

    Context getContext() {
        return context;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("em_client", Context.MODE_PRIVATE);
    }

    /** Any account with a password signs in; messages left on the device for it are then received. */
    public void login(String username, String password, EMCallBack callback) {
        // The callback runs at once on the calling thread, while the Hyphenate SDK checks the
        // account with the IM server and answers on its own thread.
        if (TextUtils.isEmpty(username)) {
            callback.onError(101, "invalid user name");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            callback.onError(102, "invalid password");
            return;
        }
        currentUser = username;
        prefs().edit().putString("current_user", username).commit();
        chatManager.loadAllConversations();
        for (EMConnectionListener listener : connectionListeners) {
            listener.onConnected();
        }
        callback.onSuccess();
        chatManager.deliverPendingMessages();
    }

    public void logout(boolean unbindToken) {
        // unbindToken is ignored here, while the Hyphenate SDK uses it to release the device's
        // push token.
        currentUser = null;
        prefs().edit().remove("current_user").commit();
        chatManager.loadAllConversations();
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        logout(unbindToken);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** The IM server ends the connection: 206 the account signed in on another device, 207 it was removed. */
    public void onDisconnected(int error) {
        for (EMConnectionListener listener : connectionListeners) {
            listener.onDisconnected(error);
        }
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public boolean isConnected() {
        // True whenever an account is signed in, while the Hyphenate SDK reports the live server
        // connection.
        return currentUser != null;
    }

    public boolean updateCurrentUserNick(String nick) {
        // The nick is ignored and nothing is sent, while the Hyphenate SDK uploads it to the IM
        // server for push notifications.
        return currentUser != null;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (!connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMCallManager callManager() {
        return callManager;
    }
}
