/*
 * Shows a paged list of week topics with pull-to-refresh and load-more. The first view setup and
 * both gestures all go through getWeekTopic. That method uses isLoading to allow one request at a
 * time and mPage as the next page to fetch. A successful first page builds a fresh
 * WeekTopicAdapter, and later pages are appended to it.
 */
package com.prisaria.jyxteacher.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.prisaria.jyxteacher.R;
import com.prisaria.jyxteacher.adapter.MyBaseAdapter;
import com.prisaria.jyxteacher.adapter.WeekTopicAdapter;
import com.prisaria.jyxteacher.base.BaseFragment;
import com.prisaria.jyxteacher.bean.ServiceResult;
import com.prisaria.jyxteacher.bean.WeekTopic;
import com.prisaria.jyxteacher.net.Api;
import com.prisaria.jyxteacher.net.NetUtils;
import com.prisaria.jyxteacher.widget.MyToast;
import com.prisaria.jyxteacher.widget.RefreshLayout;

public class CommentFragment extends BaseFragment implements RefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {

    RefreshLayout mRefreshLayout;
    ListView mListView;
    MyBaseAdapter myBaseAdapter;

    /**
     * Set before a request starts and cleared in both callbacks, so overlapping refresh and
     * load-more gestures never start a second request.
     */
    boolean isLoading = false;

    /**
     * Next page to request. It advances only on a successful response, and resetting it to 1 makes
     * the next success replace the adapter instead of appending to it.
     */
    int mPage = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached across view recreations. It is detached from its old parent
        // first because a view can have only one parent.
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        } else {
            mView = inflater.inflate(R.layout.fragment_comment, null);
            initView();
        }
        return mView;
    }

    private void initView() {
        mRefreshLayout = (RefreshLayout) mView.findViewById(R.id.comment_list_refresh);
        mListView = (ListView) mView.findViewById(R.id.weektopic_lv);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadListener(this);
        //设置下拉刷新进度圈的结束位置（48dp）
        mRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48.0F, getResources().getDisplayMetrics()));
        mRefreshLayout.setColorSchemeResources(R.color.main_blue, R.color.bg3);
        // Shows the spinner for the initial load; both callbacks below turn it off.
        mRefreshLayout.setRefreshing(true);
        getWeekTopic();
    }

    void getWeekTopic() {
        if (!isLoading) {
            isLoading = true;
            Api.getWeekTopicList(self, WeekTopic.class, mPage, 0, new NetUtils.NetCallBack<ServiceResult>() {
                @Override
                public void success(ServiceResult rspData) {
                    isLoading = false;
                    mRefreshLayout.setLoading(false);
                    mRefreshLayout.setRefreshing(false);
                    if (rspData.isSuccess()) {
                        // Example: the first request asks for page 1, this makes mPage 2, and the
                        // check below builds a new adapter. A load-more then asks for page 2,
                        // mPage becomes 3, and the results are appended.
                        mPage++;
                        WeekTopic weekTopic = (WeekTopic) rspData;
                        if (mPage == 2) {
                            myBaseAdapter = new WeekTopicAdapter(weekTopic.getList(), self);
                            mListView.setAdapter(myBaseAdapter);
                        } else {
                            myBaseAdapter.addData(weekTopic.getList());
                            myBaseAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void failed(String msg) {
                    // mPage is left unchanged here, so the next load or refresh asks for the same
                    // page again. Concatenating with an empty string shows a null msg as the text
                    // null.
                    isLoading = false;
                    mRefreshLayout.setLoading(false);
                    mRefreshLayout.setRefreshing(false);
                    MyToast.show(self, msg + "");
                }
            });
        }
    }

    @Override
    public void onLoad() {
        getWeekTopic();
    }

    @Override
    public void onRefresh() {
        // The page is reset only when no request is running; otherwise getWeekTopic below returns
        // without doing anything.
        if (!isLoading) {
            mPage = 1;
        }
        getWeekTopic();
    }
}
