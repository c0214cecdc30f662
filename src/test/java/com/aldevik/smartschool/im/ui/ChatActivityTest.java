package com.aldevik.smartschool.im.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.aldevik.smartschool.AppDriver;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.LoginInfo;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.UserInfo;
import com.aldevik.smartschool.fragment.MessageFragment;
import com.aldevik.smartschool.im.DemoHelper;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.litepal.LitePalApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = LitePalApplication.class)
public class ChatActivityTest {

    @Before
    public void signIn() {
        DemoHelper.getInstance().init(RuntimeEnvironment.getApplication());
        // the signed-in school user the Message tab shows on top
        new Gson().fromJson("{\"userId\":5,\"name\":\"Ms Wang\"}", UserInfo.class).save();
        new Gson().fromJson("{\"userId\":5,\"name\":\"Ms Wang\"}", LoginInfo.class).save();
        User.release();
        EMClient.getInstance().login("teacher_im", "pwd", new EMCallBack() {
            public void onSuccess() {
                DemoHelper.getInstance().setCurrentUserName("teacher_im");
                DemoHelper.getInstance().setSuccessEMLogin(true);
            }

            public void onError(int code, String error) {
            }

            public void onProgress(int progress, String status) {
            }
        });
    }

    @Test
    public void sentTextShowsInChatAndAsLastMessageOfMessageTab() {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("userId", "parent_im"))
                .setup().get();
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("Homework is due Friday");
        chat.findViewById(R.id.btn_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ListView messages = (ListView) chat.findViewById(R.id.list);
        assertEquals(1, messages.getAdapter().getCount());
        assertTrue(AppDriver.visibleTexts(messages.getAdapter().getView(0, null, messages)).toString().contains("Homework is due Friday"));

        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MessageFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        ListView conversations = (ListView) main.findViewById(R.id.listView);
        assertEquals(View.VISIBLE, conversations.getVisibility());
        String row = AppDriver.visibleTexts(conversations.getAdapter().getView(0, null, conversations)).toString();
        assertTrue(row, row.contains("parent_im") && row.contains("Homework is due Friday"));
    }
}
