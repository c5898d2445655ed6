package com.prisaria.jyxteacher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.prisaria.jyxteacher.activity.MainActivity;
import com.prisaria.jyxteacher.activity.homework.AddRecipientActivity;
import com.prisaria.jyxteacher.activity.homework.HomeWorkDetailActivity2;
import com.prisaria.jyxteacher.activity.homework.HomeWorkListActivity;
import com.prisaria.jyxteacher.activity.homework.HomeworkCorrectActivity;
import com.prisaria.jyxteacher.activity.homework.SubmitCorrectActivity;
import com.prisaria.jyxteacher.activity.message.AssignMessageActivity;
import com.prisaria.jyxteacher.bean.HomeWork;
import com.prisaria.jyxteacher.bean.ImageMessageBody;
import com.prisaria.jyxteacher.bean.JYXMessage;
import com.prisaria.jyxteacher.widget.JYXPieChartView;
import com.prisaria.jyxteacher.widget.JYXVoiceRecordView;
import com.prisaria.jyxteacher.widget.piechart.PieData;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import schoolserver.State;

/**
 * The homework jobs from the home tile 学生作业 (list, delete, detail with charts,
 * correcting, assigning with attachments) on the school-server stand-in.
 */
public class HomeworkJobsTest extends AppHarness {

    /**
     * Content of the homework in the server's seed (id 1). With ten more notices added it is the
     * eleventh entry, so it only appears once page 2 loads.
     */
    private static final String SEED = "朗读课文《春晓》并录音，拍下练习册第5页上传。";

    /** Bottom loads page 2, then 无更多数据; pull-down reloads page 1; the title filter reloads by state. */
    @Test
    public void listPagesRefreshesAndFilters() throws Exception {
        // Nine notices (ids 102 to 110) plus id 200 below and the seed make 11, one more than the
        // first page of 10.
        for (int i = 2; i <= 10; i++) {
            homework(100 + i, "作业" + i, List.of("1001"));
        }
        // Both students posted, graded 1 and 3, so the row shows 已提交：2 已批改：2 and it is the only
        // match for the 已批改 filter.
        homework(200, "已批改", List.of("1101", "1102"), 1, 3);
        HomeWorkListActivity list = homeworkList();
        ListView lv = (ListView) list.findViewById(R.id.homework_list);
        View refresh = list.findViewById(R.id.refreshLayout);
        waitFor(() -> contents(lv).size() == 10 && lv.getChildCount() > 0);
        assertEquals("[一年级二班] [2016-03-21 08:00] [已批改] [总人数：2] [已提交：2] [已批改：2] ", shows(lv.getChildAt(0)));

        // Scroll to the last row, then drag the finger upward from 80% to 20% of the height, which
        // loads the next page.
        lv.setSelection(9);
        waitFor(() -> lv.getLastVisiblePosition() == 9);
        drag(refresh, 100, refresh.getHeight() * 0.8f, 100, refresh.getHeight() * 0.2f);
        waitFor(() -> contents(lv).size() == 11);
        assertEquals(SEED, contents(lv).get(10));
        // At the real end of the list a second drag finds nothing more and shows 无更多数据.
        waitFor(() -> lv.getLastVisiblePosition() == lv.getCount() - 1);
        drag(refresh, 100, refresh.getHeight() * 0.8f, 100, refresh.getHeight() * 0.2f);
        waitForToast("无更多数据");

        // Notice 300 shows only after the pull-down reloads page 1, which leaves 10 entries again.
        homework(300, "新作业", List.of("1002"));
        pullDown((SwipeRefreshLayout) refresh);
        waitFor(() -> contents(lv).size() == 10 && contents(lv).get(0).equals("新作业"));

        // Row 2 of the filter popup is 已批改作业; row 1 is 未批改作业 and leaves out the graded notice.
        filter(list, 2);
        waitFor(() -> contents(lv).equals(List.of("已批改")));
        assertEquals("已批改作业", text(list, R.id.message_title_tv));
        filter(list, 1);
        waitFor(() -> contents(lv).size() == 10);
        assertFalse(contents(lv).contains("已批改"));
    }

