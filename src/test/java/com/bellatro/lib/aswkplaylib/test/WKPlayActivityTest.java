/*
 * Builds a small lesson file (.wkx) the way the recorder packs one and plays it in WKPlayActivity
 * with native graphics, checking pixels on the board. buildWkx makes one 400 by 300 page holding a
 * red stroke, an eraser pass and a blue stroke. It writes main.json and property.json through
 * ReadWriteFileUtil, can override the file version, adds a background and an mp3, zips them, and
 * registers the mp3 length with ShadowMediaPlayer. open starts the player with the file path and
 * an optional resume time. waitFor advances the main looper in 100 ms steps while the player's
 * threads run, board renders the play view, and pixelAt maps page coordinates onto that bitmap.
 */
package com.bellatro.lib.aswkplaylib.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bellatro.lib.aswkplaylib.R;
import com.bellatro.lib.aswkplaylib.bean.Command;
import com.bellatro.lib.aswkplaylib.bean.EraserBean;
import com.bellatro.lib.aswkplaylib.bean.Page;
import com.bellatro.lib.aswkplaylib.bean.PointBean;
import com.bellatro.lib.aswkplaylib.bean.Timeline;
import com.bellatro.lib.aswkrecordlib.BaseData;
import com.bellatro.lib.aswkrecordlib.bean.WeikeProperty;
import com.bellatro.lib.aswkrecordlib.factory.EraserFactory;
import com.bellatro.lib.aswkrecordlib.util.ReadWriteFileUtil;
import com.bellatro.lib.aswkrecordlib.util.ResolveJsonHelper;
import com.bellatro.lib.aswkrecordlib.util.ZipUtil;
import com.bellatro.lib.aswkrecordlib.util.constants.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WKPlayActivityTest {
    /**
     * These are page units. pixelAt scales them to the view's real size.
     */
    private static final float PAGE_W = 400, PAGE_H = 300;
    /**
     * The timeline length and the mp3 length, in ms. The seek bar's maximum must equal this value.
     */
    private static final int DURATION = 8000;
    /**
     * Opaque ARGB colours. stroke writes them as "#AARRGGBB" text.
     */
    private static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF;

    /**
     * A red line along y=100 (x 50..350) at 0.1-0.8 s, an eraser pass along x=100 (y 60..140) at 1-1.3 s and a
     * blue line along x=200 (y 150..280) at 5-5.3 s.
     */
    private File buildWkx(String fileVersion, boolean headShow) throws Exception {
        List<PointBean> red = stroke(RED, 100, new float[][]{{50, 100}, {150, 100}, {250, 100}, {350, 100}});
        List<PointBean> blue = stroke(BLUE, 5000, new float[][]{{200, 150}, {200, 215}, {200, 280}});
        List<EraserBean> eraser = new ArrayList<>();
        // The eraser goes down at y 60, moves to 100 and 140, and lifts at 140, with x fixed at
        // 100. Its times are 1000, 1100, 1200 and 1300 ms. Point 0 has type 1, point 3 has type 3
        // and the others type 2. Each point's previous y is ys[i - 1], or its own y for the first
        // point.
        float[] ys = {60, 100, 140, 140};
        for (int i = 0; i < ys.length; i++) {
            eraser.add(EraserFactory.createEraserBean(1000 + i * 100L, 100, ys[i], i == 0 ? 1 : i == 3 ? 3 : 2, 100,
                    ys[Math.max(i - 1, 0)], 700, 700, BLUE, 20));
        }
        Page page = new Page();
        page.setIndex(1);
        page.setWidth(PAGE_W);
        page.setHeight(PAGE_H);
        page.setBackground("bg.png");
        for (List<PointBean> points : Arrays.asList(red, blue)) {
            Command.EventArgs args = new Command.EventArgs();
            args.setPoints(points);
            page.getCommands().add(new Command(Command.EVENT_POINT, args));
        }
        Command.EventArgs erasing = new Command.EventArgs();
        erasing.setErasers(eraser);
        // Inserting at index 1 keeps the commands in time order: red, eraser, blue.
        page.getCommands().add(1, new Command(Command.EVENT_ERASER, erasing));
        // A 40 by 30 white image is compressed to PNG and used as the page background.
        Bitmap bg = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bg.eraseColor(Color.WHITE);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        bg.compress(Bitmap.CompressFormat.PNG, 100, png);

        // written and packed as the recorder does: main.json and property.json in record/temp,
        // then the json files, media/ and resources/ at the top of the zip
        Context context = RuntimeEnvironment.getApplication();
        // a teacher is signed in
        BaseData.getInstance().setCurrentUserId("7");
        // Writing must succeed before anything is packed. The title, teacher and goal given here
        // are the ones the intro header test reads back.
        assertTrue(ReadWriteFileUtil.writePointDataToFileWithoutMd5(new ArrayList<>(Arrays.asList(page)),
                new ArrayList<>(Arrays.asList(new Timeline(0, 1, 0, DURATION))), Constants.pointFilePath,
                "Fractions", "Teacher Li", "Add fractions", "7", "2026-12-14 03:00:00", "2026-12-14 03:00:08",
                DURATION, headShow, PAGE_W, PAGE_H, context));
        // When a different version is asked for, property.json is read back, its general
        // fileVersion is replaced and the file is rewritten before zipping. The refusal test
        // depends on this.
        if (!Constants.FILE_VERSION.equals(fileVersion)) {
            WeikeProperty property = ReadWriteFileUtil.readPointDataFromFile(Constants.propertyFilePath,
                    WeikeProperty.class, context);
            property.getGeneral().fileVersion = fileVersion;
            write(new File(Constants.propertyFilePath), ResolveJsonHelper.ObjectToJson(property).getBytes("UTF-8"));
        }
        File temp = new File(Constants.recordTempDir);
        write(new File(temp, "resources/bg.png"), png.toByteArray());
        // Sixteen zero bytes stand in for audio, because the shadow player gets the duration from
        // the media info below.
        write(new File(temp, "media/media_resources.mp3"), new byte[16]);
        File wkx = new File(Constants.zipFileDir, "20261214030000000.wkx");
        ZipUtil.zipFilesWithPassword(wkx.getPath(), new ArrayList<>(Arrays.asList(new File(temp, "property.json"),
                new File(temp, "main.json"), new File(temp, "media"), new File(temp, "resources"))));
        // no audio engine under test: the shadow player is told how long the mp3 is
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
                new File(Constants.tempPlayDir + "/media/media_resources.mp3").getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        return wkx;
    }

    private static List<PointBean> stroke(int color, long start, float[][] xy) {
        List<PointBean> points = new ArrayList<>();
        // The loop runs xy.length + 1 times, and the extra last point repeats the final coordinate
        // as the lift. With four coordinates starting at 100 ms, the times are 100 to 500 ms and
        // the types are 1, 2, 2, 2, 3.
        for (int i = 0; i <= xy.length; i++) {
            PointBean p = new PointBean();
            int at = Math.min(i, xy.length - 1);
            p.setTime(start + i * 100L);
            p.setEventType(i == 0 ? 1 : i == xy.length ? 3 : 2);
            p.setcX(xy[at][0]);
            p.setcY(xy[at][1]);
            // The previous point is the coordinate before the current one, clamped at index 0, so
            // the first point's previous point is itself.
            p.setpX(xy[Math.max(at - 1, 0)][0]);
            p.setpY(xy[Math.max(at - 1, 0)][1]);
            p.setOldPressure(700);
            p.setNewPressure(700);
            p.setPenSize(6);
            // Formats the colour as eight hex digits including alpha. For example, RED becomes
            // "#FFFF0000".
            p.setPenColor(String.format("#%08X", color));
            points.add(p);
        }
        return points;
    }

    private static void write(File file, byte[] data) throws Exception {
        // Creates the parent directories first. The result of mkdirs is not checked.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    /**
     * The player takes the board size 1.5 s after onCreate; a first start (which finds no file and
     * closes) loads the screen's classes, so the timed start below is laid out well within that.
     */
    @Before
    public void loadThePlayer() {
        Robolectric.buildActivity(WKPlayActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ActivityController<WKPlayActivity> open(File wkx, int playTimeSeconds) {
        Intent intent = new Intent().putExtra(WKPlayActivity.PATH, wkx.getAbsolutePath());
        // Only a positive time is passed on. Zero leaves the extra out, so playback starts from
        // the beginning.
        if (playTimeSeconds > 0) {
            intent.putExtra(WKPlayActivity.PLAY_TIME, playTimeSeconds);
        }
        return Robolectric.buildActivity(WKPlayActivity.class, intent).setup();
    }

    /** Runs the main looper (100 ms of clock a step) until the condition holds, the player's threads running meanwhile. */
    private static void waitFor(int steps, Callable<Boolean> condition) throws Exception {
        // Each step advances the clock by 100 ms, checks the condition, then sleeps 50 ms of real
        // time. For example, 150 steps cover 15 s of looper time before an AssertionError is
        // thrown.
        for (int i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    private static Bitmap board(Activity activity) {
        View playView = activity.findViewById(R.id.wk_play_lib_play_view);
        // The bitmap takes the view's laid-out size. createBitmap throws on a zero width or
        // height, so the view must have been laid out first.
        Bitmap bitmap = Bitmap.createBitmap(playView.getWidth(), playView.getHeight(), Bitmap.Config.ARGB_8888);
        playView.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int pixelAt(Bitmap board, float pageX, float pageY) {
        // The page position is scaled and truncated. For example, on an 800 by 600 view the page
        // point (200, 250) maps to pixel (400, 500).
        return board.getPixel((int) (pageX * board.getWidth() / PAGE_W), (int) (pageY * board.getHeight() / PAGE_H));
    }

    @Test
    public void seekToTheEndDrawsEveryStrokeAndReturnsCompletion() throws Exception {
        final WKPlayActivity activity = open(buildWkx("1.0", false), 0).get();
        // The wait view is hidden once loading has finished.
        waitFor(150, () -> activity.findViewById(R.id.vlc_wait_view).getVisibility() == View.GONE);
        // playing from the start now; a moment later the user drags the bar to the end
        Thread.sleep(500);

        SeekBar seekBar = activity.findViewById(R.id.vlc_video_progressbar);
        assertEquals(DURATION, seekBar.getMax());
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        // Simulates the drag by calling the listener's start and stop hooks around setProgress.
        drag.onStartTrackingTouch(seekBar);
        seekBar.setProgress(seekBar.getMax());
        drag.onStopTrackingTouch(seekBar);
        // well before plain playback would reach the blue stroke at 5 s
        waitFor(25, () -> pixelAt(board(activity), 200, 250) == BLUE);

        Bitmap board = board(activity);
        // These sample points on the red line avoid x = 100, where the eraser crossed it.
        for (float x : new float[]{60, 150, 300, 340}) {
            assertEquals(RED, pixelAt(board, x, 100));
        }
        assertEquals(BLUE, pixelAt(board, 200, 160));
        // Both points lie away from every stroke, so they must stay empty.
        assertEquals(Color.TRANSPARENT, pixelAt(board, 100, 250));
        assertEquals(Color.TRANSPARENT, pixelAt(board, 200, 40));
        // the page background came out of resources/
        assertTrue(activity.findViewById(R.id.wk_play_lib_rl_root).getBackground()
                instanceof android.graphics.drawable.BitmapDrawable);

        // the end of the timeline is reached: back returns "seen to the end" and the time played
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Played to the end, the result carries "1" and the full duration in ms.
        assertEquals("1", result.getStringExtra(WKPlayActivity.VOIDE_LOOK));
        assertEquals(DURATION, result.getIntExtra(WKPlayActivity.PLAY_TIME, -1));

        // clear screen empties the board
        activity.findViewById(R.id.wk_play_lib_btn_clear_screen).performClick();
        // After clearing, a point on the red line is empty again.
        assertEquals(Color.TRANSPARENT, pixelAt(board(activity), 200, 100));
    }

    @Test
    public void resumingFromPlayTimeRedrawsTheEarlierStrokesOnly() throws Exception {
        // The resume time is given in seconds. The red stroke ends before 1 s, so it must be
        // redrawn on resume.
        final WKPlayActivity activity = open(buildWkx("1.0", false), 3).get();
        waitFor(150, () -> activity.findViewById(R.id.vlc_wait_view).getVisibility() == View.GONE);
        waitFor(25, () -> pixelAt(board(activity), 150, 100) == RED);
        Thread.sleep(300);
        // paused at 3 s, before the blue stroke (5 s)
        activity.findViewById(R.id.vlc_play_button).performClick();
        Bitmap board = board(activity);
        assertEquals(RED, pixelAt(board, 300, 100));
        assertEquals(Color.TRANSPARENT, pixelAt(board, 200, 250));

        activity.onBackPressed();
        Intent result = shadowOf(activity).getResultIntent();
        // Paused at 3 s, the result carries "3" and 3000 ms instead of the completed values from
        // the first test.
        assertEquals("3", result.getStringExtra(WKPlayActivity.VOIDE_LOOK));
        assertEquals(3000, result.getIntExtra(WKPlayActivity.PLAY_TIME, -1));
    }

    @Test
    public void theIntroHeaderShowsFirstAndItsPlayButtonStartsTheLesson() throws Exception {
        final WKPlayActivity activity = open(buildWkx("1.0", true), 0).get();
        waitFor(150, () -> activity.findViewById(R.id.vlc_wait_view).getVisibility() == View.GONE);
        // With headShow set, the header is shown first with the title, teacher and goal written by
        // buildWkx.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wk_play_lib_layout_head_play).getVisibility());
        assertEquals("Fractions", ((TextView) activity.findViewById(R.id.tv_head_title)).getText().toString());
        assertEquals("Teacher Li", ((TextView) activity.findViewById(R.id.tv_head_teacher)).getText().toString());
        assertEquals("Add fractions", ((TextView) activity.findViewById(R.id.tv_head_studygoal)).getText().toString());

        activity.findViewById(R.id.img_startPlay).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.wk_play_lib_layout_head_play).getVisibility());
        waitFor(25, () -> pixelAt(board(activity), 150, 100) == RED);
        // the eraser pass clears the red line where it crosses it and leaves no ink of its own
        waitFor(40, () -> pixelAt(board(activity), 100, 100) == Color.TRANSPARENT);
        assertEquals(Color.TRANSPARENT, pixelAt(board(activity), 100, 120));
        assertEquals(RED, pixelAt(board(activity), 150, 100));
    }

    @Test
    public void aNewerFileVersionIsRefused() throws Exception {
        // Version "1.1" differs from the one the writer stamps. The player finishes and shows a
        // toast instead of playing.
        final WKPlayActivity activity = open(buildWkx("1.1", false), 0).get();
        waitFor(150, activity::isFinishing);
        assertEquals("暂不支持播放此版本文件!", ShadowToast.getTextOfLatestToast());
    }
}
