package com.aldevik.smartschool.im.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.im.DemoHelper;
import com.aldevik.smartschool.im.ui.VoiceCallActivity;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallReceiverTest {

    @Test
    public void incomingVoiceCallOpensCallScreenWhichAnswersAndHangsUp() {
        Application app = RuntimeEnvironment.getApplication();
        DemoHelper.getInstance().init(app);
        EMClient.getInstance().login("teacher_im", "pwd", new EMCallBack() {
            public void onSuccess() {
                DemoHelper.getInstance().setCurrentUserName("teacher_im");
            }

            public void onError(int code, String error) {
            }

            public void onProgress(int progress, String status) {
            }
        });

        EMClient.getInstance().callManager().onIncomingCall("parent_im", "voice",
                "{\"senderId\":\"7\",\"senderNick\":\"Mrs Li\",\"senderAvatar\":\"\",\"senderSex\":\"2\"}");
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(VoiceCallActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Mrs Li", DemoHelper.getInstance().getContactList().get("parent_im").getNick());

        VoiceCallActivity call = Robolectric.buildActivity(VoiceCallActivity.class, started).setup().get();
        call.findViewById(R.id.btn_answer_call).performClick();
        assertTrue(EMClient.getInstance().callManager().getCurrentCallSession().isAnswered());
        call.findViewById(R.id.btn_hangup_call).performClick();
        assertNull(EMClient.getInstance().callManager().getCurrentCallSession());
        assertTrue(call.isFinishing());
    }
}
