package com.aldevik.smartschool;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldevik.smartschool.view.WaveView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import schoolserver.SchoolServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app under Robolectric as a user would: points it at the stand-in server through its own
 * server-address setting, launches screens by their intents, lets the main looper and the HTTP threads run,
 * and reads what the screen shows.
 */
public final class AppDriver {

    public static final String INFO_PREFS = "com.aldevik.smartschool.information";
    public static final String ACCOUNT_PREFS = "com.gzxy.smartschool.activity_login_account_save";
    /** What LoginActivity asks the user to allow. */
    public static final String[] PERMISSIONS = {"android.permission.CAMERA", "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE",
            "android.permission.RECORD_AUDIO"};

    private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new HashMap<>();

    private AppDriver() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the stand-in server and writes the server-address setting as the server-address screen does. */
    public static SchoolServer startServer() throws Exception {
        // the trust store the test JVM is given (pom argLine) is the stand-in's certificate
        SchoolServer.keyStore();
        // each test's app has fresh data: the class database's singleton would still hold the last test's file
        com.aldevik.smartschool.bbx.com.xunyun.classmanage.db.DataBaseTool.release();
        com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.release();
        // and no answer to the last test's requests reaches this test's main thread
        com.aldevik.common.commutil.HttpUtil.cancelAllRequests();
        com.bellatro.lib.aswkrecordlib.util.HttpUtil.cancelAllRequests();
        SchoolServer server = new SchoolServer().start();
        app().getSharedPreferences(INFO_PREFS, 0).edit()
                .putString("base_url", server.host())
                .putString("base_url_port", String.valueOf(server.port()))
                .putString("base_with_api_url", server.host())
                .putString("base_with_api_url_port", String.valueOf(server.port()))
                .commit();
        // which that screen also hands to the weike library (the app reads the setting itself at its next start)
        com.bellatro.lib.aswkrecordlib.BaseData.getInstance().initUrl(server.url(), server.url());
        // the user allows what the log-in screen asks for
        shadowOf(app()).grantPermissions(PERMISSIONS);
        return server;
    }

    /**
     * Also answers for the host names the app hard-wires (school search, version check: https, no port), which
     * the test JVM maps to this machine (pom argLine: jdk.net.hosts.file).
     */
    public static void serveFixedHosts(SchoolServer server) throws Exception {
        server.startHttps(443);
    }

    /** The guide pages were seen before (Tool's "first_use" flag). */
    public static void guideSeen() {
        app().getSharedPreferences(INFO_PREFS, 0).edit().putBoolean("first_use", false).commit();
    }

    public static SharedPreferences prefs(String name) {
        return app().getSharedPreferences(name, 0);
    }

