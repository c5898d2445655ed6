/*
 * Drives the teacher app's moral-education screens under Robolectric through AppHarness helpers,
 * seeding topics and entries straight into the server's State and then checking what the lists
 * show and what the forms write back. moral() is the common entry: it logs in, opens the home tile
 * and waits until the first page of week topics has loaded, so later row lookups find a populated
 * list. The seeding helpers and only() lock the State object while they touch it. Comment, like
 * and exposure entries are told apart by their type field, 0, 1 and 2. The paging tests rely on
 * pages of 10 rows, as their asserted counts show.
 */
package com.prisaria.jyxteacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.prisaria.jyxteacher.activity.moral.CommentListActivity;
import com.prisaria.jyxteacher.activity.moral.ExposureListActivity;
import com.prisaria.jyxteacher.activity.moral.ICommentActvity;
import com.prisaria.jyxteacher.activity.moral.ILikeActivity;
import com.prisaria.jyxteacher.activity.moral.LikeListActivity;
import com.prisaria.jyxteacher.adapter.ResInfoAdapter;
import com.prisaria.jyxteacher.bean.ImageMessageBody;
import com.prisaria.jyxteacher.bean.JYXMessage;
import com.prisaria.jyxteacher.bean.WeekTopic;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import schoolserver.State;

/** The moral-education jobs (week topics, comments, likes and exposures, statistics). */
public class MoralJobsTest extends AppHarness {

    /** Home tile 德育评价, then the week topics of its first tab once loaded. */
    private static Activity moral() {
        Activity home = login();
        click(home, R.id.home_evaluate_iv);
        Activity m = next(home);
        // count() is -1 while no adapter is attached, so the wait covers both an unset adapter and
        // an empty page. It only ends if the server already has at least one topic.
        waitFor(() -> count(topics(m)) > 0);
        return m;
    }

    private static ListView topics(Activity m) {
        return (ListView) m.findViewById(R.id.weektopic_lv);
    }

    /**
     * Returning -1 without an adapter keeps a list that has not been wired up yet from satisfying
     * a wait for count() == 0.
     */
    private static int count(ListView lv) {
        return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount();
    }

    /** Clicks the view, returns the intent of the screen it starts. */
    private static Intent opens(Activity a, View v) {
        v.performClick();
        // Robolectric removes the intent it returns from the queue of started activities, so
        // consecutive opens() calls each see the intent of their own click.
        return shadowOf(a).getNextStartedActivity();
    }

