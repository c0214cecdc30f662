/*
 * A head teacher logs in against a local SchoolServer and waits for the IM login. An incoming
 * voice call from "parent_im" is then injected with a JSON extension that carries the caller's id,
 * nick, avatar and sex. The test checks that VoiceCallActivity is started and that the caller is
 * stored in the contact list under its IM name with the nick from the extension. It then builds
 * that screen from the started intent, answers and hangs up; afterwards there is no current call
 * session and the screen is finishing.
 */
package com.aldevik.smartschool.im.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.aldevik.smartschool.AppDriver;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.im.DemoHelper;
import com.aldevik.smartschool.im.ui.VoiceCallActivity;
import com.hyphenate.chat.EMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class CallReceiverTest {

    @Test
    public void incomingVoiceCallOpensCallScreenWhichAnswersAndHangsUp() throws Exception {
        // signed in to IM through the app's own log-in (EMLoginService)
        SchoolServer server = AppDriver.startServer();
        AppDriver.logIn("headteacher");
        assertTrue(AppDriver.waitFor(() -> DemoHelper.getInstance().isLoggedIn()));
        Application app = RuntimeEnvironment.getApplication();
        // Starts left over from logging in are cleared, so the next started activity is the one
        // the call produces.
        shadowOf(app).clearNextStartedActivities();

        EMClient.getInstance().callManager().onIncomingCall("parent_im", "voice",
                "{\"senderId\":\"7\",\"senderNick\":\"Mrs Li\",\"senderAvatar\":\"\",\"senderSex\":\"2\"}");
        // Runs the work posted to the main thread while the call was handled, before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(VoiceCallActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Mrs Li", DemoHelper.getInstance().getContactList().get("parent_im").getNick());

        // The screen is built from the very intent that was started, so it gets the same extras
        // the call handling put in.
        VoiceCallActivity call = Robolectric.buildActivity(VoiceCallActivity.class, started).setup().get();
        call.findViewById(R.id.btn_answer_call).performClick();
        assertTrue(EMClient.getInstance().callManager().getCurrentCallSession().isAnswered());
        call.findViewById(R.id.btn_hangup_call).performClick();
        assertNull(EMClient.getInstance().callManager().getCurrentCallSession());
        assertTrue(call.isFinishing());
        server.stop();
    }
}
