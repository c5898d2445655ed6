/*
 * Drives the class group chat through the harness: each test signs in, opens the 在线交流 tile, picks
 * a class in the popup picker and checks the chat screen or its member list. The helpers chain
 * online, then choose, then members, each waiting for the state the previous step leaves. popup()
 * always reads the application's latest popup window, which stays the same object across screens,
 * so online compares it with the one seen before the click to know a new picker has shown. Server
 * state is changed under its lock before signing in, so the app's first load already sees the
 * change.
 */
package com.prisaria.jyxteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.ui.EaseChatGroupMember;
import com.prisaria.jyxteacher.activity.MainActivity;
import com.prisaria.jyxteacher.activity.login.UserCenterActivity;
import com.prisaria.jyxteacher.activity.online.GroupTalkActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The class group chat (home tile 在线交流) and its member list, with the chat stand-in.
 */
public class ChatJobsTest extends AppHarness {

    @Test
    public void chosenClassOpensItsGroupChat() {
        MainActivity home = serverLogin("wangfang", "123456");
        GroupTalkActivity talk = online(home);
        // The seeded teacher gets a grouped picker: the grade row 一年级 above its two classes.
        assertEquals(List.of("一年级", "一班", "二班"), popupRows(popup()));
        // choose matches the first column of each String[] row, so only the class row with id 101
        // is clicked.
        choose("101");
        waitFor(() -> talk.findViewById(R.id.ease_title) != null);
        assertEquals("200101", text(talk, R.id.ease_title));
        // The chat client is signed in under the teacher's user name with a t_ prefix.
        assertEquals("t_wangfang", EMClient.getInstance().getCurrentUser());
    }

    /** ROLE false (level 1) lists the classes flat; closing the picker without a choice ends the screen. */
    @Test
    public void flatPickerAndClosingWithoutChoice() {
        // The server thread may read this state while the test writes it, so every change happens
        // under its lock.
        synchronized (server.state()) {
            server.state().teachers.get(0).level = 1;
        }
        GroupTalkActivity talk = online(serverLogin("wangfang", "123456"));
        assertEquals(List.of("一班", "二班"), popupRows(popup()));
        // Dismissing the picker without a choice must end the chat screen as well.
        popup().dismiss();
        assertTrue(talk.isFinishing());
    }

    @Test
    public void ownerRemovesMemberOthersCannot() {
        synchronized (server.state()) {
            server.state().grades.get(0).classes.get(1).chatGroup = "g" + System.nanoTime();
        }
        MainActivity home = serverLogin("wangfang", "123456");
        // Opening the chat as wangfang adds her first and makes her the owner; lijun joins next,
        // which gives the order 王芳, 李军.
        chat(home, "102");
        home = relogin(home, "lijun", "654321");
        EaseChatGroupMember members = members(chat(home, "102"));
        assertEquals(List.of("王芳", "李军"), names(members));
        // Pressing remove with no row selected only shows a hint.
        click(members, R.id.ease_right_layout);
        assertEquals("请先选择要删除的成员", ShadowToast.getTextOfLatestToast());
        // lijun is not the owner, so the server refuses and the list keeps both names.
        remove(members, 0);
        waitFor(() -> "您无权限，只有群主才能使用该功能".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of("王芳", "李军"), names(members));

        home = relogin(home, "wangfang", "123456");
        EaseChatGroupMember owner = members(chat(home, "102"));
        // The owner removes row 1 (李军); the list reloads to 王芳 alone.
        remove(owner, 1);
        waitFor(() -> names(owner).equals(List.of("王芳")));
    }

    /** Without a network the class list cannot load: a message, and the screen closes. */
    @Test
    public void classListNetworkErrorClosesTheScreen() {
        MainActivity home = login();
        // With no active network the app sees no connection before the tile is clicked.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(home, R.id.home_online_iv);
        GroupTalkActivity talk = next(home);
        // next has already waited for the screen to start, so the toast can be read at once.
        assertEquals("网络异常！", toast());
        assertTrue(talk.isFinishing());
    }

    /** 设置 → 退出登录, then signs in as another user. */
    private static MainActivity relogin(MainActivity home, String user, String password) {
        // right_tv on the home screen opens the user center; signing out there opens the login
        // screen.
        click(home, R.id.right_tv);
        UserCenterActivity center = next(home);
        click(center, R.id.login_out_btn);
        return login(next(center), user, password);
    }

    /** Home tile 在线交流; returns once the class picker shows. */
    private static GroupTalkActivity online(MainActivity home) {
        // Remember the current popup, because an earlier picker stays the latest until a new one
        // is shown.
        PopupWindow before = popup();
        click(home, R.id.home_online_iv);
        GroupTalkActivity talk = next(home);
        waitFor(() -> popup() != before && popup().isShowing());
        return talk;
    }

    private static GroupTalkActivity chat(MainActivity home, String classId) {
        GroupTalkActivity talk = online(home);
        choose(classId);
        // The title bar with its member button exists only once the chat has loaded.
        waitFor(() -> talk.findViewById(R.id.ease_right_layout) != null);
        return talk;
    }

    private static EaseChatGroupMember members(GroupTalkActivity talk) {
        click(talk, R.id.ease_right_layout);
        EaseChatGroupMember members = next(talk);
        // Wait until the member list has loaded at least one row.
        waitFor(() -> ((ListView) members.findViewById(R.id.listView)).getCount() > 0);
        return members;
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void choose(String classId) {
        // Rows are String[] whose first column is the class id; every matching row is clicked,
        // none is skipped.
        ListView list = (ListView) popup().getContentView();
        for (int i = 0; i < list.getCount(); i++) {
            if (classId.equals(((String[]) list.getItemAtPosition(i))[0])) {
                list.performItemClick(null, i, i);
            }
        }
    }

    private static List<String> names(EaseChatGroupMember members) {
        ListView list = (ListView) members.findViewById(R.id.listView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // getView with no recycled view builds each row afresh, so rows off screen count as
            // well.
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.item_name)).getText().toString());
        }
        return names;
    }

    /** Selects row i, presses the remove button and confirms. */
    private static void remove(EaseChatGroupMember members, int i) {
        ListView list = (ListView) members.findViewById(R.id.listView);
        // Clicking a row view selects that member for the remove button.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
        click(members, R.id.ease_right_layout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
