/*
 * Walks the app's first start as a user would, from the launcher screen through server address and
 * login to home, printing the text of every screen on the way. The stored server address is
 * removed first so the server screen is reached, and the only assertion is the teacher's name on
 * the home screen.
 */
package com.prisaria.jyxteacher;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, as a user goes through it, under Robolectric with the school-server stand-in:
 * run with `mvn test -Dtest=StartApp` (not part of the suite). Prints what each screen shows.
 */
public class StartApp extends AppHarness {

    private static <T extends Activity> T show(T a) {
        // Prints all text of the screen's window, in the bracketed form of shows().
        System.out.println("== " + a.getClass().getSimpleName() + ": " + shows(a.getWindow().getDecorView()));
        return a;
    }

    @Test
    public void start() {
        // Without a stored server address the splash leads to the address screen, which the next
        // steps expect.
        prefs().remove("SERVER_IP");
        System.out.println("school server stand-in at " + server.address());
        // The package manager's launch intent names the activity declared as launcher, so the walk
        // starts where a real start would.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = show(open(launcherClass(launch), launch));
        Activity serverScreen = show(next(splash));
        type(serverScreen, R.id.server_et, server.address());
        System.out.println("-- typed " + server.address() + ", pressed 登录");
        click(serverScreen, R.id.login_btn);
        Activity login = show(next(serverScreen));
        type(login, R.id.username_et, "wangfang");
        type(login, R.id.password_et, "123456");
        System.out.println("-- typed wangfang / 123456, pressed 登录");
        click(login, R.id.login_btn);
        Activity home = show(next(login));
        System.out.println("-- home: " + text(home, R.id.userName_tv) + " / " + text(home, R.id.user_class_tv));
        assertEquals("王芳", text(home, R.id.userName_tv));
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> launcherClass(Intent launch) {
        try {
            // A missing launcher class becomes an AssertionError, failing the test instead of
            // needing a checked exception.
            return (Class<Activity>) Class.forName(launch.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
