/*
 * Exercises the notice screens against the test server: the paged, class-filtered list, a notice's
 * detail with image, voice and video files, sending with a picked recipient, the checks before
 * sending, editing and resending, and both recipient pickers. Notices are put straight into the
 * server's state with notice(), and results are read back either from the list adapter through
 * rows() or from the server through messages(). Setting the first teacher's level to 1 turns the
 * recipient picker and the list filter from grades holding classes into a flat list of classes.
 * Server state is touched inside a synchronized block on the state object.
 */
package com.prisaria.jyxteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.prisaria.jyxteacher.activity.MainActivity;
import com.prisaria.jyxteacher.activity.homework.VideoPalyActivity;
import com.prisaria.jyxteacher.activity.homework.VoicePlayClickListener;
import com.prisaria.jyxteacher.activity.message.AddRecipientForMesageActivity;
import com.prisaria.jyxteacher.activity.message.AssignMessageActivity;
import com.prisaria.jyxteacher.activity.message.MessageListActivity;
import com.prisaria.jyxteacher.adapter.MessageListAdapter;
import com.prisaria.jyxteacher.bean.Message;
import com.prisaria.jyxteacher.net.DownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import schoolserver.State;

/** Notices (messages): the list, a notice's detail, sending one, editing and resending. */
public class MessageJobsTest extends AppHarness {

    /** A message notice of wangfang's to one class, put straight into the server's state. */
    private static State.Notice notice(String content, String classId, String... files) {
        State s = server.state();
        synchronized (s) {
            State.Notice n = new State.Notice();
            // Ids follow the number of stored notices, so the first gets 1000 and the eleventh
            // 1010; the homework flag is not set here, and messages() keeps only notices whose
            // flag is false.
            n.id = 1000 + s.notices.size();
            n.teacher = "wangfang";
            n.content = content;
            n.createdTime = "2016-03-20 08:00:00";
            // Exactly one class and no single students are targeted; files are server-relative
            // paths such as media/homework.png.
            n.classIds = List.of(classId);
            n.students = List.of();
            n.files = List.of(files);
            s.notices.add(n);
            return n;
        }
    }

    private static List<State.Notice> messages() {
        synchronized (server.state()) {
            // Homework notices share the server's list, so they are filtered out into a new list
            // while the lock is held.
            return server.state().notices.stream().filter(n -> !n.homework).collect(Collectors.toList());
        }
    }

    /** Home tile 通知消息, waiting for the first page. */
    private static MessageListActivity openList() {
        MainActivity home = login();
        click(home, R.id.home_message_iv);
        MessageListActivity list = next(home);
        // The first page has arrived when the list has rows or, on an empty server, when the
        // refresh spinner has stopped.
        waitFor(() -> !((ListView) list.findViewById(R.id.message_list)).getAdapter().isEmpty()
                || !((SwipeRefreshLayout) list.findViewById(R.id.refreshLayout)).isRefreshing());
        return list;
    }

