/*
 * Drives the library's own screens under Robolectric against a SchoolServer that startServer opens
 * before each test and stopServer closes after it. The static helpers chain: loginScreen points
 * the program at the server and returns the log-in activity, logIn follows from it to the next
 * screen, and gallery goes on through settings. The tests check a refused and an accepted
 * password, a saved recording in the file list, a password change held by the server's store, and
 * a server lesson passed to WKPlayActivity.
 */
package com.bellatro.lib.aswkrecordlib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;

import com.aldevik.smartschool.AppDriver;
import com.bellatro.lib.aswkplaylib.test.WKPlayActivity;
import com.bellatro.lib.aswkrecordlib.BaseData;
import com.bellatro.lib.aswkrecordlib.R;
import com.bellatro.lib.aswkrecordlib.database.MySQLiteMannager;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import schoolserver.SchoolServer;
import schoolserver.Store;

/** The weike library's own program, from its splash screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WeikeProgramTest {
    private SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = AppDriver.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Splash, then the log-in screen pointed at the stand-in through the program's own address screen. */
    static Activity loginScreen(SchoolServer server) {
        AppDriver.launch(new Intent(AppDriver.app(), SplashActivity.class));
        Activity login = AppDriver.follow();
        AppDriver.click(login, R.id.btn_setting);
        Activity address = AppDriver.follow();
        // The loopback address and the port the server reports are typed into the address screen;
        // the port is read from the server rather than written in.
        AppDriver.type(address, R.id.et_ip, "127.0.0.1");
        AppDriver.type(address, R.id.et_port, String.valueOf(server.port()));
        AppDriver.click(address, R.id.btn_sure);
        // The log-in activity is returned, not the address screen, because callers go on typing
        // into the log-in screen they started from.
        return login;
    }

    static Activity logIn(Activity login, String password) {
        AppDriver.type(login, R.id.et_userName, "teacher");
        AppDriver.type(login, R.id.et_pwd, password);
        AppDriver.click(login, R.id.btn_login);
        return AppDriver.follow();
    }

    /** The seeded teacher's settings, then its test gallery of the server's weikes. */
    static Activity gallery(SchoolServer server) {
        Activity files = logIn(loginScreen(server), "123456");
        AppDriver.click(files, R.id.iv_setting);
        Activity settings = AppDriver.follow();
        AppDriver.click(settings, R.id.line_example);
        return AppDriver.follow();
    }

    @Test
    public void theSeededTeacherLogsInAndAWrongPasswordIsRefused() {
        Activity login = loginScreen(server);
        // The wrong password is typed by hand instead of through logIn, since a refusal is
        // expected to show only a toast; waitFor polls for it, and the same log-in screen is then
        // reused for the right password.
        AppDriver.type(login, R.id.et_userName, "teacher");
        AppDriver.type(login, R.id.et_pwd, "654321");
        AppDriver.click(login, R.id.btn_login);
        assertTrue(AppDriver.waitFor(() -> "密码不正确".equals(AppDriver.lastToast())));

        Activity files = logIn(login, "123456");
        assertTrue(files instanceof FileListActivity);
    }

    @Test
    public void theFileListShowsARecordedWeike() throws Exception {
        // recorded earlier by the seeded teacher (the recorder asks for the current user)
        BaseData.getInstance().setCurrentUserId("4");
        // The 8000 given to packedWkx also fills the slot of addItem that MySQLiteMannagerTest
        // reads back through getTimeSpace; the row names the package by folder and file name.
        File wkx = WeikeAppTest.packedWkx(AppDriver.app(), 8000);
        MySQLiteMannager.getInstance().addItem("Fractions", "Teacher Li", wkx.getParent(), new Date(), wkx.getName(),
                8000, "", "md5");
        Activity files = logIn(loginScreen(server), "123456");
        assertTrue(AppDriver.waitFor(() -> AppDriver.visibleTexts(files).contains("Fractions")));
        // its cover opens the big cover, which reads the picture out of the package
        AppDriver.click(files.findViewById(R.id.iv_img));
        Activity cover = AppDriver.follow();
        // A cover screen that is still open and holds a drawable in iv_bigimg means the picture
        // was read.
        assertFalse(cover.isFinishing());
        assertNotNull(((ImageView) cover.findViewById(R.id.iv_bigimg)).getDrawable());
        // the list's record button opens the recorder
        AppDriver.click(files, R.id.iv_gotorecord);
        // Only the class named by the started intent is checked; the recorder screen itself is not
        // driven.
        assertEquals(RecordActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aChangedPasswordIsKeptByTheServer() {
        Activity files = logIn(loginScreen(server), "123456");
        AppDriver.click(files, R.id.iv_setting);
        Activity settings = AppDriver.follow();
        AppDriver.click(settings, R.id.line_updatePwd);
        Activity change = AppDriver.follow();
        AppDriver.type(change, R.id.et_oldPwd, "123456");
        AppDriver.type(change, R.id.et_newPwd, "abc123");
        AppDriver.type(change, R.id.et_newPwdtwo, "abc123");
        AppDriver.click(change, R.id.btn_save);
        assertTrue(AppDriver.waitFor(() -> "修改成功!".equals(AppDriver.lastToast())));
        // The store's passwordMd5 must equal the MD5 of the new password, so the change reached
        // the server.
        JsonObject teacher = server.store().userByName("teacher");
        assertEquals(Store.md5("abc123"), teacher.get("passwordMd5").getAsString());
    }

    @Test
    public void theTestGalleryListsTheServersWeikesAndPlaysOne() throws Exception {
        BaseData.getInstance().setCurrentUserId("4");
        SchoolServer.Upload up = new SchoolServer.Upload();
        up.field = "microFile";
        up.filename = "fractions.wkx";
        up.contentType = "application/octet-stream";
        up.bytes = Files.readAllBytes(WeikeAppTest.packedWkx(AppDriver.app(), 8000).toPath());
        // The saved file's fileUuid serves as both the lesson's uuid and its fileUuid, tying the
        // row to the stored package.
        JsonObject file = server.store().saveFile(up, true);
        JsonObject lesson = new JsonObject();
        lesson.addProperty("uuid", file.get("fileUuid").getAsString());
        lesson.addProperty("fileUuid", file.get("fileUuid").getAsString());
        lesson.addProperty("title", "Server fractions");
        lesson.addProperty("createDate", Store.now());
        server.store().insert("lessons", lesson);

        Activity gallery = gallery(server);
        GridView grid = gallery.findViewById(R.id.gv_content);
        assertTrue(AppDriver.waitFor(() -> AppDriver.visibleTexts(gallery).contains("Server fractions")));

        AppDriver.click(grid.getChildAt(0).findViewById(R.id.rl_content));
        Intent play = AppDriver.nextStarted();
        assertEquals(WKPlayActivity.class.getName(), play.getComponent().getClassName());
        // The file named by the path extra must be as long as the uploaded bytes, so the whole
        // package is on the device when the player is started.
        assertTrue(new File(play.getStringExtra("path")).length() == up.bytes.length);
    }

}
