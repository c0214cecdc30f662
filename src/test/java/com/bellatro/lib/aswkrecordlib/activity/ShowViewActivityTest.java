package com.bellatro.lib.aswkrecordlib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.bellatro.lib.aswkplaylib.bean.Command;
import com.bellatro.lib.aswkplaylib.bean.Page;
import com.bellatro.lib.aswkplaylib.bean.PointBean;
import com.bellatro.lib.aswkplaylib.bean.Timeline;
import com.bellatro.lib.aswkrecordlib.BaseData;
import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.database.MySQLiteMannager;
import com.bellatro.lib.aswkrecordlib.util.ReadWriteFileUtil;
import com.bellatro.lib.aswkrecordlib.util.ZipUtil;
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
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class ShowViewActivityTest {
    private static final int DURATION = 8000;
    private static final String FILE_NAME = "20261214030000000.wkx";
    private SchoolServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** A one-page recording with one short stroke, written and packed as the recorder does. */
    private static File recordedWkx(Context context) throws Exception {
        List<PointBean> points = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            PointBean p = new PointBean();
            p.setTime(100 + i * 100L);
            p.setEventType(i + 1);
            p.setcX(50 + i * 100);
            p.setcY(100);
            p.setpX(50 + Math.max(i - 1, 0) * 100);
            p.setpY(100);
            p.setOldPressure(700);
            p.setNewPressure(700);
            p.setPenSize(6);
            p.setPenColor("#FFFF0000");
            points.add(p);
        }
        Command.EventArgs args = new Command.EventArgs();
        args.setPoints(points);
        Page page = new Page();
        page.setIndex(1);
        page.setWidth(400);
        page.setHeight(300);
        page.getCommands().add(new Command(Command.EVENT_POINT, args));
        assertTrue(ReadWriteFileUtil.writePointDataToFileWithoutMd5(new ArrayList<>(Arrays.asList(page)),
                new ArrayList<>(Arrays.asList(new Timeline(0, 1, 0, DURATION))), Constants.pointFilePath,
                "Fractions", "Teacher Li", "Add fractions", "7", "2026-12-14 03:00:00", "2026-12-14 03:00:08",
                DURATION, false, 400, 300, context));
        File temp = new File(Constants.recordTempDir);
        new File(temp, "media").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(temp, "media/media_resources.mp3"))) {
            out.write(new byte[16]);
        }
        File wkx = new File(Constants.zipFileDir, FILE_NAME);
        ZipUtil.zipFilesWithPassword(wkx.getPath(), new ArrayList<>(Arrays.asList(new File(temp, "property.json"),
                new File(temp, "main.json"), new File(temp, "media"))));
        // no audio engine under test: the shadow player is told how long the mp3 is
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
        MySQLiteMannager.getInstance().addItem("Fractions", "Teacher Li", wkx.getParent(), new Date(), FILE_NAME,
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

        int watched = MySQLiteMannager.getInstance().getFileInfo(FILE_NAME).getLastWatchScale();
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
