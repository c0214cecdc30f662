/*
 * A process-wide singleton around the Hyphenate EMClient. init must run first, because it sets the
 * application context and creates the DAO, the Notifier, the UserProfileManager and the
 * incoming-call receiver that the other methods use. The helper caches three things: a login flag,
 * the current username (backed by shared preferences), and a contact map loaded lazily from
 * UserDao once logged in. logout clears all three and closes the database whether the SDK logout
 * succeeds or fails. Activities register through pushActivity and popActivity, and the Notifier
 * posts a status-bar notification only when none are registered.
 */
package com.aldevik.smartschool.im;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Vibrator;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.im.db.DemoDBManager;
import com.aldevik.smartschool.im.db.UserDao;
import com.aldevik.smartschool.im.receiver.CallReceiver;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 环信帮助类：初始化、登录状态、联系人、通知、退出
 */
public class DemoHelper {
    /**
     * Created on the first getInstance call; getInstance is synchronized, so concurrent first
     * calls get the same object.
     */
    private static DemoHelper instance = null;
    private Context appContext;
    private boolean successEMLogin;
    private String username;
    private Map<String, EaseUser> contactList;
    private UserDao userDao;
    private Notifier notifier;
    private UserProfileManager userProfileManager;
    private CallReceiver callReceiver;
    /**
     * Newest push first. An empty list means no activity is registered, which the Notifier treats
     * as running in the background.
     */
    private List<Activity> activityList = new ArrayList<Activity>();

    private DemoHelper() {
    }

