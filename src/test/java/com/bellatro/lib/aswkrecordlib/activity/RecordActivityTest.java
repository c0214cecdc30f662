/*
 * Drives RecordActivity end to end under Robolectric: a logo and a picture are picked through
 * result intents, strokes are drawn on two pages while a fake microphone feeds audio, and the work
 * is saved as a .wkx zip. The test then opens that zip and checks its JSON, images and sound, the
 * SQLite list, and that WKPlayActivity accepts it. Shared state links the steps: the BaseData
 * singleton, the common Constants.zipFileDir folder, the static audio source, and the app-wide
 * latest popup and dialog. Helpers turn menu taps, dialog buttons, strokes and ink checks into
 * single calls. waitFor mixes looper time with real sleeps so that background work can finish.
 */
package com.bellatro.lib.aswkrecordlib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellatro.lib.aswkplaylib.bean.Command;
import com.bellatro.lib.aswkplaylib.bean.MyWeikeModel;
import com.bellatro.lib.aswkplaylib.bean.Page;
import com.bellatro.lib.aswkplaylib.bean.Timeline;
import com.bellatro.lib.aswkplaylib.test.WKPlayActivity;
import com.bellatro.lib.aswkrecordlib.BaseData;
import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.bean.WeikeProperty;
import com.bellatro.lib.aswkrecordlib.database.MySQLiteMannager;
import com.bellatro.lib.aswkrecordlib.database.table.SaveFile;
import com.bellatro.lib.aswkrecordlib.util.constants.Constants;
import com.bellatro.lib.aswkrecordlib.view.BaseWriteView;
import com.bellatro.lib.aswkrecordlib.view.LineShowView;
import com.bellatro.lib.aswkrecordlib.view.RayMenu;
import com.bellatro.lib.aswkrecordlib.view.RecordLayout;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Native graphics mode makes bitmaps hold real pixels and makes PNG encode/decode and canvas
 * drawing real, which the colour and ink checks need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordActivityTest {

    /** the microphone: 16 kHz mono 16-bit samples delivered in real time */
    private static final ShadowAudioRecord.AudioRecordSource MICROPHONE = new ShadowAudioRecord.AudioRecordSource() {
        // Each read waits 20 ms and reports up to 640 bytes: 16000 samples/s × 2 bytes × 0.02 s =
        // 640, so audio arrives at real-time pace.
        @Override
        public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupted read reports no data.
                return 0;
            }
            // The array is never written, so the recording holds whatever the caller's buffer
            // held; min keeps the count within the requested size.
            return Math.min(sizeInBytes, 640);
        }
    };

    @Test
    public void strokesOnTwoPagesAnImageAndALogoAreSavedAsAWkxAndListed() throws Exception {
        // This id comes back as ownerId in property.json.
        BaseData.getInstance().setCurrentUserId("7"); // the host sets it at log-in
        // listFiles returns null when the folder does not exist yet, hence the empty-array
        // fallback below.
        File[] earlier = new File(Constants.zipFileDir).listFiles((d, n) -> n.endsWith(".wkx"));
        for (File f : earlier == null ? new File[0] : earlier) {
            // The save check later expects exactly one .wkx.
            f.delete(); // left by other tests in the same folder
        }
        // The board popup is already showing once openRecordScreen returns, so latestPopup() below
        // gets it.
        RecordActivity a = openRecordScreen().get();
        BaseWriteView board = (BaseWriteView) a.findViewById(R.id.showview);

        // the board popup: pick a blue logo, keep the black board
        View boardPopup = latestPopup().getContentView();
        boardPopup.findViewById(R.id.iv_logo).performClick();
        // The logo picker is started for a result, and its reply carries the file path under
        // "data".
        Intent pickLogo = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pickLogo, Activity.RESULT_OK,
                new Intent().putExtra("data", picture(a, "blue.png", Color.BLUE).getPath()));
        boardPopup.findViewById(R.id.btn_finish).performClick();

        // insert a red picture through the add-resource menu and the picker's result
        File picture = picture(a, "picture.png", Color.RED);
        // Item 0 of the add-resource menu is the picture entry, which starts
        // SelectMoreImageOptimizeActivity for a result.
        clickMenuItem((RayMenu) a.findViewById(R.id.add_res_menu), 0);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(SelectMoreImageOptimizeActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", picture.getPath()));
        // The inserted picture's final file appears only after some time, so the test polls until
        // the path is set and the file has content.
        waitFor(() -> board.getBackgroundImgBean().getFinalPath() != null
                && new File(board.getBackgroundImgBean().getFinalPath()).length() > 0);

        // record: hand writing, a stroke on page 1, a new page, a stroke on page 2
        a.findViewById(R.id.btn_startRecorde).performClick();
        // The menu item's index equals the mode constant.
        clickMenuItem((RayMenu) a.findViewById(R.id.pen_or_eraser), RecordLayout.MODE_HAND);
        stroke(board, 100, 100, 300, 200);
        // Advances the clock 800 ms on page 1; the first timeline segment's end is later checked
        // to be at least 800.
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
        a.findViewById(R.id.btn_nextPage).performClick();
        // Moving to a new page needs confirmation in a dialog, through the button labelled
        // wk_submit.
        clickButton(ShadowDialog.getLatestDialog(), a.getString(R.string.wk_submit));
        assertEquals("2/2", ((TextView) a.findViewById(R.id.tv_pageNum)).getText().toString());
        // page 2 shows neither page 1's ink nor its picture (the pictures' first slot)
        View pictureSlot = a.findViewById(R.id.rela_showview).findViewById(0);
        // (200,150) is the midpoint of page 1's stroke from (100,100) to (300,200).
        assertFalse(inked(board, 200, 150));
        assertFalse(pictureSlot.isShown());
        // The pen mode is picked again on the new page before drawing.
        clickMenuItem((RayMenu) a.findViewById(R.id.pen_or_eraser), RecordLayout.MODE_HAND);
        stroke(board, 150, 300, 400, 350);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // back to page 1 and forward again: the board shows each page's own ink
        a.findViewById(R.id.btn_upPage).performClick();
        assertEquals("1/2", ((TextView) a.findViewById(R.id.tv_pageNum)).getText().toString());
        assertTrue(inked(board, 200, 150));
        // (275,325) is the midpoint of page 2's stroke.
        assertFalse(inked(board, 275, 325));
        assertTrue(pictureSlot.isShown());
        // The short idles between page switches give each timeline segment a nonzero length.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        a.findViewById(R.id.btn_nextPage).performClick();
        assertTrue(inked(board, 275, 325));
        assertFalse(inked(board, 200, 150));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        // save with a title and a subject
        a.findViewById(R.id.btn_save_action).performClick();
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        Dialog save = ShadowDialog.getLatestDialog();
        ((EditText) save.findViewById(R.id.et_settitle)).setText("Fractions");
        save.findViewById(R.id.iv_dropdown).performClick();
        ListView subjects = (ListView) latestPopup().getContentView();
        // Picks the second subject; the chosen text is read back rather than hard-coded, so the
        // check does not depend on the list's wording.
        subjects.performItemClick(null, 1, 1);
        String subject = ((EditText) save.findViewById(R.id.tv_value)).getText().toString();
        save.findViewById(R.id.btn_save).performClick();
        // getNextStartedActivity removes each intent it returns, so earlier started intents are
        // dropped until SuccessSaveActivity shows up.
        waitFor(() -> {
            Intent next = shadowOf(a).getNextStartedActivity();
            return next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(SuccessSaveActivity.class.getName());
        });

        // the .wkx holds property.json (version), main.json (pages, strokes, timeline), sound and the image
        File[] wkx = new File(Constants.zipFileDir).listFiles((d, n) -> n.endsWith(".wkx"));
        // Exactly one file, because older ones were deleted at the start.
        assertEquals(1, wkx.length);
        MyWeikeModel model;
        try (ZipFile zip = new ZipFile(wkx[0])) {
            WeikeProperty property = new Gson().fromJson(text(zip, "property.json"), WeikeProperty.class);
            assertEquals("1.0", property.getGeneral().fileVersion);
            assertEquals("Fractions", property.getCourse().title);
            assertEquals(subject, property.getCourse().subjectName);
            assertEquals("7", property.getCourse().ownerId);

            model = new Gson().fromJson(text(zip, "main.json"), MyWeikeModel.class);
            assertEquals(2, model.getPages().size());
            for (Page page : model.getPages()) {
                // The stroke helper sends six events, so at least three points must survive in
                // each page's first command.
                Command stroke = page.getCommands().get(0);
                assertEquals("Point", stroke.getEvent());
                assertTrue(stroke.getEventArgs().getPoints().size() >= 3);
                // Ink is saved as white.
                assertEquals(Color.WHITE, stroke.getEventArgs().getPoints().get(0).getPenColor());
                // Every page's background name must exist under resources/.
                assertNotNull(zip.getEntry("resources/" + page.getBackground()));
            }
            List<Timeline> lines = model.getTimelines();
            // Four segments, for page 1, next to page 2, back to page 1, forward to page 2, hence
            // pages 1,2,1,2 from 1 + i % 2.
            assertEquals(4, lines.size());
            for (int i = 0; i < 4; i++) {
                assertEquals(1 + i % 2, lines.get(i).getPage());
            }
            // The segments are contiguous: they start at 0, each end is the next start, and the
            // last end is the model's duration.
            assertEquals(0, lines.get(0).getStart());
            assertEquals(lines.get(0).getEnd(), lines.get(1).getStart());
            assertEquals(model.getDuration(), lines.get(3).getEnd());
            assertTrue(lines.get(0).getEnd() >= 800);
            // Each stroke's first point time must fall inside the segment of its own page.
            long firstStroke = model.getPages().get(0).getCommands().get(0).getEventArgs().getPoints().get(0).getTime();
            long secondStroke = model.getPages().get(1).getCommands().get(0).getEventArgs().getPoints().get(0).getTime();
            assertTrue(firstStroke < lines.get(0).getEnd() && secondStroke >= lines.get(1).getStart()
                    && secondStroke < lines.get(1).getEnd());

            // page 1 carries the picture flattened into its background; page 2 keeps the board
            String bg1 = model.getPages().get(0).getBackground();
            // The names differ because page 1's background includes the flattened red picture.
            assertNotEquals(bg1, model.getPages().get(1).getBackground());
            Bitmap page1 = BitmapFactory.decodeStream(zip.getInputStream(zip.getEntry("resources/" + bg1)));
            assertEquals(Color.RED, page1.getPixel(page1.getWidth() / 2, page1.getHeight() / 2));

            // The sound entry is checked by its first four bytes, whatever its name says.
            try (InputStream sound = zip.getInputStream(zip.getEntry("media/media_resources.mp3"))) {
                byte[] head = new byte[4];
                assertEquals(4, sound.read(head));
                assertEquals("RIFF", new String(head, "US-ASCII"));
            }
            assertNotNull(zip.getEntry("mthumbs.png"));
            Bitmap logo = BitmapFactory.decodeStream(zip.getInputStream(zip.getEntry("resources/logo.png")));
            // The logo's centre keeps the blue of the picked blue.png.
            assertEquals(Color.BLUE, logo.getPixel(logo.getWidth() / 2, logo.getHeight() / 2));
        }
        // the local list ("my weikes") reads these rows
        List<SaveFile> mine = MySQLiteMannager.getInstance().getFileListInfo();
        assertEquals("Fractions", mine.get(0).getTitle());
        assertEquals(wkx[0].getName(), mine.get(0).getFileName());

        // the player opens it: it unpacks the file and accepts its version (its media player gets
        // the sound's length from the stand-in)
        final int duration = model.getDuration();
        // MediaInfo(duration, 0) makes the player's media as long as the model and ready with no
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(duration, 0));
        WKPlayActivity player = Robolectric.buildActivity(WKPlayActivity.class,
                new Intent(a, WKPlayActivity.class).putExtra("path", wkx[0].getPath())).setup().get();
        // Thirty rounds give about 3 s of looper time and 3 s of wall time, so the unpacking and
        // the queued UI work can finish.
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        // The player stayed open and showed no toast.
        assertFalse(player.isFinishing());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void penWidthButtonOpensTheWidthDialog() {
        RecordActivity a = openRecordScreen().get();
        a.findViewById(R.id.iv_pen_width_edit).performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The cast also confirms the dialog holds a LineShowView.
        assertNotNull((LineShowView) dialog.findViewById(R.id.wk_line_show_view));
    }

    @Test
    public void customBoardChosenInThePickerComesBackToTheRecordScreen() throws Exception {
        ActivityController<RecordActivity> record = openRecordScreen();
        RecordActivity a = record.get();
        // img_selectSelfbg starts SelectMoreImageActivity as a plain start, not for a result.
        latestPopup().getContentView().findViewById(R.id.img_selectSelfbg).performClick();
        Intent select = shadowOf(a).getNextStartedActivity();
        assertEquals(SelectMoreImageActivity.class.getName(), select.getComponent().getClassName());

        SelectMoreImageActivity s = Robolectric.buildActivity(SelectMoreImageActivity.class, select).setup().get();
        // SelectMoreImageActivity in turn starts the optimizing picker for a result.
        Intent pick = shadowOf(s).getNextStartedActivityForResult().intent;
        assertEquals(SelectMoreImageOptimizeActivity.class.getName(), pick.getComponent().getClassName());
        File picture = picture(a, "picture.png", Color.RED);
        shadowOf(s).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", picture.getPath()));
        Intent back = shadowOf(s).getNextStartedActivity();
        assertTrue(s.isFinishing());
        // The mask compares only these two flags, so any other flags on the returning intent are
        // ignored.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP,
                back.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));

        BaseWriteView board = (BaseWriteView) a.findViewById(R.id.showview);
        String before = board.recordManager.backgroundImgPath;
        // Delivers the returning intent to the existing RecordActivity, as CLEAR_TOP with
        // SINGLE_TOP would on a device.
        record.newIntent(back);
        assertEquals(picture.getPath(), BaseData.getInstance().currentBackgroundImage);
        String after = board.recordManager.backgroundImgPath;
        // The board's background path must change to a new, non-empty file.
        assertNotEquals(before, after);
        assertTrue(new File(after).length() > 0);
    }

    /**
     * Grants the storage, audio and camera permissions so runtime checks pass, then installs the
     * microphone source. It creates, starts and resumes the activity, then advances 300 ms so
     * delayed start-up work, such as showing the board popup, has run.
     */
    private static ActivityController<RecordActivity> openRecordScreen() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA);
        // The source is static, so it serves every AudioRecord made afterwards, in this test and
        // later ones.
        ShadowAudioRecord.setSource(MICROPHONE);
        ActivityController<RecordActivity> c = Robolectric.buildActivity(RecordActivity.class,
                new Intent(app, RecordActivity.class)).setup();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        return c;
    }

    /**
     * Returns the most recently shown popup in the whole app, so callers read it right after the
     * action that opens it.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Child 0 of a RayMenu opens it, and child 1 holds the items in order; idling afterwards runs
     * whatever the click queued.
     */
    private static void clickMenuItem(RayMenu menu, int index) {
        menu.getChildAt(0).performClick();
        ((ViewGroup) menu.getChildAt(1)).getChildAt(index).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Searches the dialog's touchable views for a Button with exactly this text; if there is none,
     * the test fails with an AssertionError.
     */
    private static void clickButton(Dialog dialog, String text) {
        View root = dialog.getWindow().getDecorView();
        for (View v : root.getTouchables()) {
            if (v instanceof Button && text.contentEquals(((Button) v).getText())) {
                v.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /**
     * Sends DOWN, four MOVEs at quarter steps 20 ms apart, then UP; for (100,100)→(300,200) the
     * moves land at (150,125), (200,150), (250,175) and (300,200).
     */
    private static void stroke(BaseWriteView view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 4; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** Whether the board shows ink within 3 px of the point. */
    private static boolean inked(BaseWriteView board, int x, int y) {
        // Renders mTiledCanvas into a fresh transparent bitmap; any pixel with nonzero alpha
        // counts as ink. The point must be at least 3 px inside the board, or getPixel throws.
        Bitmap shown = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
        board.mTiledCanvas.drawTo(new android.graphics.Canvas(shown), 0, 0, null, false);
        for (int dx = -3; dx <= 3; dx++) {
            for (int dy = -3; dy <= 3; dy++) {
                if (Color.alpha(shown.getPixel(x + dx, y + dy)) > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Writes a 200×120 single-colour PNG into the external cache, overwriting any file with the
     * same name.
     */
    private static File picture(Activity a, String name, int color) throws Exception {
        File file = new File(a.getExternalCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Up to 200 rounds of 50 ms looper time plus 25 ms real sleep, about 10 s and 5 s; the sleep
     * lets background threads make progress.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    private static byte[] bytes(ZipFile zip, String name) throws Exception {
        ZipEntry entry = zip.getEntry(name);
        // The entry name is the failure message when the entry is missing.
        assertNotNull(name, entry);
        try (InputStream in = zip.getInputStream(entry)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // read returns -1 at the end of the stream, which stops the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static String text(ZipFile zip, String name) throws Exception {
        return new String(bytes(zip, name), "UTF-8");
    }
}
