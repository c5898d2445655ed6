/*
 * Shows a paged list of comments for one topic, whose id and title come from intent extras.
 * Pull-to-refresh, bottom loads and a returning comment form all go through getListData, which
 * uses isLoading to allow one request at a time. mPage holds the next page to fetch. A response
 * that leaves mPage at 2 builds a new adapter that replaces the list, and later responses append
 * to it. Tapping a row opens CommentDetailActivity with that row's certify text. The title or the
 * right button opens the comment form, and its result code 101 reloads from the first page.
 */
package com.prisaria.jyxteacher.activity.moral;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prisaria.jyxteacher.R;
import com.prisaria.jyxteacher.activity.CommentDetailActivity;
import com.prisaria.jyxteacher.adapter.CommentAdapter;
import com.prisaria.jyxteacher.adapter.MyBaseAdapter;
import com.prisaria.jyxteacher.base.BaseActivity;
import com.prisaria.jyxteacher.bean.CommentBean;
import com.prisaria.jyxteacher.bean.ServiceResult;
import com.prisaria.jyxteacher.net.Api;
import com.prisaria.jyxteacher.net.NetUtils;
import com.prisaria.jyxteacher.widget.MyToast;
import com.prisaria.jyxteacher.widget.RefreshLayout;

/**
 * 道德银行-评论列表
 */

public class CommentListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,RefreshLayout.OnLoadListener {
    private RefreshLayout mRefreshLayout;
    private ListView mListView;
    private MyBaseAdapter mAdapter;
    /**
     * True while a list request is in flight; getListData ignores calls while it is set.
     */
    boolean isLoading = false;
    /**
     * Next page to request; resetting it to 1 makes the next successful response replace the
     * adapter.
     */
    int mPage = 1;
    private String mTopicId;
    private String mTopicTitle;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_comm_list);
    }

    @Override
    protected void initView() {
        initToolBar(true,false,true,true,true,false,false);
        if (getIntent() != null) {
            mTopicId = getIntent().getStringExtra("TopicId");
            mTopicTitle = getIntent().getStringExtra("TopicTitle");
        }
        mListView = (ListView) findViewById(R.id.comment_lv);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.comment_swipe_ly);
        mTitleTv.setText("评论");
        mRightTv.setText(R.string.i_comment);

        mRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()));
        mRefreshLayout.setColorSchemeResources(R.color.main_blue, R.color.bg3);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadListener(this);
        mRefreshLayout.setRefreshing(true);
        // First load; the spinner is already showing from the line above.
        getListData();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows exist only after a successful response has set mAdapter, so it is non-null
                // here.
                CommentBean.ListEntity entity = (CommentBean.ListEntity) mAdapter.getItem(position);
                Intent intent = new Intent(self, CommentDetailActivity.class);
                intent.putExtra("text", entity.getCertify());
                startActivity(intent);
            }
        });
        // The title text opens the comment form too, because onClick handles title_tv together
        // with right_tv.
        mTitleTv.setOnClickListener(this);
    }
    private void getListData(){
        if(!isLoading){
            isLoading = true;
            // The top spinner is shown for bottom loads as well, since this method serves both.
            mRefreshLayout.setRefreshing(true);
            Api.getCommentList(this, CommentBean.class, mPage, mTopicId, 0, new NetUtils.NetCallBack<ServiceResult>() {
                @Override
                public void success(ServiceResult rspData) {
                    isLoading = false;
                    mRefreshLayout.setRefreshing(false);
                    // Both indicators are stopped because the response does not record which
                    // gesture started the request.
                    mRefreshLayout.setLoading(false);
                    if(rspData.isSuccess()){
                        // mPage advances only on a successful response, so an unsuccessful page
                        // is asked for again by the next load.
                        mPage++;
                        CommentBean bean = (CommentBean) rspData;
                        // For example, a refresh resets mPage to 1 and a successful response
                        // raises it to 2, which takes this branch. A load from there raises it to
                        // 3 and appends.
                        if (mPage == 2) {
                            mAdapter = new CommentAdapter(bean.getList());
                            mListView.setAdapter(mAdapter);
                        } else {
                            mAdapter.addData(bean.getList());
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        MyToast.show(self, rspData.getMessage());
                    }
                }

                @Override
                public void failed(String msg) {
                    isLoading = false;
                    mRefreshLayout.setRefreshing(false);
                    mRefreshLayout.setLoading(false);
                    MyToast.show(self, msg);
                }
            });
         }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_tv:
            case R.id.right_tv:
                Intent intent = new Intent(this, ICommentActvity.class);
                intent.putExtra("topicId",mTopicId);
                intent.putExtra("topicTitle",mTopicTitle);
                // Request code 0 is not checked on return; only the result code 101 matters.
                startActivityForResult(intent,0);
                break;
            case R.id.left_iv:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the code ICommentActvity sets after a comment is saved.
        if(resultCode == 101){
            mRefreshLayout.setRefreshing(true);
            if (!isLoading) {
                mPage = 1;
            }
            getListData();
        }
    }

    @Override
    public void onRefresh() {
        // Back to page 1 so the next response builds a new adapter. Not while a request is in
        // flight: getListData drops this call, and that response still needs its own page.
        if (!isLoading) {
            mPage = 1;
        }
        getListData();
    }

    @Override
    public void onLoad() {
        getListData();
    }
}
