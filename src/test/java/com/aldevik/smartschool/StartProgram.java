/*
 * A single Robolectric test that walks the app's start-up path and prints each screen instead of
 * asserting anything. It starts the SchoolServer through AppDriver, also serves the fixed HTTPS
 * hosts, and stops the server in the finally block on every return path. From the launcher
 * activity it follows the start screen and taps btnJumpOver1 when the next screen has it. If an
 * account property is set, it fills and submits the log-in form, then waits for the log-in screen
 * to finish or for a toast. On success it prints the main screen and taps the School tab if that
 * label is found; the program property switches everything to runWeike, which does the same for
 * the library's own splash and log-in.
 */
package com.aldevik.smartschool;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import schoolserver.SchoolServer;

/**
 * Starts the program under Robolectric, its host: the stand-in school server in this process, the app pointed
 * at it through its server-address setting, then the manifest's launcher activity. Prints what each screen
 * shows. Given an account ({@code -Daccount=... -Dpassword=...}) it logs in as a user would, so the main
 * screen comes up, and opens the School tab.
 *
 * {@code mvn -B test -Dtest=StartProgram -Daccount=headteacher -Dpassword=123456}; with {@code -Dprogram=weike}
 * it starts the weike library's own program (SplashActivity) instead.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    @Test
    public void run() throws Exception {
        SchoolServer server = AppDriver.startServer();
        try {
            System.out.println("stand-in school server at " + server.url());
            AppDriver.serveFixedHosts(server);
            if ("weike".equals(System.getProperty("program"))) {
                runWeike(server);
                return;
            }
            Activity screen = AppDriver.launch(AppDriver.launcherIntent());
            show(screen);
            // the start screen waits a second before it moves on
            AppDriver.pass(1500);
            screen = AppDriver.follow();
            show(screen);
            // When the button is found, its tap is expected to start another activity, which
            // follow then opens.
            if (screen.findViewById(R.id.btnJumpOver1) != null) {
                AppDriver.click(screen, R.id.btnJumpOver1);
                screen = AppDriver.follow();
                show(screen);
            }
            String account = System.getProperty("account");
            String password = System.getProperty("password", "");
            // Stops here when no account was given or the current screen has no log-in button; the
            // password defaults to empty.
            if (account == null || screen.findViewById(R.id.btnLogin) == null) {
                System.out.println("(to log in: -Daccount=NAME -Dpassword=PASSWORD)");
                return;
            }
            AppDriver.type(screen, R.id.actAccount, account);
            AppDriver.type(screen, R.id.etPassword, password);
            AppDriver.click(screen, R.id.btnLogin);
            final Activity login = screen;
            // A finishing log-in screen means success, and otherwise any toast is taken as the
            // answer; after 30 s waitFor gives up and the check below reports whatever toast
            // exists.
            AppDriver.waitFor(() -> login.isFinishing() || AppDriver.lastToast() != null);
            // The log-in screen is still open: prints the toast, which may be null, and the
            // screen, then ends.
            if (!login.isFinishing()) {
                System.out.println("toast: " + AppDriver.lastToast());
                show(login);
                return;
            }
            screen = AppDriver.follow();
            AppDriver.pass(500);
            show(screen);
            // Finds the tab by its visible label rather than an id, then taps the clickable view
            // around it.
            View schoolTab = findText(screen.getWindow().getDecorView(), screen.getString(R.string.tab_text_school));
            if (schoolTab != null) {
                AppDriver.click(schoolTab);
                AppDriver.pass(500);
                show(screen);
            }
        } finally {
            server.stop();
        }
    }

    /** The weike library's own program (-Dprogram=weike): splash, its log-in, then its file list. */
    private static void runWeike(SchoolServer server) {
        // what its server-address screen saves
        AppDriver.prefs("config").edit().putString("saveAddress", "127.0.0.1")
                .putString("savePort", String.valueOf(server.port())).commit();
        AppDriver.launch(new android.content.Intent(AppDriver.app(),
                com.bellatro.lib.aswkrecordlib.activity.SplashActivity.class));
        // Follows the splash to the screen it opens, which must hold the library's log-in fields
        // for the steps below.
        Activity screen = AppDriver.follow();
        show(screen);
        String account = System.getProperty("account");
        if (account == null) {
            System.out.println("(to log in: -Daccount=NAME -Dpassword=PASSWORD)");
            return;
        }
        AppDriver.type(screen, com.bellatro.lib.aswkrecordlib.R.id.et_userName, account);
        AppDriver.type(screen, com.bellatro.lib.aswkrecordlib.R.id.et_pwd, System.getProperty("password", ""));
        AppDriver.click(screen, com.bellatro.lib.aswkrecordlib.R.id.btn_login);
        final Activity login = screen;
        AppDriver.waitFor(() -> login.isFinishing() || AppDriver.lastToast() != null);
        if (!login.isFinishing()) {
            System.out.println("toast: " + AppDriver.lastToast());
            return;
        }
        screen = AppDriver.follow();
        AppDriver.pass(500);
        show(screen);
    }

    /**
     * Prints the activity's texts, then the latest dialog only if it is still showing, then the
     * latest toast, without checking whether that toast came from this screen.
     */
    private static void show(Activity a) {
        System.out.println("== " + a.getClass().getSimpleName());
        for (String t : AppDriver.visibleTexts(a)) {
            System.out.println("   " + t);
        }
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            System.out.println("   -- dialog --");
            for (String t : AppDriver.visibleTexts(d.getWindow().getDecorView())) {
                System.out.println("   " + t);
            }
        }
        if (AppDriver.lastToast() != null) {
            System.out.println("   toast: " + AppDriver.lastToast());
        }
    }

    /** The clickable view that shows the text (or holds a child that does). */
    private static View findText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            View c = v;
            // Climbs to the nearest clickable ancestor; the loop stops at the root, whose parent
            // is not a View.
            while (c != null && !c.isClickable() && c.getParent() instanceof View) {
                c = (View) c.getParent();
            }
            // Only the first match is used: if it has no clickable ancestor, the matched view
            // itself is returned, and null comes back when nothing matches.
            return c != null && c.isClickable() ? c : v;
        }
        return null;
    }
}