    private static List<String> rows(Activity list) {
        ListAdapter a = ((ListView) list.findViewById(R.id.message_list)).getAdapter();
        // Once the list has a header or footer, getAdapter returns a HeaderViewListAdapter
        // wrapping the MessageListAdapter, so it is unwrapped first.
        MessageListAdapter m = (MessageListAdapter) (a instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
        return m.getData().stream().map(Message.ListEntity::getContent).collect(Collectors.toList());
    }

    @Test
    public void listPagesFiltersByClassAndMarksOpenedRead() throws Exception {
        // Ten notices for class 101 plus one for 102 make 11, one more than the first page shows.
        for (int i = 1; i <= 10; i++) {
            notice("通知" + i, "101");
        }
        State.Notice classTwoNotice = notice("二班通知", "102");
        MessageListActivity list = openList();
        View refresh = list.findViewById(R.id.refreshLayout);
        ListView lv = (ListView) list.findViewById(R.id.message_list);
        waitFor(() -> rows(list).size() == 10);
        // The last notice added is listed first.
        assertEquals("二班通知", rows(list).get(0));

        // Dragging upward past the end loads the next page, which holds the oldest notice 通知1; a
        // second drag finds nothing more.
        drag(refresh, 100, 300, 100, -1500);
        waitFor(() -> rows(list).size() == 11);
        assertEquals("通知1", rows(list).get(10));
        drag(refresh, 100, 300, 100, -1500);
        waitForToast("无更多数据");

        notice("新通知", "101");
        // Pulling down reloads from the first page, so the list is back to 10 rows with the newest
        // on top.
        pullDown((SwipeRefreshLayout) refresh);
        waitFor(() -> rows(list).size() == 10 && rows(list).get(0).equals("新通知"));

        PopupWindow popup = popup(list, R.id.title_layout);
        // The filter popup lists all grades, the grade, then its classes; row 3 is 二班, which
        // narrows the list to that class and sets the title to grade plus class.
        assertEquals(List.of("全部年级", "一年级", "一班", "二班"), popupRows(popup));
        clickRow((ListView) popup.getContentView(), 3);
        assertEquals("一年级 二班", text(list, R.id.message_title_tv));
        waitFor(() -> rows(list).equals(List.of("二班通知")));

        clickRow(lv, 0);
        Activity detail = next(list);
        waitFor(() -> text(detail, R.id.content_tv).equals("二班通知"));
        click(detail, R.id.left_iv);
        // Going back delivers the detail's result to the list, after which the opened row's name
        // takes the read colour and the server has marked the notice read.
        result(list, detail);
        TextView name = (TextView) row(lv, 0).findViewById(R.id.name_tv);
        waitFor(() -> name.getCurrentTextColor() == list.getResources().getColor(R.color.read));
        assertTrue(classTwoNotice.read);
    }

    @Test
    public void classTeacherGetsFlatClassFilter() {
        synchronized (server.state()) {
            // Level 1 gives a filter of 全部班级 plus the classes, with no grade rows.
            server.state().teachers.get(0).level = 1;
        }
        notice("一班通知", "101");
        MessageListActivity list = openList();
        waitFor(() -> rows(list).size() == 1);
        PopupWindow popup = popup(list, R.id.title_layout);
        assertEquals(List.of("全部班级", "一班", "二班"), popupRows(popup));
        // Dismissing without a choice keeps the default title and the unfiltered list.
        popup.dismiss();
        assertEquals("全部年级", text(list, R.id.message_title_tv));
        assertEquals(List.of("一班通知"), rows(list));
    }

    @Test
    public void detailShowsImagePlaysVoiceAndOpensVideo() throws Exception {
        notice("看图听音", "101", "media/homework.png", "media/homework.mp3", "media/homework.mp4");
        // Earlier downloads are deleted so the detail screen must fetch the files again.
        File voice = new File(DownloadManager.downloadPath, "homework.mp3");
        voice.delete();
        new File(DownloadManager.downloadPath, "homework.mp4").delete();
        // The shadow player is told the local voice file lasts 3000 ms, which the row shows as 3
        // seconds; the create listener collects every player shadow so all can be checked as
        // released.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        MessageListActivity list = openList();
        waitFor(() -> rows(list).size() == 1);
        clickRow((ListView) list.findViewById(R.id.message_list), 0);
        Activity detail = next(list);
        waitFor(() -> text(detail, R.id.content_tv).equals("看图听音"));
        ListView lv = (ListView) detail.findViewById(R.id.list);

        // Rows 1 to 3 hold the image, voice and video files in the order the notice lists them.
        ImageView image = (ImageView) row(lv, 1).findViewById(R.id.msg_iv);
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);

        // The download is done when the local file's size equals the bundled clip's.
        waitFor(() -> voice.length() == resource("/media/homework.mp3").length);
        waitFor(() -> ((TextView) row(lv, 2).findViewById(R.id.msg_tv)).getText().toString().equals("3\""));
        // Clicking the voice row starts playback and its icon animation; the 3000 ms clip then
        // ends and the static playing flag clears.
        row(lv, 2).performClick();
        assertTrue(VoicePlayClickListener.isPlaying);
        ImageView voiceIcon = (ImageView) row(lv, 2).findViewById(R.id.msg_iv);
        assertTrue(((AnimationDrawable) voiceIcon.getDrawable()).isRunning());
        waitFor(() -> !VoicePlayClickListener.isPlaying);
        // the players that read the clip's length and played it are all released
        assertTrue(players.stream().allMatch(p -> p.getState() == ShadowMediaPlayer.State.END));

        row(lv, 3).performClick();
        VideoPalyActivity player = next(detail);
        VideoView video = (VideoView) player.findViewById(R.id.video_view);
        // The video is played from the server's https URL, not from a downloaded copy, and
        // playback has started.
        assertEquals("https://" + server.address() + "/media/homework.mp4", shadowOf(video).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }

    @Test
    public void sendNoticeToPickedClassWithImage() throws Exception {
        MessageListActivity list = openList();
        click(list, R.id.right_tv);
        AssignMessageActivity assign = next(list);
        assertEquals("发布消息", text(assign, R.id.title_tv));

        click(assign, R.id.add_iv);
        Activity pick = next(assign);
        ExpandableListView grades = (ExpandableListView) pick.findViewById(R.id.recipient_list);
        // The grouped picker has one header row, 全部年级, and one grade group.
        waitFor(() -> grades.getHeaderViewsCount() == 1 && grades.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals("全部年级", ((TextView) grades.findViewById(R.id.class_name_tv)).getText().toString());
        grades.expandGroup(0);
        // Child 1 of group 0 is turned into a flat list position before the click; the recipient
        // text then reads 一年级一班 with a trailing space.
        clickRow(grades, grades.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)));
        click(pick, R.id.right_tv);
        result(assign, pick);
        assertEquals("接收人：一年级一班 ", text(assign, R.id.recipient_tv));

        type(assign, R.id.content_et, "明天春游");
        // pickImage feeds the bundled PNG to the image button; the server stores it under a .jpg
        // name.
        pickImage(assign, R.id.img_iv, resource("/media/homework.png"));

        // without a network the notice is refused once and nothing is sent
        ConnectivityManager cm = assign.getSystemService(ConnectivityManager.class);
        NetworkInfo connected = cm.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(cm);
        network.setActiveNetworkInfo(null);
        // Running AsyncTask work directly on the calling thread makes the offline send finish
        // within the click; the executor is reset after, and idling the main looper delivers the
        // toast.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        click(assign, R.id.submit_homework_btn);
        ShadowPausedAsyncTask.overrideExecutor(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网络异常!", toast());
        assertTrue(messages().isEmpty());
        // The earlier active network is restored for the real send.
        network.setActiveNetworkInfo(connected);

        click(assign, R.id.submit_homework_btn);
        waitForToast("发送成功");
        State.Notice sent = messages().get(0);
        assertEquals("明天春游", sent.content);
        assertEquals(List.of("101"), sent.classIds);
        assertEquals(1, sent.files.size());
        // The uploaded bytes are in the server's file map under the stored file name.
        assertTrue(sent.files.get(0).endsWith(".jpg") && server.state().files.get(sent.files.get(0)).length > 0);

        // Passing the send screen's result back makes the list reload and show the new notice with
        // its class name.
        result(list, assign);
        waitFor(() -> rows(list).equals(List.of("明天春游")));
        assertEquals("一年级一班 ", ((TextView) row((ListView) list.findViewById(R.id.message_list), 0)
                .findViewById(R.id.name_tv)).getText().toString());
    }

    @Test
    public void sendingNeedsRecipientAndText() {
        login();
        // The HOMRWORK extra set to false opens the send screen for a message rather than
        // homework.
        AssignMessageActivity assign = open(AssignMessageActivity.class, new Intent().putExtra("HOMRWORK", false));
        click(assign, R.id.add_iv);
        Activity pick = next(assign);
        waitFor(() -> ((ExpandableListView) pick.findViewById(R.id.recipient_list)).getHeaderViewsCount() == 1);
        // Confirming the picker with nothing ticked leaves no recipient, so sending is refused for
        // that first.
        click(pick, R.id.right_tv);
        result(assign, pick);
        type(assign, R.id.content_et, "没有接收人");
        click(assign, R.id.submit_homework_btn);
        assertEquals("请选择接收人", toast());

        click(assign, R.id.add_iv);
        Activity again = next(assign);
        ExpandableListView grades = (ExpandableListView) again.findViewById(R.id.recipient_list);
        waitFor(() -> grades.getHeaderViewsCount() == 1);
        ((View) grades.findViewById(R.id.class_name_tv).getParent()).performClick();
        click(again, R.id.right_tv);
        result(assign, again);
        type(assign, R.id.content_et, "  ");
        click(assign, R.id.submit_homework_btn);
        assertEquals("请输入消息内容", toast());
        assertTrue(messages().isEmpty());
    }

    @Test
    public void editLoadsNoticeAndResendsItToOtherClass() {
        synchronized (server.state()) {
            // Level 1 makes the picker a flat ListView of the two classes 一班 and 二班.
            server.state().teachers.get(0).level = 1;
        }
        notice("原通知", "101");
        MessageListActivity list = openList();
        waitFor(() -> rows(list).size() == 1);
        row((ListView) list.findViewById(R.id.message_list), 0).findViewById(R.id.edit_iv).performClick();
        Activity edit = next(list);
        waitFor(() -> text(edit, R.id.content_et).equals("原通知"));
        assertEquals("接收人：一年级一班 ", text(edit, R.id.recipient_tv));

        click(edit, R.id.add_iv);
        Activity pick = next(edit);
        ListView classes = (ListView) pick.findViewById(R.id.recipient_list);
        waitFor(() -> classes.getCount() == 2);
        // Row 1 is 二班, class 102, which replaces 一班 as the recipient.
        clickRow(classes, 1);
        click(pick, R.id.right_tv);
        result(edit, pick);
        assertEquals("接收人：二班 ", text(edit, R.id.recipient_tv));
        type(edit, R.id.content_et, "改后通知");
        click(edit, R.id.submit_homework_btn);
        waitForToast("发送成功");
        // After a successful send the edit screen finishes.
        assertTrue(edit.isFinishing());

        // Resending adds a second notice and leaves the original unchanged.
        List<State.Notice> all = messages();
        assertEquals(2, all.size());
        assertEquals("原通知", all.get(0).content);
        assertEquals("改后通知", all.get(1).content);
        assertEquals(List.of("102"), all.get(1).classIds);
    }

    /** A grade with no classes after one with classes leaves the flat picker's classes listed. */
    @Test
    public void flatPickerKeepsClassesBeforeAGradeWithoutClasses() {
        synchronized (server.state()) {
            server.state().teachers.get(0).level = 1;
            // An extra grade with an empty class list is appended after the grade with classes;
            // the flat picker must still show the two classes.
            State.Grade empty = new State.Grade();
            empty.name = "三年级";
            empty.classes = new ArrayList<>();
            server.state().grades.add(empty);
        }
        login();
        ListView classes = (ListView) open(AddRecipientForMesageActivity.class).findViewById(R.id.recipient_list);
        waitFor(() -> classes.getCount() == 2);
    }

    /** All grades ticked, list scrolled past the header, one class unticked: the header's tick goes. */
    @Test
    @Config(qualifiers = "land")
    public void untickingAClassOffTheTopClearsTheAllGradesTick() {
        synchronized (server.state()) {
            // Classes in two grades give the grouped picker two groups.
            server.state().teachers.get(0).classes = List.of("101", "102", "201");
        }
        login();
        Activity pick = open(AddRecipientForMesageActivity.class);
        ExpandableListView grades = (ExpandableListView) pick.findViewById(R.id.recipient_list);
        waitFor(() -> grades.getHeaderViewsCount() == 1 && grades.getExpandableListAdapter().getGroupCount() == 2);
        // The row holding class_name_tv is the all-grades header; clicking it ticks every class.
        View header = (View) grades.findViewById(R.id.class_name_tv).getParent();
        header.performClick();
        grades.expandGroup(0);
        grades.expandGroup(1);
        // In landscape the list is short, so selecting position 4 after expanding both groups
        // scrolls the header out of view, which the wait confirms.
        grades.setSelection(4);
        waitFor(() -> grades.getFirstVisiblePosition() > 0);
        // Unticking the class at position 4 must clear the header's tick even though the header
        // view is off screen.
        clickRow(grades, 4);
        assertEquals(View.INVISIBLE, header.findViewById(R.id.select_iv).getVisibility());
    }
}
