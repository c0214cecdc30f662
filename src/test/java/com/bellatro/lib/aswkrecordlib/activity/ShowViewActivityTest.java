/*
 * Robolectric test of one path through the library: a head teacher downloads a server-held
 * recording from the weike home's hot list, opens it from WeikeProgramTest's gallery into
 * ShowViewActivity, watches for a while and leaves. WeikeAppTest's helpers supply the host data
 * and the uploaded recording, so the downloaded file is WeikeAppTest.FILE_NAME. After the activity
 * is destroyed, the test checks two effects: a watch position above zero stored for that file in
 * MySQLiteMannager, and a visitLogs row in the server store that points at the lesson.
 */
package com.bellatro.lib.aswkrecordlib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.aldevik.smartschool.AppDriver;
import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.database.MySQLiteMannager;
import com.bellatro.lib.aswkrecordlib.util.constants.Constants;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import schoolserver.SchoolServer;
import schoolserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ShowViewActivityTest {
    private SchoolServer server;

    /**
     * Runs after a failing test too; the null check covers a test that failed before startServer
     * returned.
     */
    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void aDownloadedHotWeikeWatchedFromTheTestGalleryKeepsThePositionAndSendsAVisitLog() throws Exception {
        server = AppDriver.startServer();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WeikeAppTest.hostData(server, "3");
        // Nine plays; the returned JSON keeps the lesson's id, which the visit log must name as
        // its mediaId.
        JsonObject lesson = WeikeAppTest.recordedLesson(server, "Decimals", 9);
        // no audio engine under test: the shadow player is told how long the recording's mp3 is
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Constants.tempPlayDir + "media/media_resources.mp3"),
                new ShadowMediaPlayer.MediaInfo(4000, 0));
        // the head teacher downloads it from the weike home's hot weikes
        Activity home = AppDriver.launch(new Intent(AppDriver.app(), WeikeMainActivity.class).putExtra("role", "CLASS_MASTER"));
        AbsListView hot = home.findViewById(R.id.wk_rmwk_gtidview);
        // The hot grid must show exactly the one recorded lesson before its download button is
        // tapped.
        assertTrue(AppDriver.waitFor(() -> hot.getChildCount() == 1));
        AppDriver.click(hot.getChildAt(0).findViewById(R.id.iv_download));
        assertTrue(AppDriver.waitFor(() -> "下载成功，请到文件列表查看".equals(AppDriver.lastToast())));

        // the weike program's test gallery finds the file and opens the legacy replay
        Activity gallery = WeikeProgramTest.gallery(server);
        AbsListView grid = gallery.findViewById(R.id.gv_content);
        assertTrue(AppDriver.waitFor(() -> grid.getChildCount() == 1));
        AppDriver.click(grid.getChildAt(0).findViewById(R.id.rl_content));
        Intent show = AppDriver.nextStarted();
        assertEquals(ShowViewActivity.class.getName(), show.getComponent().getClassName());
        // The started intent is built into a controller rather than launched, so the test can
        // drive pause, stop and destroy itself.
        ActivityController<ShowViewActivity> controller = Robolectric.buildActivity(ShowViewActivity.class, show).setup();
        LinearLayout board = controller.get().findViewById(R.id.ll_playbackview);
        // One child on the playback board means the recording was loaded into it.
        assertTrue(AppDriver.waitFor(() -> board.getChildCount() == 1));
        // the head is dismissed after 3 s and the replay shows; watch a while, then leave
        AppDriver.pass(3000);
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.ll_replay).getVisibility());
        // Each of the ten rounds advances AppDriver's clock by 100 ms and lets 100 ms of real time
        // pass, a second of each in all; the position check below needs a value above zero.
        for (int i = 0; i < 10; i++) {
            AppDriver.pass(100);
            Thread.sleep(100);
        }
        // Both checks below read what leaving the activity left behind, so they run only after
        // destroy.
        controller.pause().stop().destroy();

        int watched = MySQLiteMannager.getInstance().getFileInfo(WeikeAppTest.FILE_NAME).getLastWatchScale();
        assertTrue("position kept: " + watched, watched > 0);
        // The visit log reaches the server store asynchronously, so the test waits for the table
        // to fill before reading its first row.
        assertTrue(AppDriver.waitFor(() -> !server.store().table("visitLogs").isEmpty()));
        JsonObject log = server.store().table("visitLogs").get(0);
        assertEquals(Store.str(lesson, "id"), Store.str(log, "mediaId"));
        assertEquals("4", Store.str(log, "userId"));
    }
}
