package com.prisaria.jyxteacher;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.prisaria.jyxteacher.activity.MainActivity;
import com.prisaria.jyxteacher.activity.login.LoginActivity;
import com.prisaria.jyxteacher.utils.PreferenceUitl;

import java.time.Duration;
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

    /** Signs in through the login screen and returns the home screen it opens. */
    protected static MainActivity login(String user, String password) {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.username_et, user);
        type(login, R.id.password_et, password);
        click(login, R.id.login_btn);
        return next(login);
    }

    protected static MainActivity login() {
        return login("wangfang", "123456");
    }
}
