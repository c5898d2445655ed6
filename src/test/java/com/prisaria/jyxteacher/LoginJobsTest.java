/*
 * Drives the teacher app's start, server setup, sign-in, registration, password, account, home
 * screen and school website screens under Robolectric against the test school server. Each test
 * opens an activity through the harness, types and clicks, follows the next started activity, and
 * checks toasts, shared preferences and the server's state. Server state is read and changed only
 * inside a synchronized block on that object, so the test's access is serialized with any other
 * code that locks it. A stored LOGIN_TOKEN lets the login screen skip its form, so tests that need
 * the form again remove it first.
 */
package com.prisaria.jyxteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.prisaria.jyxteacher.activity.MainActivity;
import com.prisaria.jyxteacher.activity.SchoolWebActivity;
import com.prisaria.jyxteacher.activity.StartActivity;
import com.prisaria.jyxteacher.activity.homework.HomeWorkListActivity;
import com.prisaria.jyxteacher.activity.login.LoginActivity;
import com.prisaria.jyxteacher.activity.login.ServerActivity;
import com.prisaria.jyxteacher.activity.login.UserCenterActivity;
import com.prisaria.jyxteacher.activity.message.MessageListActivity;
import com.prisaria.jyxteacher.activity.moral.MoralEducationActivity;
import com.prisaria.jyxteacher.activity.online.GroupTalkActivity;
import com.prisaria.jyxteacher.utils.CommonDialog;
import com.prisaria.jyxteacher.widget.autoscrollviewpager.AutoScrollViewPager;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import schoolserver.State;

/** Start, server setup, sign-in, account, home screen and school website jobs. */
public class LoginJobsTest extends AppHarness {

    /**
     * Activities in the order the school website menu lists them; the home tiles start SECTIONS[1]
     * onward because index 0 is the home screen itself, so tile 0 (home_web_iv) must start
     * SchoolWebActivity.
     */
    private static final Class<?>[] SECTIONS = {MainActivity.class, SchoolWebActivity.class,
            MessageListActivity.class, HomeWorkListActivity.class, MoralEducationActivity.class, GroupTalkActivity.class};

    /**
     * Class name of the next activity this one started; if none was started the chained call
     * throws, which fails the test.
     */
    private static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Account the server maps the stored LOGIN_TOKEN to; with no token stored the lookup uses the
     * empty string.
     */
    private static String tokenOwner() {
        synchronized (server.state()) {
            return server.state().tokens.get(prefs().getString("LOGIN_TOKEN", ""));
        }
    }

