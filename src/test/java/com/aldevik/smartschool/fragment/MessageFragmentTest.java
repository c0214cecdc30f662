package com.aldevik.smartschool.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.aldevik.smartschool.AppDriver;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.LoginInfo;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.UserInfo;
import com.aldevik.smartschool.im.DemoHelper;
import com.aldevik.smartschool.utils.FunctionCode;
import com.aldevik.smartschool.utils.PushUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePalApplication;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = LitePalApplication.class)
public class MessageFragmentTest {

    @Test
    public void moduleMessagesShowInMessageTabWithUnreadBadge() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DemoHelper.getInstance().init(app);
        DemoHelper.getInstance().setSuccessEMLogin(true);
        new Gson().fromJson("{\"userId\":5,\"name\":\"Ms Wang\"}", UserInfo.class).save();
        new Gson().fromJson("{\"userId\":5,\"name\":\"Ms Wang\"}", LoginInfo.class).save();
        User.release();
        // two homework notices kept as PushUtils keeps them
        java.lang.reflect.Field pushUtils = PushUtils.class.getDeclaredField("instance");
        pushUtils.setAccessible(true);
        pushUtils.set(null, null);
        PushUtils.getInstance().getConversation(app);
        SQLiteDatabase db = app.openOrCreateDatabase("push_message.db", 0, null);
        for (int i = 0; i < 2; i++) {
            ContentValues row = new ContentValues();
            row.put("code", String.valueOf(FunctionCode.CODE_HOMEWORK_NOTIFICATION));
            row.put("ascription", FunctionCode.getMsgAscription(FunctionCode.CODE_HOMEWORK_NOTIFICATION));
            row.put("account", "teacher_im");
            row.put("user_id", "9");
            row.put("content", "Homework " + i);
            row.put("time", System.currentTimeMillis());
            row.put("unread", 1);
            db.insert("push_message", null, row);
        }

        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MessageFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        ListView conversations = (ListView) main.findViewById(R.id.listView);
        assertTrue(AppDriver.visibleTexts(conversations.getAdapter().getView(0, null, conversations)).contains("2"));
    }
}
