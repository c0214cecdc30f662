/*
 * Checks under Robolectric that the static startFullscreen call attaches a
 * JCVideoPlayerStandardAutoComplete to the activity's window with the given URL and title, and
 * that the static backPress removes it. The player library keeps its state in static fields, so
 * the test sets those fields before acting. It drains the main looper after each step so that
 * queued view work has run before the asserts.
 */
package com.bellatro.lib.aswkrecordlib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

@RunWith(RobolectricTestRunner.class)
public class JCVideoPlayerStandardAutoCompleteTest {

    /** An mp4 weike opens full screen with its title (as the upload list and the parent's homework page open it); back closes it. */
    @Test
    public void anMp4WeikePlaysFullScreenAndBackClosesIt() {
        // setup() takes the activity through create, start and resume, so it has a decor view that
        // can host the full-screen player.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // the user already agreed to play over the mobile network
        JCVideoPlayer.WIFI_TIP_DIALOG_SHOWED = true;
        JCVideoPlayerStandardAutoComplete.startFullscreen(activity, JCVideoPlayerStandardAutoComplete.class,
                "http://127.0.0.1/files/fractions.mp4", "Fractions");
        shadowOf(Looper.getMainLooper()).idle();

        // The player is found by the fixed FULLSCREEN_ID on the decor view, not through anything
        // that startFullscreen returns.
        View player = activity.getWindow().getDecorView().findViewById(JCVideoPlayer.FULLSCREEN_ID);
        assertTrue(player instanceof JCVideoPlayerStandardAutoComplete);
        JCVideoPlayerStandardAutoComplete fullscreen = (JCVideoPlayerStandardAutoComplete) player;
        assertEquals("Fractions", fullscreen.titleTextView.getText().toString());
        assertEquals("http://127.0.0.1/files/fractions.mp4", fullscreen.url);
        assertEquals(JCVideoPlayer.SCREEN_WINDOW_FULLSCREEN, fullscreen.currentScreen);

        JCVideoPlayer.CLICK_QUIT_FULLSCREEN_TIME = 0;
        // True means backPress handled the press; the null lookup after idling confirms that the
        // full-screen view was removed.
        assertTrue(JCVideoPlayer.backPress());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getWindow().getDecorView().findViewById(JCVideoPlayer.FULLSCREEN_ID));
    }
}
