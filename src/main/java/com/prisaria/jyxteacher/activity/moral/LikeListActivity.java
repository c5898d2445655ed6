/*
 * Shows the paged list of praise or exposure comments for one topic, chosen by the "TopicId" and
 * "Type" extras. getListData() is the single loader: pull-to-refresh, load-more at the bottom and
 * a 101 result from ILikeActivity all call it, and they share mPage and the isLoading flag. The
 * first page replaces the adapter, while later pages are appended to it. Tapping a row opens
 * LikeDetailActivity with that entry's text and images. The right toolbar button opens
 * ILikeActivity for the same topic and type.
 */
package com.prisaria.jyxteacher.activity.moral;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prisaria.jyxteacher.R;
import com.prisaria.jyxteacher.activity.LikeDetailActivity;
import com.prisaria.jyxteacher.adapter.LikeAdapter;
import com.prisaria.jyxteacher.adapter.MyBaseAdapter;
import com.prisaria.jyxteacher.base.BaseActivity;
import com.prisaria.jyxteacher.bean.CommentBean;
import com.prisaria.jyxteacher.bean.ServiceResult;
import com.prisaria.jyxteacher.net.Api;
import com.prisaria.jyxteacher.net.NetUtils;
import com.prisaria.jyxteacher.widget.MyToast;
import com.prisaria.jyxteacher.widget.RefreshLayout;

public class LikeListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener{
    private ListView mListView;
    private RefreshLayout mRefreshLayout;
    private MyBaseAdapter mAdapter;
    private String mTopicId;
    /**
     * Defaults to 1 when the extra is missing. It is passed to the list request, the detail screen
     * and the posting screen.
     */
    int mType ; //1 点赞 2 曝光

    @Override
    protected void setContentView() {
      setContentView(R.layout.activity_comm_list);
    }

    @Override
    protected void initView() {
        initToolBar(true, false, true, true, true, false, false);
        if(getIntent()!=null){
            mTopicId = getIntent().getStringExtra("TopicId");
            mType = getIntent().getIntExtra("Type",1);
        }
        if(mType == 1){
            mTitleTv.setText(getText(R.string.moral_like));
            mRightTv.setText(R.string.i_like);
        }else{
            mTitleTv.setText(getText(R.string.moral_exposure));
            mRightTv.setText(R.string.i_exposure);
        }

        mListView = (ListView)findViewById(R.id.comment_lv);
        mRefreshLayout = (RefreshLayout)findViewById(R.id.comment_swipe_ly);
        //设置下拉出现小圆圈是否是缩放出现，出现的位置，最大的下拉位置
        mRefreshLayout.setProgressViewOffset(false, 0, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()));
        mRefreshLayout.setColorSchemeResources(R.color.main_blue,  R.color.bg3);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadListener(this);
        mRefreshLayout.setRefreshing(true);


        getListData();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(self, LikeDetailActivity.class);
                CommentBean.ListEntity entity = (CommentBean.ListEntity)mAdapter.getItem(position);
                intent.putExtra("text",entity.getCertify());
                intent.putExtra("images",entity.getImages());
                intent.putExtra("type",mType);
                startActivity(intent);
            }
        });
    }

    /**
     * The next page to request, counting from 1. It goes up after every success callback, even
     * when the server reports failure, so once page 1 has loaded it is 2.
     */
    int mPage = 1;

    boolean isLoading = false;
    private void getListData() {
     // While a request is in flight, further calls are dropped, not queued. onRefresh and
     // onActivityResult set mPage = 1 before calling only when no request is in flight, so a
     // dropped call leaves the page of the pending response alone.
     if(!isLoading){   isLoading = true;
         mRefreshLayout.setRefreshing(true);
         Api.getCommentList(this, CommentBean.class, mPage,mTopicId,mType, new NetUtils.NetCallBack<ServiceResult>() {
             @Override
             public void success(ServiceResult rspData) {
                 isLoading = false;
                 mRefreshLayout.setRefreshing(false);
                 mRefreshLayout.setLoading(false);
                 // Because the increment happens before the check, mPage == 2 below means the
                 // response just handled was for page 1. That case builds a new LikeAdapter, which
                 // replaces the old rows on refresh; any later page is appended with addData.
                 mPage++;
                 CommentBean bean = (CommentBean)rspData;
                 if(rspData.isSuccess()){
                     if (mPage == 2) {
                         mAdapter = new LikeAdapter(self,bean.getList());
                         mListView.setAdapter(mAdapter);
                     } else {
                         mAdapter.addData(bean.getList());
                         mAdapter.notifyDataSetChanged();
                     }
                     // A non-empty server message is shown even when the request succeeded.
                     if(!TextUtils.isEmpty(bean.getMessage()))
                     MyToast.show(self, bean.getMessage());
                 }else{
                     // A failure status for page 1 shows nothing. On later pages it is read as the
                     // end of the list.
                     if(mPage!=2){
                         MyToast.show(self, "没有更多数据");
                     }
                 }
             }

             @Override
             public void failed(String msg) {
                 // On failure mPage is left unchanged, so the next load asks for the same page
                 // again. Both the refresh spinner and the load-more indicator are stopped.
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
            case R.id.right_tv:
                Intent intent = new Intent();
                intent.putExtra("TopicId",mTopicId);
                intent.putExtra("Type",mType);
                intent.setClass(self,ILikeActivity.class);
                // The request code is not checked on return. Only ILikeActivity's result code 101
                // triggers a reload.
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
        // Result 101 means a new entry was posted, so the list is reloaded from page 1, following
        // the same rule as onRefresh.
        if(resultCode == 101){
            if(!isLoading){
                mPage = 1;
            }
            mRefreshLayout.setRefreshing(true);
            getListData();
        }
    }

    @Override
    public void onLoad() {
   // Load-more at the bottom of the list asks for mPage, the page after the last one loaded,
   // without resetting it.
   getListData();
    }

    @Override
    public void onRefresh() {
        if(!isLoading){
            mPage=1;
        }
        getListData();
    }
}
