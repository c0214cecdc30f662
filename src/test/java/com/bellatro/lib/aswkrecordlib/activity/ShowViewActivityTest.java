package com.bellatro.lib.aswkrecordlib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.bellatro.lib.aswkrecordlib.BaseData;
import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.database.MySQLiteMannager;
import com.bellatro.lib.aswkrecordlib.util.constants.Constants;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class ShowViewActivityTest {
    private static final int DURATION = 8000;
    private SchoolServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** A recording of DURATION; no audio engine under test: the shadow player is told how long the mp3 is. */
    private static File recordedWkx(Context context) throws Exception {
        File wkx = WeikeAppTest.packedWkx(context, DURATION);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Constants.tempPlayDir + "media/media_resources.mp3"),
                new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        return wkx;
    }

    @Test
    public void watchingAnUploadedWeikeKeepsThePositionAndSendsAVisitLog() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server = new SchoolServer().start();
        BaseData.getInstance().initUrl(server.url(), server.url());
        BaseData.getInstance().setCurrentUserId("7");
        File wkx = recordedWkx(context);
        // the local list knows this file as uploaded (it has the server's id)
        MySQLiteMannager.getInstance().addItem("Fractions", "Teacher Li", wkx.getParent(), new Date(), wkx.getName(),
                DURATION, "lesson-uuid-1", "md5");

        ActivityController<ShowViewActivity> controller = Robolectric.buildActivity(ShowViewActivity.class,
                new Intent().putExtra("file", wkx.getPath())).setup();
        ShowViewActivity activity = controller.get();
        LinearLayout board = activity.findViewById(R.id.ll_playbackview);
        for (int i = 0; i < 100 && board.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals(1, board.getChildCount());
        // the head is dismissed after 3 s and the replay shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_replay).getVisibility());

        // watch a while, then leave
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        controller.pause().stop().destroy();

        int watched = MySQLiteMannager.getInstance().getFileInfo(wkx.getName()).getLastWatchScale();
        assertTrue("position kept: " + watched, watched > 0);
        JsonObject log = null;
        for (int i = 0; i < 100 && log == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            List<JsonObject> logs = server.store().table("visitLogs");
            log = logs.isEmpty() ? null : logs.get(0);
        }
        assertTrue("visit log sent", log != null);
        assertEquals("lesson-uuid-1", log.get("mediaId").getAsString());
        assertEquals("7", log.get("userId").getAsString());
    }
}
