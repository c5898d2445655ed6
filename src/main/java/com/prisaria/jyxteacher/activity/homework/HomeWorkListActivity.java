/*
 * Lists the teacher's homework notices page by page: pull-to-refresh reloads from page 1, and
 * scrolling to the end loads the next page. getData is the single loader. It tracks the next page
 * number and the server's page count, clears the adapter on a top refresh and appends otherwise,
 * and stops the matching spinner on every outcome. Changing the dropdown filter reloads the list,
 * as does returning OK from the assign screen. Rows open the detail screen with their fields as
 * extras, and a swipe menu deletes a notice on the server before dropping its row.
 */
package com.prisaria.jyxteacher.activity.homework;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.hyphenate.util.DensityUtil;
import com.prisaria.jyxteacher.R;
import com.prisaria.jyxteacher.activity.message.AssignMessageActivity;
import com.prisaria.jyxteacher.adapter.HomeworkListAdapter;
import com.prisaria.jyxteacher.base.BaseActivity;
import com.prisaria.jyxteacher.bean.HomeWork;
import com.prisaria.jyxteacher.bean.HomeWorkScreening;
import com.prisaria.jyxteacher.bean.ServiceResult;
import com.prisaria.jyxteacher.net.Api;
import com.prisaria.jyxteacher.net.NetUtils;
import com.prisaria.jyxteacher.widget.HomeWorkSelectView;
import com.prisaria.jyxteacher.widget.MyToast;
import com.prisaria.jyxteacher.widget.RefreshLayout;
import com.prisaria.jyxteacher.widget.SimpleSwipeMenuListView;

import java.util.ArrayList;

/*
* 作业列表
 */