    /** Swiping a row left reveals the delete item; tapping it deletes on the server and drops the row. */
    @Test
    public void swipeDeletesHomework() {
        // With the seed the list has two rows.
        homework(100, "要删除的作业", List.of("1001"));
        HomeWorkListActivity list = homeworkList();
        ListView lv = (ListView) list.findViewById(R.id.homework_list);
        waitFor(() -> contents(lv).size() == 2 && lv.getChildCount() == 2);
        ViewGroup row = (ViewGroup) lv.getChildAt(0);
        float y = row.getTop() + row.getHeight() / 2f;
        drag(lv, lv.getWidth() * 0.9f, y, lv.getWidth() * 0.2f, y);
        // Child 1 of the row is the swipe menu; its first child is the delete item.
        View menu = row.getChildAt(1);
        assertEquals(View.VISIBLE, menu.getVisibility());
        ((ViewGroup) menu).getChildAt(0).performClick();
        waitForToast("删除成功");
        assertEquals(List.of(SEED), contents(lv));
        // Only the seed (id 1) is left on the server.
        synchronized (server.state()) {
            assertEquals(List.of(1), server.state().notices.stream().map(n -> n.id).collect(Collectors.toList()));
        }
    }

    /** 7 of 8 posted (3 good, 3 average, 1 poor): counts, both pie charts, then the content page. */
    @Test
    public void detailShowsCountsChartsAndContent() throws Exception {
        // addStudents gives eight students; seven grades go to the first seven, so one has not
        // posted. Shares: 7/8 = 87.5% and 1/8 = 12.5% show as 88 and 12; 3/8, 3/8, 1/8, 1/8 show
        // as 38, 37, 13, 12, which totals 100.
        homework(100, "背诵《静夜思》", addStudents(1004, 1008), 1, 1, 1, 2, 2, 2, 3);
        HomeWorkDetailActivity2 detail = detail();
        ViewGroup pies = (ViewGroup) detail.findViewById(R.id.pie_chart_root);
        assertEquals("[一年级一班] [2016-03-21 08:00] [背诵《静夜思》] [查看作业内容 >] ",
                shows(detail.findViewById(R.id.title_layout)));
        assertEquals("学生总数：8 总人数：8 已提交：7 已批改：7", text(detail, R.id.pie_title_tv) + " " + text(detail, R.id.total_tv)
                + " " + text(detail, R.id.posted_tv) + " " + text(detail, R.id.corrected_tv));
        // slices prints each colour as #RRGGBB.
        assertEquals(List.of("已提交 7人 88% #4CAF50", "未提交 1人 12% #9E9E9E"), slices(pies.getChildAt(0)));
        assertEquals(List.of("优秀 3人 38% #2196F3", "良好 3人 37% #FFC107", "待提高 1人 13% #F44336",
                "未提交 1人 12% #9E9E9E"), slices(pies.getChildAt(1)));

        click(detail, R.id.title_layout);
        Activity web = next(detail);
        // The content page loads the homework text as data into the web view.
        assertEquals("背诵《静夜思》", shadowOf((WebView) web.findViewById(R.id.detail_webview)).getLastLoadDataWithBaseURL().data);
    }

    /** A homework with no students: both charts are drawn, all of them 未提交. */
    @Test
    public void detailOfHomeworkWithoutStudents() throws Exception {
        // With no students, 0 posted gives 0% and 未提交 takes 100%.
        homework(100, "无人作业", List.of());
        ViewGroup pies = (ViewGroup) detail().findViewById(R.id.pie_chart_root);
        assertEquals(List.of("已提交 0人 0% #4CAF50", "未提交 0人 100% #9E9E9E"), slices(pies.getChildAt(0)));
    }

    /** 1 good and 1 poor of 8 both round up to 13%; with 25% posted the shares still total 100. */
    @Test
    public void detailSharesRoundingUpStillTotal100() throws Exception {
        // Two shares of 12.5% shown as 13 and 13 next to 75% would total 101; the chart shows 13,
        // 0, 12, 75, which totals 100.
        homework(100, "背诵《静夜思》", addStudents(1004, 1008), 1, 3);
        ViewGroup pies = (ViewGroup) detail().findViewById(R.id.pie_chart_root);
        assertEquals(List.of("优秀 1人 13% #2196F3", "良好 0人 0% #FFC107", "待提高 1人 12% #F44336",
                "未提交 6人 75% #9E9E9E"), slices(pies.getChildAt(1)));
    }

