/*
 * Pages forward on a timer and can wrap at the ends, both by timer and by swiping past an edge
 * page. A handler task reposts itself every interval and skips a step while a touch pauses it.
 * Setters only store options, so they apply from the next step or touch. The timer runs only after
 * startAutoScroll and stops when the view leaves its window.
 */
package com.prisaria.jyxteacher.widget.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * ViewPager that moves to the next page every interval.
 */
public class AutoScrollViewPager extends ViewPager {

    private long mInterval;
    /**
     * Whether a timer step on the last page wraps to the first.
     */
    private boolean mCycle;
    private boolean mStopScrollWhenTouch;
    /**
     * 1: swiping past the first or last page wraps to the other end.
     */
    private int mSlideBorderMode;
    private boolean mBorderAnimation;
    /**
     * True during a touch only if stopScrollWhenTouch was set when it began.
     */
    private boolean mTouched;
    private float mDownX;

    private final Handler mHandler = new Handler();
    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            if (!mTouched) {
                scrollOnce();
            }
            // Reposts even after a skipped step, so the loop runs until its callbacks are removed.
            mHandler.postDelayed(this, mInterval);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        mInterval = interval;
    }

    public void setCycle(boolean cycle) {
        mCycle = cycle;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        mStopScrollWhenTouch = stopScrollWhenTouch;
    }

    public void setSlideBorderMode(int slideBorderMode) {
        mSlideBorderMode = slideBorderMode;
    }

    /**
     * Whether wrapping from one end to the other is animated.
     */
    public void setBorderAnimation(boolean borderAnimation) {
        mBorderAnimation = borderAnimation;
    }

    public void startAutoScroll() {
        // Removing first keeps repeated calls from running two loops at once.
        mHandler.removeCallbacks(mScrollTask);
        mHandler.postDelayed(mScrollTask, mInterval);
    }

    private void scrollOnce() {
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        int next = getCurrentItem() + 1;
        if (next < count) {
            setCurrentItem(next, true);
        } else if (mCycle && count > 1) {
            setCurrentItem(0, mBorderAnimation);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // The pager changes page only on release, so this is the page the touch started on.
        int item = getCurrentItem();
        if (action == MotionEvent.ACTION_DOWN) {
            mTouched = mStopScrollWhenTouch;
            mDownX = ev.getX();
        }
        boolean handled = super.dispatchTouchEvent(ev);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mTouched = false;
            if (action == MotionEvent.ACTION_UP && mSlideBorderMode == 1 && getAdapter() != null) {
                int last = getAdapter().getCount() - 1;
                float dx = ev.getX() - mDownX;
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // A rightward swipe on the first page, farther than the touch slop, jumps to the
                // last page. With 5 pages, dx 40 px and a 16 px slop, it goes to page 4.
                if (item == 0 && dx > slop) {
                    setCurrentItem(last, mBorderAnimation);
                } else if (item == last && -dx > slop) {
                    setCurrentItem(0, mBorderAnimation);
                }
            }
        }
        return handled;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop so the handler no longer posts steps for a detached view.
        mHandler.removeCallbacks(mScrollTask);
        super.onDetachedFromWindow();
    }
}
