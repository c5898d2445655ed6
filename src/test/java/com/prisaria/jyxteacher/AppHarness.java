package com.prisaria.jyxteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.prisaria.jyxteacher.activity.MainActivity;
import com.prisaria.jyxteacher.activity.login.LoginActivity;
import com.prisaria.jyxteacher.activity.login.ServerActivity;
import com.prisaria.jyxteacher.utils.PreferenceUitl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

/**
 * The shared helper of every test: the school-server stand-in (one per JVM, back to its seed before
 * each test, because the app keeps base URLs in static fields) with SERVER_IP pointing at it, and
 * small steps a user takes on a screen.
 */
@RunWith(JyxTestRunner.class)
public abstract class AppHarness {

    protected static SchoolServer server;

    @Before
    public void serve() throws Exception {
        if (server == null) {
            server = SchoolServer.start();
        } else {
            server.reset();
        }
        prefs().saveString("SERVER_IP", server.address());
    }

    protected static PreferenceUitl prefs() {
        return PreferenceUitl.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper (its clock moving on) until cond holds; fails after 15 s. */
    protected static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out; last toast: " + toast());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Text of the newest toast (MyToast shows a TextView), or null. */
    protected static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView()).getText().toString();
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(toast()));
    }

    protected static <T extends Activity> T open(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    /** Waits until from starts a screen, then creates that screen with the intent it was given. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        try {
            Class<T> cls = (Class<T>) Class.forName(started[0].getComponent().getClassName());
            return Robolectric.buildActivity(cls, started[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Clicks id until it shows a popup (what it lists may still be loading) and returns it. */
    protected static PopupWindow popup(Activity a, int id) {
        PopupWindow[] shown = new PopupWindow[1];
        waitFor(() -> {
            click(a, id);
            shown[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return shown[0] != null && shown[0].isShowing();
        });
        return shown[0];
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The visible texts of a screen, in layout order. */
    protected static String shows(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (s != null && s.length() > 0) {
                sb.append('[').append(s).append("] ");
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(shows(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** Signs in on this login screen and returns the home screen it opens. */
    protected static MainActivity login(Activity login, String user, String password) {
        type(login, R.id.username_et, user);
        type(login, R.id.password_et, password);
        click(login, R.id.login_btn);
        return next(login);
    }

    protected static MainActivity login(String user, String password) {
        return login(open(LoginActivity.class), user, password);
    }

    protected static MainActivity login() {
        return login("wangfang", "123456");
    }

    /** The app's start from the server screen (which sets up the chat client), then sign-in. */
    protected static MainActivity serverLogin(String user, String password) {
        ServerActivity serverScreen = open(ServerActivity.class);
        click(serverScreen, R.id.login_btn);
        LoginActivity login = next(serverScreen);
        waitFor(() -> prefs().containKey("APPKEY"));
        return login(login, user, password);
    }

    /** Waits until from finishes, then hands its result to the screen that started it. */
    protected static void result(Activity to, Activity from) {
        waitFor(from::isFinishing);
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** The on-screen view of adapter position pos (headers counted), once laid out. */
    protected static View row(AdapterView<?> lv, int pos) {
        waitFor(() -> lv.getChildAt(pos - lv.getFirstVisiblePosition()) != null);
        return lv.getChildAt(pos - lv.getFirstVisiblePosition());
    }

    /** Taps the row at pos as the user does (a click on that item). */
    protected static void clickRow(AdapterView<?> lv, int pos) {
        lv.performItemClick(row(lv, pos), pos, lv.getItemIdAtPosition(pos));
    }

    /** The texts of the rows of a popup list. */
    protected static List<String> popupRows(PopupWindow popup) {
        ListView lv = (ListView) popup.getContentView();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getCount(); i++) {
            out.add(((TextView) lv.getAdapter().getView(i, null, lv)).getText().toString());
        }
        return out;
    }

    /** One touch event (MotionEvent action) at (x, y) on v. */
    protected static void touch(View v, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A finger drag on v from (x0, y0) to (x1, y1) in ten steps. */
    protected static void drag(View v, float x0, float y0, float x1, float y1) {
        touch(v, MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= 10; i++) {
            touch(v, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
        }
        touch(v, MotionEvent.ACTION_UP, x1, y1);
    }

    /**
     * Pull-down refresh: back to the top, then a drag that starts the spinner. Robolectric draws no
     * frames, so the end of the spinner's animation (which runs the refresh listener) is delivered here.
     */
    protected static void pullDown(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        drag(layout, 100, 50, 100, 2500);
        drag(layout, 100, 50, 100, 600);
        assertTrue(layout.isRefreshing());
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (!(layout.getChildAt(i) instanceof ListView)) {
                end.invoke(layout.getChildAt(i));
            }
        }
    }

    /** Clicks id, which asks the gallery, and answers with a file holding image. */
    protected static void pickImage(Activity a, int id, byte[] image) throws IOException {
        click(a, id);
        Intent ask = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, ask.getAction());
        File f = File.createTempFile("pick", ".png", a.getCacheDir());
        Files.write(f.toPath(), image);
        shadowOf(a).receiveResult(ask, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    /** A test resource, e.g. "/media/homework.png". */
    protected static byte[] resource(String path) {
        try (InputStream in = AppHarness.class.getResourceAsStream(path)) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