    /** The grid loads both pages; a posted student opens image, voice and video; grading changes the badge. */
    @Test
    public void correctingGradesAPostedHomework() {
        // Twelve students in all for the seed notice; a count of 12 in the grid means both pages
        // were loaded.
        List<String> all = addStudents(1004, 1012);
        synchronized (server.state()) {
            server.state().notices.get(0).students = all;
        }
        HomeWorkListActivity list = homeworkList();
        ListView lv = (ListView) list.findViewById(R.id.homework_list);
        waitFor(() -> lv.getChildCount() == 1);
        clickRow(lv, 0);
        HomeWorkDetailActivity2 detail = next(list);
        click(detail, R.id.correcting_btn);
        HomeworkCorrectActivity correct = next(detail);
        // student_view contains the grid, so grid searches its views for the first RecyclerView.
        RecyclerView grid = grid(correct.findViewById(R.id.student_view));
        waitFor(() -> grid.getAdapter().getItemCount() == 12 && grid.getChildCount() > 1);
        // The first student has posted but is not graded yet, so it shows the icon_pg badge.
        assertEquals(R.mipmap.icon_pg, badge(grid));

        tap(grid, 1);
        // Cell 1 belongs to a student who has not posted, so tapping it only shows a toast.
        assertEquals("作业未提交", toast());
        tap(grid, 0);
        SubmitCorrectActivity submit = next(correct);
        ListView media = (ListView) submit.findViewById(R.id.list);
        waitFor(() -> media.getCount() == 3);
        assertEquals(List.of(JYXMessage.Type.IMAGE, JYXMessage.Type.VOICE, JYXMessage.Type.VIDEO), IntStream.range(0, 3)
                .mapToObj(i -> ((JYXMessage) media.getItemAtPosition(i)).getType()).collect(Collectors.toList()));
        // The thumbnail URL is built from the server address with https.
        assertEquals("https://" + server.address() + "/media/homework.png",
                ((ImageMessageBody) ((JYXMessage) media.getItemAtPosition(0)).getBody()).getThumbnailUrl());
        // Choosing 待提高 stores grade 3 on the server, as checked below.
        click(submit, R.id.poor_radio);
        click(submit, R.id.correcting_btn);
        waitForToast("批改成功");
        synchronized (server.state()) {
            assertEquals(3, server.state().notices.get(0).posted.get(0).grade);
        }
        // Handing the result back makes the grid show the graded badge.
        result(correct, submit);
        assertEquals(R.mipmap.icon_pg_ok, badge(grid));
    }

