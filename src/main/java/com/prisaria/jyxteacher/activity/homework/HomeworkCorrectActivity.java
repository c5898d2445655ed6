/*
 * Shows a paged grid of students for one homework notice and lets the teacher open a submitted
 * piece for correction. The notice id comes from the launching intent. initView requests page 1,
 * and each load-more gesture requests the next page until the page count reported by the server is
 * passed. Tapping a student who has submitted starts SubmitCorrectActivity for a result and
 * remembers the tapped row. A successful result writes the returned grade into that row without
 * reloading the list.
 */
package com.prisaria.jyxteacher.activity.homework;

import android.content.Intent;
import android.view.View;

import com.prisaria.jyxteacher.R;
import com.prisaria.jyxteacher.adapter.StudentItemClickListener;
import com.prisaria.jyxteacher.adapter.StudentItemRecyclerAdapter;
import com.prisaria.jyxteacher.base.BaseActivity;
import com.prisaria.jyxteacher.bean.PostedHomework;
import com.prisaria.jyxteacher.bean.ServiceResult;
import com.prisaria.jyxteacher.net.Api;
import com.prisaria.jyxteacher.net.NetUtils;
import com.prisaria.jyxteacher.widget.MyToast;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

public class HomeworkCorrectActivity extends BaseActivity implements StudentItemClickListener{

    private PullLoadMoreRecyclerView recyclerView;

    private StudentItemRecyclerAdapter adapter;
    /**
     * Next page to request, starting at 1. It only advances after a successful response, so a
     * failed load-more retries the same page.
     */
    private int pageNumber = 1;
    /**
     * Total pages reported by the server. The value -1 means no successful response has arrived
     * yet, so getMoreData always sends the first request.
     */
    private int pageCount = -1;
    private String noticeId;
    private static final int REQUEST_CODE_CORRECT = 9;
    /**
     * Row index of the student opened for correction, read back in onActivityResult to find which
     * item gets the returned grade.
     */
    private int intentPos;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_correct_homework);
        recyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.student_view);
        recyclerView.setGridLayout(4);
        recyclerView.setFooterViewText("加载中");
        // Only load-more is used, so pull-to-refresh is turned off and onRefresh below does
        // nothing.
        recyclerView.setPullRefreshEnable(false);

        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                getMoreData();
            }
        });
        adapter = new StudentItemRecyclerAdapter(this, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initView() {
        initToolBar(true, false, true, false, true, false, false);
        mTitleTv.setText(R.string.homework_correcting);
        noticeId = getIntent().getExtras().getString("NOTICEID");
        getMoreData();
    }

    private void getMoreData() {
        // Stops once all pages are loaded. For example, with a page count of 3, pageNumber is 4
        // after the third success, so a further load-more only ends the loading footer and sends
        // no request.
        if (pageCount != -1 && pageNumber > pageCount) {
            recyclerView.setPullLoadMoreCompleted();
        } else {
            Api.getPostedHomeworkList(this, PostedHomework.class, noticeId, pageNumber, "0", new NetUtils.NetCallBack<ServiceResult>() {
                @Override
                public void success(ServiceResult rspData) {
                    if (rspData.isSuccess()) {
                        pageNumber++;
                        PostedHomework homework = (PostedHomework) rspData;
                        pageCount = homework.getPagesCount();
                        adapter.addData(homework.getList());
                    } else {
                        MyToast.show(HomeworkCorrectActivity.this, rspData.getMessage());
                    }
                    // The footer is ended on every outcome so that the next scroll to the bottom
                    // can trigger another load.
                    recyclerView.setPullLoadMoreCompleted();
                }

                @Override
                public void failed(String msg) {
                    MyToast.show(HomeworkCorrectActivity.this, msg);
                    recyclerView.setPullLoadMoreCompleted();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_iv:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only students with a posted homework can be corrected, and that homework's id is passed
        // on as POSTEDID.
        if (adapter.getData().get(position).getHomeworkPosted() != null) {
            intentPos = position;
            Intent intent = new Intent(this, SubmitCorrectActivity.class);
            intent.putExtra("NOTICEID", noticeId);
            intent.putExtra("NAMES", adapter.getData().get(position).getStudentName());
            intent.putExtra("POSTEDID", adapter.getData().get(position).getHomeworkPosted().getId());
            startActivityForResult(intent, REQUEST_CODE_CORRECT);
        } else {
            MyToast.show(this, "作业未提交");
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the result code set by SubmitCorrectActivity after a successful correction
        if (requestCode == REQUEST_CODE_CORRECT && resultCode == 100) {
            data.getExtras().getString("NOTICEID");
            int grade = data.getExtras().getInt("GRADE");
            adapter.getData().get(intentPos).getHomeworkPosted().setGrade(grade);
            adapter.notifyDataSetChanged();
        }
    }
}