public class HomeWorkListActivity extends BaseActivity {
    /**
     * Request code for the assign screen; onActivityResult reloads only for this code with
     * RESULT_OK.
     */
    public static final int REQUEST_CODE_ASSIGN = 10;
    private HomeworkListAdapter adapter;
    private RefreshLayout mRefreshLayout;
    /**
     * Next page for load-more: 2 after a top refresh, page + 1 after each appended page, and
     * unchanged on failure so the same page is retried.
     */
    private int mPageNo = 1;
    /**
     * Stays -1 until the first successful reply; while it is -1, the end-of-list check in getData
     * is skipped.
     */
    private int pageCount = -1;
    private int startPage = 1;
    private TextView messageTitle;
    /**
     * Filter id sent with every list request; "0" differs from both dropdown ids "1" and "2", so
     * choosing either one triggers a reload.
     */
    private String correctedFilter = "0";
    private HomeWorkSelectView homeWorkSelectView = null;
    private SwipeMenuListView listView;
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_homework_list);
        SimpleSwipeMenuListView homeworklist = (SimpleSwipeMenuListView) findViewById(R.id.homework_list);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Sets the spinner's end position 48dp below the top, converted to pixels for this screen.
        mRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources()
                        .getDisplayMetrics()));
        mRefreshLayout.setColorSchemeResources(R.color.main_blue, R.color.bg3);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always restarts at page 1 and bypasses the no-more-data check.
                getData(startPage, true);
            }
        });
        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more asks for mPageNo, which getData turns away once it passes the page
                // count.
                getData(mPageNo, false);
            }
        });
        messageTitle = (TextView) findViewById(R.id.message_title_tv);
        messageTitle.setText(getResources().getString(R.string.all_class));
        findViewById(R.id.title_layout).setOnClickListener(this);
        adapter = new HomeworkListAdapter(this);
        homeworklist.setAdapter(adapter);
        homeworklist.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Extra keys and types must match what HomeWorkDetailActivity2 reads in
                        // its setContentView.
                        Intent intent = new Intent(HomeWorkListActivity.this, HomeWorkDetailActivity2.class);
                        intent.putExtra("SENDTO", adapter.getItem(position).getSentTo());
                        intent.putExtra("TIME", adapter.getItem(position).getCreatedTime());
                        intent.putExtra("CONTENT", adapter.getItem(position).getCotent());
                        intent.putExtra("TOTAL", adapter.getItem(position).getCount().getTotal());
                        intent.putExtra("POSTED", adapter.getItem(position).getCount().getPosted());
                        intent.putExtra("CORRECTED", adapter.getItem(position).getCount().getCorrected());
                        intent.putExtra("NOTICEID", adapter.getItem(position).getNoticeId());
                        startActivity(intent);
                    }
                }
        );

        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(DensityUtil.dip2px(HomeWorkListActivity.this, 90));
                // set a icon
                deleteItem.setIcon(R.mipmap.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        homeworklist.setMenuCreator(creator);
        // index is the item's position in the menu built by creator; delete is its only item, at
        // 0.
        homeworklist.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                       deleteHomework(position);
                        break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });

    }

    /**
     * The row is removed locally only after the server confirms, by the item captured at swipe
     * time. The list is not reloaded.
     */
    private void deleteHomework(final int position){
        // The row is looked up now, from the same list the adapter shows, so the server call uses
        // this notice's id.
        final HomeWork.ListEntity item = adapter.getData().get(position);
        Api.getDeleteHomewoek(this, ServiceResult.class, item.getNoticeId(), new NetUtils.NetCallBack<ServiceResult>() {
            @Override
            public void success(ServiceResult rspData) {
                if(rspData.isSuccess()){
                    MyToast.show(HomeWorkListActivity.this, "删除成功");
                    adapter.getData().remove(item);
                    adapter.notifyDataSetChanged();
                }else{
                    MyToast.show(HomeWorkListActivity.this, rspData.getMessage());
                }
            }

            @Override
            public void failed(String msg) {
                MyToast.show(HomeWorkListActivity.this, "删除失败，请重试");
            }
        });
    }

    @Override
    protected void initView() {
        initToolBar(true, false, true, true, true, false, false);
        mTitleTv.setText(R.string.student_homework);
        mRightTv.setText(R.string.assign_homework);
        // The spinner is switched on by hand because calling getData does not trigger the refresh
        // gesture; getData's callbacks switch it off.
        mRefreshLayout.setRefreshing(true);
        getData(startPage, true);
        ArrayList<HomeWorkScreening> list = new ArrayList<HomeWorkScreening>();
        // The second argument is the filter id that becomes correctedFilter when chosen.
        list.add(new HomeWorkScreening("未批改作业", "1"));
        list.add(new HomeWorkScreening("已批改作业", "2"));

        // Built after the first load is requested; until it exists, onClick shows a toast instead
        // of opening it.
        homeWorkSelectView = new HomeWorkSelectView(this, list, getResources().getString(R.string.all_homework));
        homeWorkSelectView.setOnDismissListener(new MyDismissListener());
        addBottomListenter();
    }

    private void getData(final int pageNO, final Boolean isTopRefresh) {
        // Only load-more is refused past the end. With 3 pages, mPageNo is 4 after page 3 loads,
        // so 4 > 3 stops the spinner and shows a no-more-data toast without sending a request.
        if (pageCount != -1 && pageNO > pageCount && !isTopRefresh) {
            if (isTopRefresh) {
                mRefreshLayout.setRefreshing(false);
            } else {
                mRefreshLayout.setLoading(false);
            }
            MyToast.show(this, "无更多数据");
            return;
        }

        Api.getHomeworkList(this, HomeWork.class, pageNO, correctedFilter, new NetUtils.NetCallBack<ServiceResult>() {
            @Override
            public void success(ServiceResult rspData) {
                if(rspData.isSuccess()){
                    HomeWork homeWork = (HomeWork)rspData;
                    // The page count is refreshed on every success, so it follows a filter change.
                    pageCount = homeWork.getPagesCount();
                    if (isTopRefresh) {
                        // Clearing happens only after a successful reply, so a failed refresh
                        // keeps the old rows.
                        adapter.clearData();
                        mRefreshLayout.setRefreshing(false);
                        mPageNo = 2;//为下一也加载做准备
                    } else {
                        mRefreshLayout.setLoading(false);
                        mPageNo = pageNO + 1;
                    }
                    // An empty page adds nothing and shows the server's message instead.
                    if (homeWork.getList() != null && homeWork.getList().size() > 0) {
                        adapter.addData(homeWork.getList());
                    } else {
                        MyToast.show(HomeWorkListActivity.this, rspData.getMessage());
                    }
                }else{
                    // A reply marked unsuccessful leaves the rows and mPageNo as they were.
                    if(isTopRefresh){
                        mRefreshLayout.setRefreshing(false);
                    } else {
                        mRefreshLayout.setLoading(false);
                    }
                    MyToast.show(HomeWorkListActivity.this, rspData.getMessage());
                }
            }

            @Override
            public void failed(String msg) {
                if(isTopRefresh){
                    mRefreshLayout.setRefreshing(false);
                } else {
                    mRefreshLayout.setLoading(false);
                }
                MyToast.show(HomeWorkListActivity.this, msg);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.right_tv:
                Intent intent = new Intent(this, AssignMessageActivity.class);
                // The assign screen receives a HOMRWORK flag set to true.
                intent.putExtra("HOMRWORK", true);
                startActivityForResult(intent, REQUEST_CODE_ASSIGN);
                break;
            case R.id.title_layout:
                if(homeWorkSelectView != null){
                    // The title toggles the dropdown: it opens below the title when hidden and is
                    // dismissed when shown, which fires MyDismissListener.
                    if(!homeWorkSelectView.isShowing()){
                        homeWorkSelectView.showAsDropDown(messageTitle);
                    }else{
                        homeWorkSelectView.dismiss();
                    }
                }else{
                    MyToast.show(this, "目前无信息");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_CODE_ASSIGN && resultCode == RESULT_OK) {
            getData(startPage, true);
        }
    }

    /**
     * Runs on every dismissal, so it compares ids and reloads from page 1 only when the chosen
     * filter has changed.
     */
    private class MyDismissListener implements PopupWindow.OnDismissListener {
        public MyDismissListener() {}

        @Override
        public void onDismiss() {
            if (!correctedFilter.equals(homeWorkSelectView.getId())) {
                correctedFilter = homeWorkSelectView.getId();
                // The title shows the chosen filter's name in place of the initial all-class text.
                messageTitle.setText(homeWorkSelectView.getName());
                getData(startPage, true);
            }
        }
    }
}