    /**
     * 发布作业 to class 二班 and student 李小红 (张小明 picked and dropped again) with text, a gallery image, a
     * photo, a video and a voice clip; a grade without classes adds no row.
     */
    @Test
    public void assigningUploadsTextAndAttachments() throws Exception {
        // A grade with no classes; the recipient list still shows three rows below.
        State.Grade empty = new State.Grade();
        empty.name = "三年级";
        empty.classes = List.of();
        synchronized (server.state()) {
            server.state().grades.add(empty);
        }
        HomeWorkListActivity list = homeworkList();
        ListView lv = (ListView) list.findViewById(R.id.homework_list);
        waitFor(() -> contents(lv).size() == 1);
        click(list, R.id.right_tv);
        AssignMessageActivity assign = next(list);

        click(assign, R.id.add_iv);
        AddRecipientActivity to = next(assign);
        ListView classes = (ListView) to.findViewById(R.id.recipient_list);
        waitFor(() -> classes.getChildCount() == 3);
        // Picking row 1, student 1 a second time drops the student the first pick added (张小明).
        pick(to, classes, 2, 0);
        pick(to, classes, 1, 1);
        pick(to, classes, 1, 1);
        pick(to, classes, 1, 2);
        click(to, R.id.right_tv);
        result(assign, to);
        assertEquals("接收人：二班 李小红 ", text(assign, R.id.recipient_tv));
        type(assign, R.id.content_et, "完成练习册第6页");

        // Mounted external storage and a media store provider let the app store and scan captured
        // files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaStoreStub.class, MediaStore.AUTHORITY);
        byte[] png = resource("/media/homework.png");
        byte[] mp4 = resource("/media/homework.mp4");
        // Voice bytes that start with the AMR file header.
        byte[] amr = "#!AMR\n voice".getBytes();
        pickImage(assign, R.id.img_iv, png);
        click(assign, R.id.camera_iv);
        // The camera is answered by writing the PNG where the capture intent points.
        answerCapture(assign, png);
        click(assign, R.id.vedio_iv);
        Activity recorder = next(assign);
        // The video recorder's capture is answered the same way, then its result goes back to the
        // assign screen.
        answerCapture(recorder, mp4);
        result(assign, recorder);
        click(assign, R.id.talk_iv);
        Dialog talk = ShadowDialog.getLatestDialog();
        View button = talk.findViewById(R.id.pressToTalkBtn);
        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        assertEquals("正在录音，松开结束", ((TextView) talk.findViewById(R.id.record_status_tv)).getText().toString());
        // No microphone records here, so the test writes the clip into the file the voice view
        // records to.
        Field clip = JYXVoiceRecordView.class.getDeclaredField("mVoiceFile");
        clip.setAccessible(true);
        Files.write(((File) clip.get(talk)).toPath(), amr);
        // The clock moves 1.5 s between press and release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        touch(button, MotionEvent.ACTION_UP, 10, 10);
        assertFalse(talk.isShowing());

        click(assign, R.id.submit_homework_btn);
        waitForToast("发送成功");
        State.Notice sent;
        synchronized (server.state()) {
            sent = server.state().notices.get(server.state().notices.size() - 1);
            assertEquals("完成练习册第6页", sent.content);
            // Class 二班's two students, then 李小红.
            assertEquals(List.of("1101", "1102", "1002"), sent.students);
            assertEquals(List.of(".jpg", ".jpg", ".mp4", ".amr"),
                    sent.files.stream().map(f -> f.substring(f.lastIndexOf('.'))).collect(Collectors.toList()));
            // Byte 1 of a JPEG file is 0xD8 (the FF D8 start marker), so both images were uploaded
            // as JPEG even though a PNG was given.
            for (int i = 0; i < 2; i++) {
                assertEquals((byte) 0xD8, server.state().files.get(sent.files.get(i))[1]);
            }
            assertArrayEquals(mp4, server.state().files.get(sent.files.get(2)));
            assertArrayEquals(amr, server.state().files.get(sent.files.get(3)));
        }
        // With the result handed back the list reloads, newest first.
        result(list, assign);
        waitFor(() -> contents(lv).equals(List.of("完成练习册第6页", SEED)));
    }

    /** Opens the first homework's detail once both charts are drawn. */
    private static HomeWorkDetailActivity2 detail() {
        HomeWorkListActivity list = homeworkList();
        ListView lv = (ListView) list.findViewById(R.id.homework_list);
        // Two rows: the seed and the notice the test added.
        waitFor(() -> lv.getChildCount() == 2);
        clickRow(lv, 0);
        HomeWorkDetailActivity2 detail = next(list);
        ViewGroup pies = (ViewGroup) detail.findViewById(R.id.pie_chart_root);
        // Both charts are drawn only once the detail has loaded.
        waitFor(() -> pies.getChildCount() == 2);
        return detail;
    }

    /** The app's start: server screen, login, home, tile 学生作业. */
    private static HomeWorkListActivity homeworkList() {
        MainActivity home = serverLogin("wangfang", "123456");
        click(home, R.id.home_work_iv);
        return next(home);
    }

