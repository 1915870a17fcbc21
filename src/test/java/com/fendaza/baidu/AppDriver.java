package com.fendaza.baidu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app in Robolectric against the backend stand-in, as a person would: from the launcher on. */
public class AppDriver {
    private static BackendServer server;

    /** The stand-in, started once per test sandbox, with the app's settings pointed at it. */
    public static synchronized BackendServer server() throws Exception {
        if (server == null) {
            server = BackendServer.start(0, 0);
        }
        System.setProperty("fendaza.api.url", server.apiUrl());
        System.setProperty("fendaza.socket.url", server.socketUrl());
        System.setProperty("fendaza.media.url", server.baseUrl());
        return server;
    }

    /** Idles the main looper until the condition holds (background tasks post back to it). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting; last toast: "
                        + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until the app's background tasks are done and their results are shown. */
    public static void settle() {
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor)
                com.fendaza.baidu.common.helper.ExecutorHelper.getExecutorService();
        waitFor(() -> pool.getActiveCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Creates and shows the activity an intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** Opens the activity the app started next, waiting for it. */
    public static <T extends Activity> T follow() throws ClassNotFoundException {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        return open(next[0]);
    }

    private static Object lastApp;

    /**
     * A new test is a new device: the app's singletons still hold the last test's preferences, so
     * they are dropped once per test. A start within the same test is a restart and keeps them.
     */
    private static void newDeviceOncePerTest() throws Exception {
        if (lastApp == RuntimeEnvironment.getApplication()) {
            return;
        }
        lastApp = RuntimeEnvironment.getApplication();
        // the last test's background tasks finish first, so none writes into this test's app
        java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor)
                com.fendaza.baidu.common.helper.ExecutorHelper.getExecutorService();
        for (int i = 0; i < 500 && pool.getActiveCount() > 0; i++) {
            Thread.sleep(20);
        }
        // and their results, posted to the main looper, land on the last test's objects, not on these
        try {
            shadowOf(Looper.getMainLooper()).idle();
        } catch (RuntimeException stale) {
            // a result for a screen of the last test
        }
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the last test's screens
        }
        String p = "com.fendaza.baidu.";
        String[][] singletons = {
                {"model.preference.UserModelPreferences", "instance"}, {"model.preference.ImgIDPreference", "instantce"},
                {"model.preference.UMIDPreference", "instance"}, {"model.preference.TokenPreferences", "instance"},
                {"model.preference.EmojiPreference", "instance"}, {"model.preference.AppPreference", "instance"},
                {"model.preference.UserSetPreferences", "mInstance"}, {"model.preference.ContentsPreference", "instance"},
                {"common.helper.UMIDHelper", "instance"}, {"common.tools.ImageManager", "instance"},
                {"common.tools.DownloadFileUtil", "instance"}, {"controller.utils.ErrorTreat", "instance"},
                {"controller.utils.ProgressDialogUtil", "mProgressDialog"},
                {"controller.fragment.MainPageFragment", "mainPageIndex"}, {"controller.fragment.MainPageFragment", "dateRelStatus"}};
        for (String[] f : singletons) {
            Class<?> c = Class.forName(p + f[0]);
            java.lang.reflect.Field field = c.getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
            // made at once on this test's app, so a late call from the last test's work finds this one
            for (java.lang.reflect.Method m : c.getMethods()) {
                if ((m.getName().equals("getInstance") || m.getName().equals("from"))
                        && java.lang.reflect.Modifier.isStatic(m.getModifiers())) {
                    m.invoke(null, m.getParameterCount() == 0 ? new Object[0]
                            : new Object[]{RuntimeEnvironment.getApplication()});
                }
            }
        }
        new java.io.File(com.fendaza.baidu.common.helper.UMIDHelper.getInstance(RuntimeEnvironment.getApplication()).identyPath).delete();
        com.fendaza.baidu.controller.services.IMService.isAlive = false;
        com.fendaza.baidu.controller.services.IMService.lastPaTime = 0;
    }

    /** Starts the app from its launcher and follows the activities it starts; returns where it lands. */
    public static Activity start() throws Exception {
        server();
        newDeviceOncePerTest();
        Activity a = Robolectric.buildActivity(
                com.fendaza.baidu.controller.activity.LauncherActivity.class).setup().get();
        final Activity launcher = a;
        waitFor(launcher::isFinishing);
        Intent next;
        while ((next = nextStarted()) != null) {
            a = open(next);
        }
        return a;
    }

    /**
     * A member that the stand-in knows (phone 13800000000 + n, password "abc123"), signed in from the
     * start as a person would: welcome → account login → MainActivity.
     */
    public static Activity signIn(int n, int gender) throws Exception {
        State.User u;
        synchronized (server().state) {
            u = server().state.newUser();
            u.areacode = "86";
            u.mp = String.valueOf(13800000000L + n);
            u.pwdHash = State.md5("abc123");
            u.gender = gender;
            u.userType = gender;
            u.name = "会员" + n;
            u.complete = true;
        }
        Activity welcome = start();
        welcome.findViewById(R.id.regist_first_fendaza_account_login).performClick();
        Activity login = follow();
        ((TextView) login.findViewById(R.id.edit_login_user)).setText(u.mp);
        ((TextView) login.findViewById(R.id.edit_login_pwd)).setText("abc123");
        login.findViewById(R.id.login_activity_login_button).performClick();
        return follow();
    }

    /** Taps the item of the app's list dialog (ListDialogFragment) that reads the text. */
    public static void choose(String item) {
        final ListView[] l = new ListView[1];
        final int[] at = new int[1];
        AppDriver.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            l[0] = d == null || !d.isShowing() ? null : (ListView) d.findViewById(R.id.options_dialog_listview);
            for (int i = 0; l[0] != null && i < l[0].getAdapter().getCount(); i++) {
                if (item.equals(String.valueOf(l[0].getAdapter().getItem(i)))) {
                    at[0] = i;
                    return true;
                }
            }
            return false;
        });
        l[0].performItemClick(l[0].getAdapter().getView(at[0], null, l[0]), at[0], at[0]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the finished screen's result back to the one that started it, as the system does. */
    public static void back(Activity caller, Activity callee) {
        assertTrue(callee.isFinishing());
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts shown on an activity's screen, in view order. */
    public static List<String> texts(Activity a) {
        List<String> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's screen into a PNG file. */
    public static void screenshot(Activity a, String path) throws Exception {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bm = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bm));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
