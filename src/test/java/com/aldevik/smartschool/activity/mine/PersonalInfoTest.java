/*
 * Checks the personal information screen against a local SchoolServer. setUp points the URL table
 * at the server and saves the signed-in user's login info, user info and area as stored entities,
 * then releases User. Tests read the rendered profile, follow each row to its screen, and walk the
 * head-image flow from gallery pick through crop to upload, waiting until the saved icon URL is
 * filled in. tearDown stops the server and releases User again, so nothing carries into the next
 * test.
 */
package com.aldevik.smartschool.activity.mine;

import static com.aldevik.smartschool.AppDriver.click;
import static com.aldevik.smartschool.AppDriver.nextStarted;
import static com.aldevik.smartschool.AppDriver.visibleTexts;
import static com.aldevik.smartschool.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;

import com.aldevik.smartschool.AppDriver;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.SelectMoreImageActivity;
import com.aldevik.smartschool.entity.LoginInfo;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.UserInfo;
import com.aldevik.smartschool.entity.mine.Area;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import schoolserver.SchoolServer;

/** The personal-info screen of the Mine tab and the screens its rows open. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest {

    /**
     * Started fresh for every test in setUp and stopped in tearDown.
     */
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
        // the start screen reads the server-address setting into the URL table
        URLManageUtil.getInstance().updateUrl(server.host() + ":" + server.port(), server.host() + ":" + server.port());
        // what the log-in stores for the seeded teacher (user 4)
        Gson gson = new Gson();
        gson.fromJson("{\"userId\":4,\"name\":\"Zhao Lei\",\"iconUrl\":\"\"}", LoginInfo.class).save();
        gson.fromJson("{\"userId\":4,\"userName\":\"teacher\",\"name\":\"Zhao Lei\",\"sex\":\"2\",\"signature\":\"Read every day\",\"enabled\":true}",
                UserInfo.class).save();
        gson.fromJson("{\"province\":\"Guangdong\",\"city\":\"Foshan\"}", Area.class).save();
        // Called after the saves, and again in tearDown, so the User the screens obtain is built
        // after this test's records exist.
        User.release();
    }

    @After
    public void tearDown() {
        server.stop();
        User.release();
    }

    private static Activity personalInfo() {
        return AppDriver.launch(new Intent(AppDriver.app(), PersonalInfoActivity.class));
    }

    @Test
    public void showsTheProfile() {
        List<String> texts = visibleTexts(personalInfo());
        assertTrue(texts.toString(), texts.contains("Zhao Lei"));
        assertTrue(texts.contains("teacher"));
        // The stored sex value "2" is expected to render as Female. Province and city are expected
        // joined with no separator.
        assertTrue(texts.contains("Female"));
        assertTrue(texts.contains("GuangdongFoshan"));
        assertTrue(texts.contains("Read every day"));
    }

    @Test
    public void eachRowOpensItsScreen() {
        Activity info = personalInfo();
        // rows and screens are parallel arrays: row i must open screen i, so reordering one
        // without the other breaks the test.
        int[] rows = {R.id.btnRealName, R.id.btnLoginNum, R.id.btnTwoDimensionCode, R.id.btnSex, R.id.btnArea, R.id.btnSignature};
        Class<?>[] screens = {RealNameActivity.class, LoginNumActivity.class, MyTwoDimensionCodeActivity.class, SexActivity.class,
                AreaActivity.class, SignatureActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(info, rows[i]);
            Intent next = nextStarted();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
        // the area screen lists its places through its adapter
        Activity area = AppDriver.launch(new Intent(AppDriver.app(), AreaActivity.class));
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) area.findViewById(R.id.pullToRefreshListView))
                .getRefreshableView();
        // Ten place rows are expected, counted without the refresh list's header and footer rows.
        assertEquals(10, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void headImageFromTheGalleryIsCroppedUploadedAndShown() throws Exception {
        Activity info = personalInfo();
        click(info, R.id.btnUserHeadImage);
        Activity head = AppDriver.follow();
        click(head, R.id.btnSelectFromAlbum);
        Intent gallery = nextStarted();
        assertEquals(SelectMoreImageActivity.class.getName(), gallery.getComponent().getClassName());

        // The picked file is a real JPEG in the app cache, so the path handed back as the gallery
        // result points at a readable image.
        File picked = new File(AppDriver.app().getCacheDir(), "picked.jpg");
        writeJpeg(picked);
        ArrayList<String> urls = new ArrayList<>();
        urls.add(picked.getAbsolutePath());
        // The gallery result is delivered as an "urls" string list holding one path. The head
        // screen is then expected to start a crop request.
        shadowOf(head).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("urls", urls));
        Intent crop = nextStarted();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop request names its own output file. No crop activity runs, so the test writes a
        // JPEG there itself and then reports success with an empty intent.
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File cropped = new File(out.getPath());
        // The parent folder may not exist yet, so it is created before the write.
        cropped.getParentFile().mkdirs();
        writeJpeg(cropped);
        shadowOf(head).receiveResult(crop, Activity.RESULT_OK, new Intent());

        // The title-bar right button starts the upload. The wait polls until the login info holds
        // a non-empty icon URL, and that URL must then begin with http.
        click(head, R.id.btnTitleRight);
        assertTrue(waitFor(() -> {
            String icon = User.getInstance().getLoginInfo().getIconUrl();
            return icon != null && !icon.isEmpty();
        }));
        String icon = User.getInstance().getLoginInfo().getIconUrl();
        assertNotEquals("", icon);
        // the stand-in now serves that head image for the user
        assertTrue(icon, icon.startsWith("http"));
    }

    private static void writeJpeg(File f) throws Exception {
        // A 64x64 bitmap filled with one colour and compressed at quality 90 gives a small, valid
        // JPEG; the colour plays no part in any check.
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF3366CC);
        try (FileOutputStream os = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
    }
}