    /**
     * Grades go to the first students in order; posted ids are id * 100 + i, e.g. 10000 and 10001
     * for notice 100.
     */
    private static void homework(int id, String content, List<String> students, int... grades) {
        State.Notice n = new State.Notice();
        n.id = id;
        n.homework = true;
        n.teacher = "wangfang";
        n.content = content;
        n.createdTime = "2016-03-21 08:00:00";
        n.classIds = List.of();
        n.students = students;
        for (int i = 0; i < grades.length; i++) {
            State.Posted p = new State.Posted();
            p.id = id * 100 + i;
            p.student = students.get(i);
            p.grade = grades[i];
            n.posted.add(p);
        }
        synchronized (server.state()) {
            server.state().notices.add(n);
        }
    }

    /** Adds students from..to to class 一年级一班 and returns the seed's three and the new numbers. */
    private static List<String> addStudents(int from, int to) {
        // The seed's three students of class 101 come first in the returned list.
        List<String> numbers = new ArrayList<>(List.of("1001", "1002", "1003"));
        synchronized (server.state()) {
            for (int i = from; i <= to; i++) {
                server.state().addStudent("101", String.valueOf(i), "学生" + i);
                numbers.add(String.valueOf(i));
            }
        }
        return numbers;
    }

    private static List<String> contents(ListView lv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getCount(); i++) {
            // Only homework entries count; any other adapter item is skipped.
            if (lv.getItemAtPosition(i) instanceof HomeWork.ListEntity) {
                out.add(((HomeWork.ListEntity) lv.getItemAtPosition(i)).getCotent());
            }
        }
        return out;
    }

    /** Opens the title filter and chooses row i (0 all, 1 未批改作业, 2 已批改作业). */
    private static void filter(HomeWorkListActivity list, int i) {
        ((ListView) popup(list, R.id.title_layout).getContentView()).performItemClick(null, i, 0);
    }

    /** Plays the device's media store: a scanned file keeps its file:// Uri. */
    public static class MediaStoreStub extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        /**
         * Returning true lets the provider start; the other operations are not used by these
         * tests.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Label, value text, percent and colour of each slice of a JYXPieChartView. */
    @SuppressWarnings("unchecked")
    private static List<String> slices(View chart) throws ReflectiveOperationException {
        Field data = JYXPieChartView.class.getDeclaredField("mData");
        data.setAccessible(true);
        // Masking with 0xFFFFFF drops the alpha, so 0xFF4CAF50 prints as #4CAF50.
        return ((List<PieData>) data.get(chart)).stream().map(d -> d.getLabel() + " " + d.getValueText() + " "
                + d.getPercent() + "% " + String.format("#%06X", d.getColor() & 0xFFFFFF)).collect(Collectors.toList());
    }

    private static RecyclerView grid(View v) {
        RecyclerView found = v instanceof RecyclerView ? (RecyclerView) v : null;
        // Depth-first search that stops at the first RecyclerView found; null when there is none.
        for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found = grid(((ViewGroup) v).getChildAt(i));
        }
        return found;
    }

    private static void tap(RecyclerView grid, int position) {
        // The click listener sits on the cell's image view, not on the cell itself.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.image).performClick();
    }

    /** The badge resource of the first student. */
    private static int badge(RecyclerView grid) {
        // Wait for layout so the view holder shows the rebound badge.
        waitFor(() -> !grid.isLayoutRequested());
        // getCreatedFromResId gives the drawable's resource id to compare with R.mipmap.
        return shadowOf(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_2).getBackground())
                .getCreatedFromResId();
    }

    /** Chooses student row s of class row c in the recipient pickers. */
    private static void pick(AddRecipientActivity to, ListView classes, int c, int s) {
        clickRow(classes, c);
        Activity picker = next(to);
        ListView students = (ListView) picker.findViewById(R.id.recipient_list);
        // More than one child means the students have loaded.
        waitFor(() -> students.getChildCount() > 1);
        clickRow(students, s);
        click(picker, R.id.right_tv);
        // The picker's result goes back to the class list, which keeps the choices.
        result(to, picker);
    }

    /** Plays the camera: writes the bytes where the capture intent asks and answers OK. */
    private static void answerCapture(Activity a, byte[] bytes) throws Exception {
        Intent capture = shadowOf(a).getNextStartedActivity();
        // EXTRA_OUTPUT is the file path the app chose; the answer carries no data because the app
        // reads that file.
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(out.getPath()).toPath(), bytes);
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
    }
}