    /** SelectActivity: taps the class at classPos, then the given rows (0 = 全选), then 确定. */
    private static void pickStudents(Activity form, int classPos, int... rows) {
        // Callers must already have clicked the form's student-name field, which starts the
        // selection screen that next() picks up.
        Activity select = next(form);
        ListView classes = (ListView) select.findViewById(R.id.select_class_lv);
        ListView students = (ListView) select.findViewById(R.id.select_student_lv);
        // Waits for more rows than classPos so that the index exists; classPos 1 needs at least
        // two classes loaded.
        waitFor(() -> count(classes) > classPos);
        clickRow(classes, classPos);
        // The student list fills only after a class was tapped.
        waitFor(() -> count(students) > 0);
        for (int r : rows) {
            clickRow(students, r);
        }
        click(select, R.id.right_tv);
        // Hands the selection screen's result back to the form; the callers then wait for the
        // chosen names to appear in its name field.
        result(form, select);
    }

    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // 60 by 40 is the size served() looks for, so any picture shown at that size came from
        // these bytes.
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Whether iv shows a picture of png()'s size, as served. */
    private static boolean served(ImageView iv) {
        // A missing drawable or one that is not a bitmap counts as not yet served.
        Bitmap b = iv.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) iv.getDrawable()).getBitmap() : null;
        return b != null && b.getWidth() == 60 && b.getHeight() == 40;
    }

    /** Precondition: an entry on topic 3 (诚实守信周) made directly in the server state. */
    private static void entry(int type, double score, String students, String certify, String... images) {
        State s = server.state();
        // The lock keeps this seeding from overlapping the server reading or changing the same
        // State.
        synchronized (s) {
            State.Entry e = new State.Entry();
            e.type = type;
            e.score = score;
            e.topicId = "3";
            e.teacher = "wangfang";
            // Students are a comma list of ids, so "1001,1002" becomes two students.
            e.students = Arrays.asList(students.split(","));
            e.certify = certify;
            e.images = Arrays.asList(images);
            e.createdTime = "2016-03-22 09:30:00";
            s.entries.add(e);
            for (String img : images) {
                // Each image path also gets PNG bytes in the file map, so the app can fetch it
                // from the server.
                s.files.put(img, png());
            }
        }
    }

    /** Precondition: topic i (第i周话题) on the server. */
    private static void topic(int i) {
        synchronized (server.state()) {
            State.Topic t = new State.Topic();
            // The id is the week number as a string, so topic(16) gets id "16", which is the
            // TopicId the list later passes on.
            t.id = "" + i;
            t.week = i;
            t.title = "第" + i + "周话题";
            t.createdTime = "2016-04-01 08:00:00";
            server.state().topics.add(t);
        }
    }

    /** Drags the list up at its last row, then waits for that load to end. */
    private static void pullUp(ListView lv) {
        // Scrolls to the last row first, because the drag only loads more when the list is at its
        // end.
        lv.setSelection(lv.getCount() - 1);
        waitFor(() -> lv.getLastVisiblePosition() == lv.getCount() - 1);
        // Drags the parent view upward from y 300 to y 20.
        drag((View) lv.getParent(), 100, 300, 100, 20);
        // A footer row is shown while a page loads, so no footer means the load ended, whether or
        // not rows arrived.
        waitFor(() -> lv.getFooterViewsCount() == 0);
    }

    private static State.Entry only() {
        synchronized (server.state()) {
            // Fails the test unless exactly one entry exists, i.e. the form posted once.
            assertEquals(1, server.state().entries.size());
            return server.state().entries.get(0);
        }
    }

    @Test
    public void weekTopicsLoadByPageAndOpenTheirLists() throws Exception {
        // Adds 12 topics (weeks 4 to 15); with the topics already on the server the list reaches
        // 15 rows, of which the first page shows 10, newest week first.
        for (int i = 4; i <= 15; i++) {
            topic(i);
        }
        Activity m = moral();
        ListView lv = topics(m);
        assertEquals(10, count(lv));
        // shows() renders each text in brackets; the time is shown without seconds.
        assertEquals("[第15周话题] [2016-04-01 08:00] [评价] [点赞] [曝光] ", shows(row(lv, 0)));

        lv.setSelection(9);
        waitFor(() -> lv.getLastVisiblePosition() == 9);
        // Pulling up at row 9 fetches the second page, bringing the count from 10 to 15.
        drag((View) lv.getParent(), 100, 300, 100, 20);
        waitFor(() -> count(lv) == 15);
        assertEquals("文明礼貌周", ((WeekTopic.ListEntity) lv.getItemAtPosition(14)).getTitle());

        topic(16);
        // Pulling down reloads from the first page, so the count drops back to 10 and week 16
        // leads.
        pullDown((SwipeRefreshLayout) lv.getParent());
        waitFor(() -> count(lv) == 10 && "第16周话题".equals(((WeekTopic.ListEntity) lv.getItemAtPosition(0)).getTitle()));

        View r = row(lv, 0);
        // The comment list gets the topic's id and title; the like and exposure lists below get
        // the id and Type 1 or 2, the same numbers as the entry types.
        Intent comments = opens(m, r.findViewById(R.id.week_topic_comment_tv));
        assertEquals(CommentListActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("16", comments.getStringExtra("TopicId"));
        assertEquals("第16周话题", comments.getStringExtra("TopicTitle"));
        Intent likes = opens(m, r.findViewById(R.id.week_topic_like_tv));
        assertEquals(LikeListActivity.class.getName(), likes.getComponent().getClassName());
        assertEquals("16", likes.getStringExtra("TopicId"));
        assertEquals(1, likes.getIntExtra("Type", 0));
        Intent exposures = opens(m, r.findViewById(R.id.week_topic_exposure_tv));
        assertEquals(LikeListActivity.class.getName(), exposures.getComponent().getClassName());
        assertEquals("16", exposures.getStringExtra("TopicId"));
        assertEquals(2, exposures.getIntExtra("Type", 0));
    }

    @Test
    public void commentsShowIconAndWordingByScoreAndOpenTheirText() {
        // Scores 2, 4 and 6 select the wording and icon: 6 gives 非常棒 with icon_fcb, 4 gives 小能手
        // with icon_xnl, 2 gives 加油哦 with icon_yyy.
        entry(0, 2, "1001", "上课认真听讲");
        entry(0, 4, "1002", "主动帮助同学");
        entry(0, 6, "1003", "拾金不昧");
        Activity m = moral();
        row(topics(m), 0).findViewById(R.id.week_topic_comment_tv).performClick();
        Activity list = next(m);
        ListView lv = (ListView) list.findViewById(R.id.comment_lv);
        waitFor(() -> count(lv) == 3);
        // Rows come in reverse order of insertion, numbered from 1, and student ids are shown as
        // names.
        assertEquals("[非常棒] [王小刚] [2016-03-22 09:30] [1. 拾金不昧] ", shows(row(lv, 0)));
        assertEquals("[小能手] [李小红] [2016-03-22 09:30] [2. 主动帮助同学] ", shows(row(lv, 1)));
        assertEquals("[加油哦] [张小明] [2016-03-22 09:30] [3. 上课认真听讲] ", shows(row(lv, 2)));
        int[] icons = {R.mipmap.icon_fcb, R.mipmap.icon_xnl, R.mipmap.icon_yyy};
        for (int i = 0; i < 3; i++) {
            ImageView iv = (ImageView) row(lv, i).findViewById(R.id.comment_item_iv);
            // Robolectric records which resource a drawable was created from, so the icon is
            // checked by resource id.
            assertEquals(icons[i], shadowOf(iv.getDrawable()).getCreatedFromResId());
        }

        // Tapping a row opens a detail screen with that row's full text.
        clickRow(lv, 1);
        Activity detail = next(list);
        assertEquals("主动帮助同学", text(detail, R.id.comment_detail_tv));
    }

    @Test
    public void commentIsSentForTheWholeClassAndListed() {
        Activity m = moral();
        row(topics(m), 0).findViewById(R.id.week_topic_comment_tv).performClick();
        Activity list = next(m);
        ListView lv = (ListView) list.findViewById(R.id.comment_lv);
        // Waits until the adapter exists and the topic's list has come back empty.
        waitFor(() -> count(lv) == 0);
        click(list, R.id.right_tv);
        Activity form = next(list);
        // The comment field starts out filled with the topic's title.
        assertEquals("诚实守信周", text(form, R.id.i_comment_et));

        click(form, R.id.i_comment_name_et);
        // Class 0, row 0 (全选) selects every student of the class, listed comma-separated.
        pickStudents(form, 0, 0);
        waitFor(() -> text(form, R.id.i_comment_name_et).equals("张小明,李小红,王小刚"));
        // The second score button posts score 4, which the list then shows as 小能手.
        click(form, R.id.i_comment_score_rb2);
        click(form, R.id.i_comment_btn);
        result(list, form);
        assertEquals("评价成功", toast());
        State.Entry e = only();
        assertEquals(0, e.type);
        assertEquals("3", e.topicId);
        // Students are stored as ids in list order.
        assertEquals(List.of("1001", "1002", "1003"), e.students);
        assertEquals(4.0, e.score, 0);

        waitFor(() -> count(lv) == 1);
        assertTrue(shows(row(lv, 0)).startsWith("[小能手] [张小明,李小红,王小刚] "));
    }

    @Test
    public void likesShowTheirImagesAndOpenTheirDetail() {
        // A like with two images: the row shows them in the first two image views and hides the
        // third.
        entry(1, 2, "1001,1002", "帮老师搬书", "up/900.png", "up/901.png");
        Activity m = moral();
        row(topics(m), 0).findViewById(R.id.week_topic_like_tv).performClick();
        Activity list = next(m);
        assertEquals("点赞台", text(list, R.id.title_tv));
        ListView lv = (ListView) list.findViewById(R.id.comment_lv);
        waitFor(() -> count(lv) == 1);
        View r = row(lv, 0);
        // Student names and time share one text, separated by two spaces.
        assertEquals("[诚实守信周] [张小明,李小红  2016-03-22 09:30] ", shows(r));
        ImageView iv1 = (ImageView) r.findViewById(R.id.comment_iv_1);
        ImageView iv2 = (ImageView) r.findViewById(R.id.comment_iv_2);
        waitFor(() -> served(iv1) && served(iv2));
        assertEquals(View.VISIBLE, r.findViewById(R.id.like_item_img_layout1).getVisibility());
        assertEquals(View.INVISIBLE, r.findViewById(R.id.comment_iv_3).getVisibility());

        clickRow(lv, 0);
        Activity detail = next(list);
        assertEquals("点赞详情", text(detail, R.id.title_tv));
        assertEquals("帮老师搬书", text(detail, R.id.like_detail_tv));
        assertEquals(3, ((ViewGroup) detail.findViewById(R.id.like_detail_ll)).getChildCount());
    }

    @Test
    public void exposureIsPostedWithStudentsAndImages() throws Exception {
        Activity m = moral();
        row(topics(m), 0).findViewById(R.id.week_topic_exposure_tv).performClick();
        Activity list = next(m);
        assertEquals("曝光台", text(list, R.id.title_tv));
        ListView lv = (ListView) list.findViewById(R.id.comment_lv);
        waitFor(() -> count(lv) == 0);
        click(list, R.id.right_tv);
        Activity form = next(list);
        assertEquals("曝光内容", text(form, R.id.ilike_tip1_tv));

        type(form, R.id.i_like_content_et, "课间追跑打闹");
        click(form, R.id.ilike_student_name_et);
        // Row 0 is 全选, so row 2 is the second student of class 1, posted as id 1102.
        pickStudents(form, 1, 2);
        waitFor(() -> text(form, R.id.ilike_student_name_et).equals("陈小军"));
        pickImage(form, R.id.like_img_iv, png());
        pickImage(form, R.id.like_img_iv, png());
        GridView grid = (GridView) form.findViewById(R.id.i_like_list);
        waitFor(() -> grid.getChildCount() == 2);
        // Long-clicking a grid image asks for confirmation; confirming removes it, leaving one of
        // the two images.
        grid.getChildAt(0).findViewById(R.id.like_grid_iv).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confim_tv).performClick();
        waitFor(() -> grid.getAdapter().getCount() == 1);

        click(form, R.id.i_like_comment_btn);
        result(list, form);
        assertEquals("提交成功", toast());
        State.Entry e = only();
        assertEquals(2, e.type);
        assertEquals("3", e.topicId);
        assertEquals(List.of("1102"), e.students);
        assertEquals("课间追跑打闹", e.certify);
        // Only the image left in the grid is posted, and its uploaded bytes are stored under the
        // path the entry names.
        assertEquals(1, e.images.size());
        assertTrue(server.state().files.get(e.images.get(0)).length > 0);

        waitFor(() -> count(lv) == 1);
        assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.comment_iv_1).getVisibility());
    }

    @Test
    public void formsRefuseWhatIsMissing() throws Exception {
        // The form is opened directly with a lower-case "topicId" extra, not through the topic
        // list.
        Activity comment = open(ICommentActvity.class, new Intent().putExtra("topicId", "3"));
        // The checks run in order: a missing score is reported before a missing student.
        click(comment, R.id.i_comment_btn);
        assertEquals("请选择评分", toast());
        click(comment, R.id.i_comment_score_rb1);
        click(comment, R.id.i_comment_btn);
        assertEquals("请输入评价学生姓名", toast());

        Activity exposures = open(ExposureListActivity.class);
        click(exposures, R.id.right_tv);
        Activity form = next(exposures);
        assertEquals("曝光内容", text(form, R.id.ilike_tip1_tv));
        click(form, R.id.i_like_comment_btn);
        assertEquals("请输入曝光内容", toast());
        // Whitespace-only content gets its own message, different from an empty field.
        type(form, R.id.i_like_content_et, "   ");
        click(form, R.id.i_like_comment_btn);
        assertEquals("曝光内容不能为空", toast());
        type(form, R.id.i_like_content_et, "乱扔垃圾");
        click(form, R.id.i_like_comment_btn);
        assertEquals("请输入曝光学生姓名", toast());

        // Nine images is the limit; a tenth tap shows a toast and starts no picker.
        for (int i = 0; i < 9; i++) {
            pickImage(form, R.id.like_img_iv, png());
        }
        click(form, R.id.like_img_iv);
        assertEquals("最多9张图片", toast());
        assertNull(shadowOf(form).getNextStartedActivity());
        // None of the refused submissions reached the server.
        synchronized (server.state()) {
            assertTrue(server.state().entries.isEmpty());
        }
    }

    @Test
    public void statisticsTabLoadsTheServersAddress() {
        Activity m = moral();
        click(m, R.id.moral_statistics_rl);
        // The web view may appear only after the tab is shown, so the wait covers both its
        // presence and the URL it last loaded.
        waitFor(() -> m.findViewById(R.id.satistics_webview) != null
                && "https://school.example.com/".equals(shadowOf((WebView) m.findViewById(R.id.satistics_webview)).getLastLoadedUrl()));
        assertEquals(View.VISIBLE, m.findViewById(R.id.moral_statistics_tip_iv).getVisibility());
    }

    /** Past the last page nothing loads, and topics added later load at the next pull-up. */
    @Test
    public void weekTopicsPastTheLastPageLoadOnceAdded() {
        // Seven new topics plus those already present make exactly one full page of 10, so the
        // first pull-up finds nothing more.
        for (int i = 4; i <= 10; i++) {
            topic(i);
        }
        ListView lv = topics(moral());
        waitFor(() -> count(lv) == 10);
        pullUp(lv);
        // Five more topics arrive after the empty pull-up, and the next pull-up must still fetch
        // them, bringing the count to 15.
        for (int i = 11; i <= 15; i++) {
            topic(i);
        }
        pullUp(lv);
        waitFor(() -> count(lv) == 15);
    }

    /** Past the last page nothing loads, and comments added later load at the next pull-up. */
    @Test
    public void commentsPastTheLastPageLoadOnceAdded() {
        // Ten comments fill the first page exactly.
        for (int i = 0; i < 10; i++) {
            entry(0, 2, "1001", "评价" + i);
        }
        Activity m = moral();
        row(topics(m), 0).findViewById(R.id.week_topic_comment_tv).performClick();
        ListView lv = (ListView) next(m).findViewById(R.id.comment_lv);
        waitFor(() -> count(lv) == 10);
        pullUp(lv);
        for (int i = 10; i < 15; i++) {
            entry(0, 2, "1001", "评价" + i);
        }
        pullUp(lv);
        waitFor(() -> count(lv) == 15);
    }

    /** An image without a local file yet (a received one) shows its thumbnail in the form's grid. */
    @Test
    public void formImageWithoutLocalFileShowsItsThumbnail() {
        Activity form = open(ILikeActivity.class);
        GridView grid = (GridView) form.findViewById(R.id.i_like_list);
        // A received image message carries only a thumbnail address and no local file.
        JYXMessage image = new JYXMessage(JYXMessage.Type.IMAGE, JYXMessage.Status.SUCCESS, JYXMessage.Direct.RECEIVE);
        ImageMessageBody body = new ImageMessageBody();
        // The thumbnail points at the server's up/900.png, the key under which the bytes are
        // stored next.
        body.setThumbnailUrl("https://" + server.address() + "/up/900.png");
        image.setBody(body);
        server.state().files.put("up/900.png", png());
        ((ResInfoAdapter) grid.getAdapter()).addItem(image);
        ((ResInfoAdapter) grid.getAdapter()).refresh();
        // The grid must show the picture fetched from the thumbnail address.
        waitFor(() -> grid.getChildCount() == 1 && served((ImageView) grid.getChildAt(0).findViewById(R.id.like_grid_iv)));
    }
}
