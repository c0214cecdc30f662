/*
 * Registers a connection listener and a message listener when created and removes both when
 * destroyed, so no callback outlives the service. Disconnect codes become either a broadcast
 * limited to this package or a launch of MainActivity flagged as account removed. Every received
 * batch ends with a notification broadcast, after messages from admin are stored through PushUtils
 * with their function code, sender id, text and time. START_STICKY asks the system to restart the
 * service after it is killed, and binding is not supported.
 */
package com.aldevik.smartschool.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.aldevik.smartschool.activity.MainActivity;
import com.aldevik.smartschool.utils.FunctionCode;
import com.aldevik.smartschool.utils.PushUtils;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * 环信登录后在后台监听连接与新消息，以广播通知主页面
 */
public class HXService extends Service {
    /**
     * Actions of the broadcasts sent below; setPackage limits delivery to receivers inside this
     * app.
     */
    public static final String ACTION_CONFLICT = "com.aldevik.smartschool.activity_service_notify_conflict_type";
    public static final String ACTION_NOTIFICATION = "com.aldevik.smartschool.service.HXService_notification";

    private EMConnectionListener connectionListener = new EMConnectionListener() {
        @Override
        public void onConnected() {
        }

        // Only codes 206 and 207 are acted on, and any other code is ignored.
        // FLAG_ACTIVITY_NEW_TASK is needed because a service, not an activity, starts
        // MainActivity.
        @Override
        public void onDisconnected(int errorCode) {
            // 206: 账号在其他设备登录
            if (errorCode == 206) {
                sendBroadcast(new Intent(ACTION_CONFLICT).setPackage(getPackageName()));
            } else if (errorCode == 207) {
                // 207: 账号被移除，主页面弹出提示后退出登录
                startActivity(new Intent(HXService.this, MainActivity.class).putExtra("account_removed", true)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    };

    private EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            // "admin" 发来的是学校模块推送：扩展属性带通知码，存入 PushUtils 并发通知
            for (EMMessage message : messages) {
                if ("admin".equals(message.getFrom())) {
                    // A missing function-code attribute is saved as -1 and a missing senderId as
                    // null.
                    PushUtils.getInstance().savePush(HXService.this, message.getIntAttribute(FunctionCode.HX_EXT_FLAG, -1),
                            EMClient.getInstance().getCurrentUser(), message.getStringAttribute("senderId", null),
                            message.getBody().getMessage(), message.getMsgTime());
                }
            }
            // Sent once per batch, after all admin messages are stored, whether or not the batch
            // held any.
            sendBroadcast(new Intent(ACTION_NOTIFICATION).setPackage(getPackageName()));
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> messages) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Added in onCreate rather than onStartCommand, so repeated start requests do not register
        // the listeners twice.
        EMClient.getInstance().addConnectionListener(connectionListener);
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is ignored, so a sticky restart that may deliver a null intent needs no check
        // here.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        EMClient.getInstance().removeConnectionListener(connectionListener);
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can be started but not bound.
        return null;
    }
}