    public synchronized static DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    /**
     * 应用启动时调用
     */
    public void init(Context context) {
        // Holds the application context, not the caller's context, for the rest of the process.
        appContext = context.getApplicationContext();
        // 进程刚启动：环信尚未登录成功（由 EMLoginService 登录），联系人从数据库读
        successEMLogin = false;
        contactList = null;
        // The call manager is queried for its broadcast action only after EMClient.init has run.
        EMClient.getInstance().init(appContext);
        userDao = new UserDao(appContext);
        notifier = new Notifier();
        userProfileManager = new UserProfileManager();
        // 来电广播
        IntentFilter callFilter = new IntentFilter(EMClient.getInstance().callManager().getIncomingCallBroadcastAction());
        // Created once and reused if init runs again.
        if (callReceiver == null) {
            callReceiver = new CallReceiver();
        }
        // The export flag exists from API 33; RECEIVER_NOT_EXPORTED keeps other apps from
        // delivering broadcasts to this receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            appContext.registerReceiver(callReceiver, callFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(callReceiver, callFilter);
        }
    }

    public Context getContext() {
        return appContext;
    }

    private SharedPreferences getPreferences() {
        return appContext.getSharedPreferences(Constant.SP_APP, Context.MODE_PRIVATE);
    }

    /**
     * 是否登录过环信
     */
    public boolean isLoggedIn() {
        // Reflects the SDK's remembered login, not successEMLogin, which only setSuccessEMLogin
        // can make true.
        return EMClient.getInstance().isLoggedInBefore();
    }

    public boolean isSuccessEMLogin() {
        return successEMLogin;
    }

    public void setSuccessEMLogin(boolean successEMLogin) {
        this.successEMLogin = successEMLogin;
    }

    public void setCurrentUserName(String username) {
        this.username = username;
        // commit writes synchronously, so the name is stored before this method returns.
        getPreferences().edit().putString("current_username", username).commit();
    }

    public String getCurrentUsernName() {
        // Read lazily from preferences after a restart. It stays null if nothing was saved or if
        // reset removed it.
        if (username == null) {
            username = getPreferences().getString("current_username", null);
        }
        return username;
    }

    /**
     * 联系人列表（环信账号 -> 昵称、头像、性别）
     */
    public Map<String, EaseUser> getContactList() {
        // The map is loaded from the database at most once per login. While logged out, every call
        // returns a fresh empty map, so changes made to it are not kept.
        if (isLoggedIn() && contactList == null) {
            contactList = userDao.getContactList();
        }
        if (contactList == null) {
            return new HashMap<String, EaseUser>();
        }
        return contactList;
    }

    /**
     * 保存联系人
     */
    public void saveContact(EaseUser user) {
        // Triggers the lazy load so that the put below updates the cached map. When logged out the
        // cache stays null, and only the database receives the contact.
        getContactList();
        if (contactList != null) {
            contactList.put(user.getUsername(), user);
        }
        userDao.saveContact(user);
    }

    public Notifier getNotifier() {
        return notifier;
    }

    public UserProfileManager getUserProfileManager() {
        return userProfileManager;
    }

    /**
     * 退出环信
     */
    public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
        EMClient.getInstance().logout(unbindDeviceToken, new EMCallBack() {

            @Override
            public void onSuccess() {
                // Success and error both clear local state, so even a failed SDK logout leaves
                // this helper logged out before the caller's callback runs.
                reset();
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }

            @Override
            public void onError(int code, String error) {
                reset();
                if (callback != null) {
                    callback.onError(code, error);
                }
            }
        });
    }

    /**
     * After reset, getContactList reloads from the database on its next use while logged in, and
     * getCurrentUsernName returns null until a name is set again.
     */
    private synchronized void reset() {
        successEMLogin = false;
        contactList = null;
        username = null;
        getPreferences().edit().remove("current_username").commit();
        DemoDBManager.getInstance().closeDB();
    }

    public void pushActivity(Activity activity) {
        // Duplicates are ignored, and new activities go to the front.
        if (!activityList.contains(activity)) {
            activityList.add(0, activity);
        }
    }

    public void popActivity(Activity activity) {
        // Removing an activity that is not in the list does nothing.
        activityList.remove(activity);
    }

    /**
     * 新消息提醒：应用在前台时震动响铃，在后台时发通知栏消息
     */
    public class Notifier {
        /**
         * NOTIFY_ID is both the notification id and the PendingIntent request code, so each new
         * message notification replaces the previous one instead of stacking.
         */
        private static final String CHANNEL_ID = "hx_message";
        private static final int NOTIFY_ID = 341;

        public void onNewMsg(EMMessage message) {
            // 发送者随消息带来的资料（与来电相同的 senderId/senderNick/senderAvatar/senderSex）存为联系人
            if (message.getStringAttribute("senderNick", null) != null) {
                EaseUser sender = new EaseUser(message.getFrom());
                sender.setUserid(message.getStringAttribute("senderId", null));
                sender.setNick(message.getStringAttribute("senderNick", null));
                sender.setAvatar(message.getStringAttribute("senderAvatar", null));
                sender.setUsersex(message.getStringAttribute("senderSex", null));
                saveContact(sender);
            }
            // A notification is posted only when no activity is registered; vibration and tone
            // happen in both cases.
            if (activityList.isEmpty()) {
                sendNotification(message);
            }
            viberateAndPlayTone(message);
        }

        private void sendNotification(EMMessage message) {
            NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // Tapping opens the app's launcher activity. FLAG_IMMUTABLE is required for
            // PendingIntents from API 31, and FLAG_UPDATE_CURRENT refreshes the extras of an
            // existing one.
            Intent intent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
            PendingIntent pendingIntent = PendingIntent.getActivity(appContext, NOTIFY_ID, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            EaseUser user = getContactList().get(message.getFrom());
            // The title falls back to the raw sender account when no nickname is cached for it.
            String from = user != null && user.getNick() != null ? user.getNick() : message.getFrom();
            Notification.Builder builder;
            // API 26 and later need a channel. Creating one with an existing id does not duplicate
            // it, so this runs on every notification.
            if (Build.VERSION.SDK_INT >= 26) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        appContext.getString(R.string.tab_text_message), NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(appContext, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(appContext);
            }
            builder.setSmallIcon(R.mipmap.logo).setContentTitle(from)
                    .setContentText(message.getBody().getMessage())
                    .setContentIntent(pendingIntent).setAutoCancel(true);
            manager.notify(NOTIFY_ID, builder.build());
        }

        public void viberateAndPlayTone(EMMessage message) {
            Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
            // The pattern starts at once, vibrates 180 ms, pauses 80 ms, then vibrates 120 ms; -1
            // means it plays once without repeating.
            vibrator.vibrate(new long[]{0, 180, 80, 120}, -1);
            Ringtone ringtone = RingtoneManager.getRingtone(appContext,
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            // getRingtone returns null when the default notification sound cannot be played, and
            // then only the vibration happens.
            if (ringtone != null) {
                ringtone.play();
            }
        }
    }

    /**
     * 当前用户资料（发消息时带给对方）
     */
    public class UserProfileManager {

        /**
         * Every setter commits synchronously to the shared app preferences. Only the nick can be
         * read back here, and reset does not clear these keys.
         */
        public void setCurrentUserId(String userId) {
            getPreferences().edit().putString("current_user_id", userId).commit();
        }

        public void setCurrentUserNick(String nick) {
            getPreferences().edit().putString("current_user_nick", nick).commit();
        }

        public String getCurrentUserNick() {
            return getPreferences().getString("current_user_nick", null);
        }

        public void setCurrentUserAvatar(String avatar) {
            getPreferences().edit().putString("current_user_avatar", avatar).commit();
        }

        public void setCurrentUserSex(String sex) {
            getPreferences().edit().putString("current_user_sex", sex).commit();
        }
    }
}