    /** The manifest's launcher activity of the app's own package (the first one declared). */
    public static Intent launcherIntent() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(main, 0);
        for (ResolveInfo info : found) {
            if (info.activityInfo.name.startsWith(app().getPackageName() + ".")) {
                return new Intent(main).setClassName(app(), info.activityInfo.name);
            }
        }
        throw new IllegalStateException("no launcher activity in the manifest");
    }

    /**
     * Robolectric starts no service: creates each service the app has started, as Android would, and hands it to a
     * later bindService (the log-in starts EMLoginService, which MainActivity binds to sign in to IM).
     */
    @SuppressWarnings("unchecked")
    public static void startServices() {
        for (Intent started; (started = shadowOf(app()).getNextStartedService()) != null; ) {
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(started.getComponent().getClassName());
                Service service = Robolectric.buildService(cls, started).create().startCommand(0, 1).get();
                shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(started, started.getComponent(), service.onBind(started));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Creates, starts and resumes the activity the intent names (after the services the app started). */
    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) {
        startServices();
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            CONTROLLERS.put(controller.get(), controller);
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hands an intent to a running activity, as the system does for a singleTask/singleTop screen. */
    public static void deliver(Activity activity, Intent intent) {
        CONTROLLERS.get(activity).newIntent(intent);
        idle();
    }

    /** Closes a running activity, as when the user leaves it: it pauses, stops and is destroyed. */
    public static void close(Activity activity) {
        activity.finish();
        CONTROLLERS.remove(activity).pause().stop().destroy();
    }

    /** Lets posted work run on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the given time pass on the main looper (delayed posts). */
    public static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper while the HTTP threads work, until the condition holds (or 30 s pass: a busy machine is slow). */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            idle();
            try {
                if (condition.getAsBoolean()) {
                    return true;
                }
            } catch (RuntimeException e) {
                // read while an app's worker thread rewrites it (e.g. the class list after log-in): look again
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /**
     * Logs the seeded account in through the log-in screen and returns the main screen once MainActivity has saved
     * what the class screens read: the classes, then a teacher's subjects (a parent's children come with log-in).
     */
    public static Activity logIn(String account) {
        Activity login = launch(new Intent(app(), com.aldevik.smartschool.activity.LoginActivity.class));
        type(login, R.id.actAccount, account);
        type(login, R.id.etPassword, "123456");
        click(login, R.id.btnLogin);
        Activity main = follow();
        pass(500);
        com.aldevik.smartschool.entity.Identity.IdentityType type = com.aldevik.smartschool.entity.Identity.getInstance().getIdentity();
        boolean teacher = type == com.aldevik.smartschool.entity.Identity.IdentityType.HEAD_TEACHER
                || type == com.aldevik.smartschool.entity.Identity.IdentityType.SUBJECT_TEACHER;
        if (!(main instanceof com.aldevik.smartschool.activity.MainActivity)
                || type != com.aldevik.smartschool.entity.Identity.IdentityType.PARENT && !waitFor(() ->
                ownTeams(type)
                && (!teacher || com.aldevik.smartschool.bbx.com.xunyun.classmanage.db.DataBaseTool.getInstance(app()).select(
                        com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.SubjectModel.class, true, "teacher_subject",
                        null, null, null, null, null, null).size() > 0))) {
            throw new AssertionError(account + " did not reach a settled main screen");
        }
        return main;
    }

    /** The class list is built, and built for this identity: the last user's list stays until the app's worker replaces it. */
    private static boolean ownTeams(com.aldevik.smartschool.entity.Identity.IdentityType type) {
        java.util.Set<String> shown = new java.util.HashSet<String>();
        for (com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassSaveModel team
                : com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(app()).getAllTeams()) {
            shown.add(team.getId());
        }
        java.util.Set<String> saved = new java.util.HashSet<String>();
        for (com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassSaveModel team
                : com.aldevik.smartschool.bbx.com.xunyun.classmanage.db.DataBaseTool.getInstance(app()).select(
                        com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassSaveModel.class, true, "class_table",
                        null, new String[] {"type"}, new String[] {type.getId()}, null, null, null)) {
            saved.add(team.getId());
        }
        return !shown.isEmpty() && shown.equals(saved);
    }

    /** The next activity the app asked to start (without starting it), waiting for it if need be. */
    public static Intent nextStarted() {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the next activity the app asked for, as the system would. */
    public static Activity follow() {
        Intent next = nextStarted();
        if (next == null) {
            throw new AssertionError("no activity was started");
        }
        if (next.getComponent() == null) {
            ResolveInfo info = app().getPackageManager().resolveActivity(next, 0);
            next.setClassName(app(), info.activityInfo.name);
        }
        return launch(next);
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    /** A tap: a WaveView answers once its ripple has run its frames, other views at once. */
    public static void click(View v) {
        if (!(v instanceof WaveView)) {
            v.performClick();
            idle();
            return;
        }
        long t = SystemClock.uptimeMillis();
        float x = Math.max(1, v.getWidth()) / 2f;
        float y = Math.max(1, v.getHeight()) / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y, 0));
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()),
                Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 200; i++) {
            v.draw(canvas);
            pass(20);
        }
    }

    /** The texts the user sees on the activity's window, top to bottom. */
    public static List<String> visibleTexts(Activity a) {
        List<String> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), out);
        return out;
    }

    public static List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            CharSequence hint = ((TextView) v).getHint();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            } else if (hint != null && hint.length() > 0) {
                out.add("[" + hint + "]");
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