    /** Waits for the CommonDialog and picks its row with this text. */
    private static void pick(String row) {
        // The dialog only appears after a click, so the test waits until the latest dialog is a
        // showing CommonDialog before searching it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches by case-insensitive containment and the first match is
        // clicked, so row texts are chosen to be unique, e.g. 一班 does not occur inside 二班.
        d.getWindow().getDecorView().findViewsWithText(found, row, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /**
     * The home screen's right title-bar button opens the account screen, which next returns.
     */
    private static UserCenterActivity userCenter(MainActivity home) {
        click(home, R.id.right_tv);
        return next(home);
    }

    @Test
    public void splashOpensServerSetupOrLogin() {
        // Without SERVER_IP the start screen goes to server setup; once the test server's address
        // is saved it goes to login.
        prefs().remove("SERVER_IP");
        assertEquals(ServerActivity.class, next(open(StartActivity.class)).getClass());
        prefs().saveString("SERVER_IP", server.address());
        assertEquals(LoginActivity.class, next(open(StartActivity.class)).getClass());
    }

    @Test
    public void serverSetupSavesOnlyAnAnsweringAddress() {
        prefs().remove("SERVER_IP");
        Activity a = open(ServerActivity.class);
        // Port 1 on localhost gives an address that does not answer, so nothing is saved and the
        // error toast shows.
        type(a, R.id.server_et, "127.0.0.1:1");
        click(a, R.id.login_btn);
        waitForToast("服务器地址错误，请重新输入");
        assertFalse(prefs().containKey("SERVER_IP"));
        type(a, R.id.server_et, server.address());
        click(a, R.id.login_btn);
        assertEquals(LoginActivity.class, next(a).getClass());
        assertEquals(server.address(), prefs().getString("SERVER_IP", ""));
        // APPKEY is filled in asynchronously after the address is accepted, so the test polls for
        // it.
        waitFor(() -> "jyxschool#teacher".equals(prefs().getString("APPKEY", "")));
    }

    @Test
    public void loginStoresTheAccountAndRejectsBadInput() {
        Activity a = open(LoginActivity.class);
        // Each row is username, password and expected toast: empty username, empty password, a
        // five-character password below the 6 to 20 range, and a wrong password for a real
        // account.
        String[][] bad = {{"", "123456", "用户名不能为空，请重新输入"}, {"wangfang", "", "密码不能为空，请重新输入"},
                {"wangfang", "12345", "请输入6~20位的数字或者字母格式的密码"}, {"wangfang", "654321", "用户名或密码错误"}};
        for (String[] b : bad) {
            type(a, R.id.username_et, b[0]);
            type(a, R.id.password_et, b[1]);
            click(a, R.id.login_btn);
            waitForToast(b[2]);
        }
        // None of the rejected attempts may leave the screen or store a password.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(prefs().containKey("PASSWORD"));
        // The username field still holds wangfang from the last bad row, so only the password is
        // retyped.
        type(a, R.id.password_et, "123456");
        click(a, R.id.login_btn);
        assertEquals(MainActivity.class, next(a).getClass());
        assertEquals("wangfang", tokenOwner());
        assertTrue(prefs().getBoolean("ROLE", false));
        assertTrue(prefs().getBoolean("ISDISPLAY", false));
        assertEquals("王芳", prefs().getString("USERREALNAME", ""));
        assertEquals("一年级一班、一年级二班", prefs().getString("CLASSLIST", ""));
        // The photo URL is built from the saved server address over https plus the server's media
        // path.
        assertEquals("https://" + server.address() + "/media/teacher.png", prefs().getString("PHOTOURL", ""));
    }

    @Test
    public void registerAParentAndLogInWithIt() {
        Activity login = open(LoginActivity.class);
        click(login, R.id.register_tv);
        Activity r = next(login);
        type(r, R.id.parent_et, "张大明");
        type(r, R.id.student_et, "张小明");
        type(r, R.id.number_et, "1001");
        click(r, R.id.grade_iv);
        // Choosing a grade, then a class, then a different grade must clear the class, which is
        // asserted empty before a class is picked again.
        pick("二年级");
        click(r, R.id.class_iv);
        pick("一班");
        click(r, R.id.grade_iv);
        pick("一年级");
        assertEquals("", text(r, R.id.class_et));
        click(r, R.id.class_iv);
        pick("一班");
        click(r, R.id.next_btn);
        Activity r2 = next(r);
        type(r2, R.id.username_et, "wangfang");
        type(r2, R.id.password_et, "abc123");
        type(r2, R.id.mail_et, "zdm@example.com");
        click(r2, R.id.confirm_btn);
        // wangfang is already an account, so registration is refused and only the username is
        // changed for the retry.
        waitForToast("用户名已被注册");
        type(r2, R.id.username_et, "zhangdm");
        click(r2, R.id.confirm_btn);
        Activity done = next(r2);
        click(done, R.id.login_tv);
        // The finish screen's login link leads to the form where the new account signs in; ROLE
        // false then marks it as a parent.
        MainActivity home = login(next(done), "zhangdm", "abc123");
        assertEquals("张大明", text(home, R.id.userName_tv));
        assertEquals("所任班级：一年级一班", text(home, R.id.user_class_tv));
        assertFalse(prefs().getBoolean("ROLE", true));
        assertEquals("zhangdm", tokenOwner());
        // the home screen's chat sync is accepted for this account: it stays on home
        waitFor(() -> {
            synchronized (server.state()) {
                return server.state().parents.get(0).chatUser != null;
            }
        });
        // Running queued main-looper tasks lets any reaction to the chat sync happen before
        // checking that home started nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordMailsACodeThatSetsANewPassword() {
        // The real-timer property makes CountDownTimer run on the paused main looper, so idleFor
        // below can advance the code button's countdown; it is cleared in finally so later tests
        // get the default.
        System.setProperty("robolectric.useRealCountDownTimer", "true");
        try {
            Activity login = open(LoginActivity.class);
            click(login, R.id.forgot_tv);
            Activity f = next(login);
            type(f, R.id.mail_et, "wangfang@school");
            click(f, R.id.code_btn);
            waitForToast("邮箱不符合规范，请重新输入");
            type(f, R.id.mail_et, "wangfang@school.example.com");
            click(f, R.id.code_btn);
            waitForToast("验证码以发送至邮箱，请查收");
            TextView code = f.findViewById(R.id.code_btn);
            // While the countdown runs the button shows the seconds left and ignores clicks.
            assertTrue(code.getText().toString().matches("\\d+秒"));
            assertFalse(code.isClickable());
            // Advancing 61 seconds of looper time is enough for the countdown to end and the
            // button to reset.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            assertEquals("发送验证码", code.getText().toString());
            assertTrue(code.isClickable());
            // The code comes from the mail the server recorded in its outbox.
            type(f, R.id.code_et, server.outbox().get(0).code());
            click(f, R.id.submit_btn);
            Activity input = next(f);
            type(input, R.id.password_et, "newpw1");
            click(input, R.id.confirm_btn);
            waitForToast("修改密码成功，请重新登陆");
            // Signing in with the new password shows that the server stored it.
            assertEquals(MainActivity.class, login(next(input), "wangfang", "newpw1").getClass());
        } finally {
            System.clearProperty("robolectric.useRealCountDownTimer");
        }
    }

    @Test
    public void changePasswordKeepsTheUserSignedIn() {
        Activity center = userCenter(login());
        click(center, R.id.modify_password_rl);
        Activity m = next(center);
        type(m, R.id.cur_password_et, "123456");
        type(m, R.id.new_passwoed_et, "abc123");
        // The repeat differs only in its last character, so the mismatch toast must appear before
        // the matching retry.
        type(m, R.id.rep_password_et, "abc124");
        click(m, R.id.confirm_btn);
        waitForToast("两次输入密码不相同，请重新输入");
        type(m, R.id.rep_password_et, "abc123");
        click(m, R.id.confirm_btn);
        waitForToast("修改密码成功，请重新登录");
        // the new token and password are stored, so the login screen goes straight on to home
        Activity login = next(m);
        assertEquals("abc123", text(login, R.id.password_et));
        assertEquals(MainActivity.class, next(login).getClass());
        assertEquals("wangfang", tokenOwner());
        synchronized (server.state()) {
            // The server keeps the password as State.md5of16 of the plain text, so that value is
            // compared rather than abc123.
            assertEquals(State.md5of16("abc123"), server.state().teachers.get(0).password);
        }
    }

    @Test
    public void changeServerDropsTheTokenAndLogsInAgain() {
        Activity center = userCenter(serverLogin("wangfang", "123456"));
        click(center, R.id.modify_server_rl);
        // Clicking the change-server row removes APPKEY at once, before the new screen is even
        // taken.
        assertFalse(prefs().containKey("APPKEY"));
        Activity ms = next(center);
        String other = server.address().replace("127.0.0.1", "localhost");
        type(ms, R.id.server_et, other);
        click(ms, R.id.confirm_btn);
        Activity login = next(ms);
        assertEquals("修改服务器成功", toast());
        assertEquals(other, prefs().getString("SERVER_IP", ""));
        // The old token is dropped with the server change; the stored username and password
        // remain, so the login button alone signs in again.
        assertFalse(prefs().containKey("LOGIN_TOKEN"));
        waitFor(() -> prefs().containKey("APPKEY"));
        click(login, R.id.login_btn);
        assertEquals(MainActivity.class, next(login).getClass());
        assertEquals("wangfang", tokenOwner());
    }

    @Test
    public void logOutLeavesChatAndClearsTheLogin() {
        Activity center = userCenter(login());
        // The chat client is initialised with the app key and asked to log in with empty
        // callbacks, so the log-out click has a chat session to end and getCurrentUser must then
        // be null.
        EMOptions options = new EMOptions();
        options.setAppKey("jyxschool#teacher");
        EMClient.getInstance().init(center, options);
        EMClient.getInstance().login("t_wangfang", "hx123456", new EMCallBack() {
            public void onSuccess() { }

            public void onError(int code, String error) { }

            public void onProgress(int progress, String status) { }
        });
        click(center, R.id.login_out_btn);
        assertNull(EMClient.getInstance().getCurrentUser());
        // The key name is the assertion message, so a failure names the key that was left behind.
        for (String key : new String[]{"LOGIN_TOKEN", "ROLE", "USERNAME", "PASSWORD", "ISDISPLAY"}) {
            assertFalse(key, prefs().containKey(key));
        }
        Activity login = next(center);
        assertEquals("", text(login, R.id.username_et));
        // With the token removed the login screen stays on its form instead of moving on to home.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void homeShowsTheUserAndOpensEverySection() {
        MainActivity home = login();
        AutoScrollViewPager banner = home.findViewById(R.id.viewpager);
        // The banner has four pages, and 2100 ms of looper time must move it forward exactly one.
        assertEquals(4, banner.getAdapter().getCount());
        int page = banner.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(page + 1, banner.getCurrentItem());
        assertEquals("王芳", text(home, R.id.userName_tv));
        assertEquals("所任班级：一年级一班、一年级二班", text(home, R.id.user_class_tv));
        ImageView head = home.findViewById(R.id.user_head);
        // The head image is loaded from PHOTOURL; the wait ends when a 48-pixel-wide bitmap is
        // shown.
        waitFor(() -> {
            Drawable d = head.getDrawable();
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 48;
        });
        // Each visible tile starts SECTIONS[i + 1]: tile 0 SchoolWebActivity through tile 4
        // GroupTalkActivity.
        int[] tiles = {R.id.home_web_iv, R.id.home_message_iv, R.id.home_work_iv, R.id.home_evaluate_iv,
                R.id.home_online_iv};
        for (int i = 0; i < tiles.length; i++) {
            assertEquals(View.VISIBLE, home.findViewById(tiles[i]).getVisibility());
            click(home, tiles[i]);
            assertEquals(SECTIONS[i + 1].getName(), started(home));
        }
        click(home, R.id.right_tv);
        assertEquals(UserCenterActivity.class.getName(), started(home));
        synchronized (server.state()) {
            // The second teacher's display flag is cleared and the token removed so the form is
            // used again; that account's home then hides the online tile.
            server.state().teachers.get(1).isdisplay = 0;
        }
        prefs().remove("LOGIN_TOKEN");
        assertEquals(View.INVISIBLE, login("lijun", "654321").findViewById(R.id.home_online_iv).getVisibility());
    }

    @Test
    public void schoolWebsiteLoadsTheServersAddressAndHasTheMenu() {
        MainActivity home = login();
        click(home, R.id.home_web_iv);
        SchoolWebActivity web = next(home);
        WebView view = web.findViewById(R.id.school_webview);
        // The wait ends once the web view's last loaded URL is the school site.
        waitFor(() -> "https://school.example.com/".equals(shadowOf(view).getLastLoadedUrl()));
        // First pass: ISDISPLAY is true from sign-in, so the menu has 6 entries mapping to
        // SECTIONS[0] to SECTIONS[5]; the second pass has 5, the same list without
        // GroupTalkActivity.
        for (int entries = 6; entries >= 5; entries--) {
            // The menu popup is reopened on each pass so its adapter reflects the current flag.
            ListView menu = popup(web, R.id.bottom_menu_btn).getContentView().findViewById(R.id.menu_lv);
            assertEquals(entries, menu.getAdapter().getCount());
            for (int i = 0; i < entries; i++) {
                menu.performItemClick(null, i, i);
                assertEquals(SECTIONS[i].getName(), started(web));
            }
            // without the display flag the menu has no 在线交流
            prefs().saveBoolean("ISDISPLAY", false);
        }
    }

    @Test
    public void expiredTokenLeadsToLoginAndLoginWorksAgain() {
        login();
        synchronized (server.state()) {
            // Clearing every token on the server makes the one stored in preferences invalid.
            server.state().tokens.clear();
        }
        // the app starts again with the stored token: the form is skipped, the server refuses it
        Activity home = next(open(LoginActivity.class));
        // Home's first request is refused, so it starts login, shows the expired-login toast and
        // removes the token.
        Activity login = next(home);
        assertEquals("登录失效，请重新登录", toast());
        assertFalse(prefs().containKey("LOGIN_TOKEN"));
        click(login, R.id.login_btn);
        assertEquals(MainActivity.class, next(login).getClass());
        assertEquals("wangfang", tokenOwner());
    }
}
