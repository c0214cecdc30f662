/*
 * Drives the app under Robolectric against a local SchoolServer that is started before the test
 * and stopped after it. The test checks that a homework push from the IM account "admin" is both
 * listed in the Message tab and shown as a notification. It seeds an older push saved for
 * "teacher2", logs in "parent" and waits for the IM log-in. It then starts the services and
 * injects an incoming message whose extension JSON carries the homework code. assertOpensHomework
 * reads started intents newest first, so after each tap it expects the notices screen before the
 * main screen.
 */
package com.aldevik.smartschool.fragment;

import static com.aldevik.smartschool.AppDriver.app;
import static com.aldevik.smartschool.AppDriver.nextStarted;
import static com.aldevik.smartschool.AppDriver.visibleTexts;
import static com.aldevik.smartschool.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.aldevik.smartschool.AppDriver;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.MainActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.SchoolNHomeNoticeActivity;
import com.aldevik.smartschool.im.DemoHelper;
import com.aldevik.smartschool.utils.FunctionCode;
import com.aldevik.smartschool.utils.PushUtils;
import com.hyphenate.chat.EMClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {
    private SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = AppDriver.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    // a homework push from the IM account "admin" is notified and listed with its unread count; the
    // notification and the Message tab row open the homework notices
    @Test
    public void homeworkPushIsNotifiedListedAndOpensHomework() throws Exception {
        // a push that another account received on this device earlier stays out of this account's list
        PushUtils.getInstance().savePush(app(), FunctionCode.CODE_HOMEWORK_NOTIFICATION, "teacher2", "3", "Old news", 1L);
        Activity main = AppDriver.logIn("parent");
        // The push is injected only after the IM log-in has succeeded; waitFor polls the condition
        // and returns false if it never holds.
        assertTrue(waitFor(() -> DemoHelper.getInstance().isSuccessEMLogin()));
        AppDriver.startServices();
        // The extension JSON puts the homework code under FunctionCode.HX_EXT_FLAG with senderId
        // "3". This is the path by which the app recognises the message as a push rather than a
        // chat.
        EMClient.getInstance().chatManager().onIncomingMessage("admin", "Read chapter 3",
                "{\"" + FunctionCode.HX_EXT_FLAG + "\":" + FunctionCode.CODE_HOMEWORK_NOTIFICATION + ",\"senderId\":\"3\"}");
        AppDriver.idle();
        ListView rows = (ListView) main.findViewById(R.id.listView);
        // Row 0 is built fresh from the adapter, so the check reads the row's texts whether or not
        // the ListView has laid it out. The unread count "1" also shows that the older "teacher2"
        // push added nothing. The list is used as the failure message so the actual texts are
        // shown.
        List<String> row = visibleTexts(rows.getAdapter().getView(0, null, rows));
        assertTrue(row.toString(), row.contains(FunctionCode.SCHOOL_NAME) && row.contains("Read chapter 3") && row.contains("1"));

        // Android tells NotifyReceiver that the app runs with its main screen on top
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // Both top and base activity name MainActivity, so a query of running tasks sees the main
        // screen at the bottom and on top.
        task.topActivity = task.baseActivity = new ComponentName(app(), MainActivity.class);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under the homework function code as its id, so it can be
        // looked up by that code.
        Notification notification = shadowOf(notifications).getNotification(FunctionCode.CODE_HOMEWORK_NOTIFICATION);
        notification.contentIntent.send();
        assertOpensHomework();
        // Sending the content intent must also cancel the notification, so none is left under that
        // id.
        assertNull(shadowOf(notifications).getNotification(FunctionCode.CODE_HOMEWORK_NOTIFICATION));

        // The click is made on a freshly built row view at position 0 with id 0. It must lead to
        // the same two starts as the notification tap.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        assertOpensHomework();
    }

    /** NotifyReceiver starts the main screen and over it the homework notices (the latest start is read first). */
    private static void assertOpensHomework() {
        // nextStarted yields the most recently started intent first, so the homework notices come
        // before MainActivity.
        Intent homework = nextStarted();
        assertEquals(SchoolNHomeNoticeActivity.class.getName(), homework.getComponent().getClassName());
        assertEquals(SchoolNHomeNoticeActivity.NoticeType.HOMEWORK_NOTICE, homework.getSerializableExtra("notice_type"));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
