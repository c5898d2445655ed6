package com.prisaria.jyxteacher.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Pull-down refresh plus load-more: when the user drags or flings its ListView child up to the
 * last item, onLoad() is called once for that gesture and a "加载中..." footer shows until
 * setLoading(false). A list whose items all fit counts as being at the bottom.
 */
public class RefreshLayout extends SwipeRefreshLayout {

    private ListView mListView;
    private TextView mFooter;
    private OnLoadListener mOnLoadListener;
    private boolean mLoading;
    /**
     * Set when onLoad has been called in the current gesture; cleared by the next touch down.
     */
    private boolean mLoadedThisGesture;
    private int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    private float mYDown;
    private float mLastY;

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mListView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof ListView) {
                    mListView = (ListView) getChildAt(i);
                }
            }
            if (mListView != null) {
                mFooter = new TextView(getContext());
                mFooter.setText("加载中...");
                mFooter.setGravity(Gravity.CENTER);
                int padding = (int) (12 * getResources().getDisplayMetrics().density);
                mFooter.setPadding(0, padding, 0, padding);
                mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        mScrollState = scrollState;
                        loadIfAtBottom();
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        loadIfAtBottom();
                    }
                });
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mYDown = event.getRawY();
                mLastY = mYDown;
                mLoadedThisGesture = false;
                break;
            case MotionEvent.ACTION_MOVE:
                mLastY = event.getRawY();
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Loads only while the user scrolls the list upwards and its last item is visible.
     */
    private void loadIfAtBottom() {
        if (mOnLoadListener != null && !mLoading && !mLoadedThisGesture && !isRefreshing()
                && mScrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mYDown > mLastY
                && mListView.getCount() > 0 && mListView.getLastVisiblePosition() == mListView.getCount() - 1) {
            mLoadedThisGesture = true;
            setLoading(true);
            mOnLoadListener.onLoad();
        }
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    /**
     * Shows or hides the loading footer.
     */
    public void setLoading(boolean loading) {
        if (mListView != null && loading != mLoading) {
            if (loading) {
                mListView.addFooterView(mFooter, null, false);
            } else {
                mListView.removeFooterView(mFooter);
            }
        }
        mLoading = loading;
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
