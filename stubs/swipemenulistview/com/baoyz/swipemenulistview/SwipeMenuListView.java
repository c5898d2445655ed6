// Stand-in for com.baoyz.swipemenulistview, written from the app's callers.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows reveal a menu when swiped to the left. Each row is the adapter's view
 * inside a frame that also holds the menu layout; the menu items are the children of that layout.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /**
         * Returning false closes the menu.
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mSwiping;
    private MenuRow mOpenRow;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        super.setAdapter(new ListAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                MenuRow row = (MenuRow) convertView;
                View content = adapter.getView(position, row == null ? null : row.getChildAt(0), parent);
                if (row == null) {
                    row = new MenuRow(content);
                } else if (row.getChildAt(0) != content) {
                    row.removeViewAt(0);
                    row.addView(content, 0);
                }
                row.position = position;
                row.close();
                return row;
            }

            @Override
            public boolean areAllItemsEnabled() {
                return adapter.areAllItemsEnabled();
            }

            @Override
            public boolean isEnabled(int position) {
                return adapter.isEnabled(position);
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
                adapter.registerDataSetObserver(observer);
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
                adapter.unregisterDataSetObserver(observer);
            }

            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return adapter.getItemId(position);
            }

            @Override
            public boolean hasStableIds() {
                return adapter.hasStableIds();
            }

            @Override
            public int getItemViewType(int position) {
                return adapter.getItemViewType(position);
            }

            @Override
            public int getViewTypeCount() {
                return adapter.getViewTypeCount();
            }

            @Override
            public boolean isEmpty() {
                return adapter.isEmpty();
            }
        });
    }

    /**
     * A horizontal move beyond the touch slop opens the touched row's menu on ACTION_UP instead
     * of reaching the list; a touch elsewhere closes the open menu.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                if (mOpenRow != null && mOpenRow != rowAt(mDownX, mDownY)) {
                    mOpenRow.close();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = mDownX - ev.getX();
                if (!mSwiping && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                    mSwiping = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSwiping) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mSwiping) {
                    mSwiping = false;
                    MenuRow row = rowAt(mDownX, mDownY);
                    if (row != null) {
                        // This stub opens the menu only when the finger lifts; in the library the
                        // row follows the finger while it moves.
                        row.open();
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private MenuRow rowAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        return child instanceof MenuRow ? (MenuRow) child : null;
    }

    /**
     * The adapter's view (child 0) and the menu layout (child 1), which is shown at the right end
     * while the content slides left by the menu's width.
     */
    private class MenuRow extends FrameLayout {
        private final SwipeMenu menu = new SwipeMenu();
        private final LinearLayout menuLayout;
        int position;

        MenuRow(View content) {
            super(SwipeMenuListView.this.getContext());
            addView(content);
            // This stub calls the creator with no null check, so a row built before setMenuCreator
            // throws here; the library skips a missing creator and leaves the menu empty.
            mMenuCreator.create(menu);
            menuLayout = new LinearLayout(getContext());
            for (int i = 0; i < menu.items.size(); i++) {
                SwipeMenuItem item = menu.items.get(i);
                ImageView view = new ImageView(getContext());
                view.setBackgroundDrawable(item.background);
                // This stub draws only the icon; the library's items can also carry a title, which
                // this stub has no way to set.
                view.setImageResource(item.icon);
                view.setScaleType(ImageView.ScaleType.CENTER);
                final int index = i;
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An unset listener throws here, unlike the library, which skips the call
                        // and then closes the menu.
                        if (!mOnMenuItemClickListener.onMenuItemClick(position, menu, index)) {
                            close();
                        }
                    }
                });
                menuLayout.addView(view, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
            }
            addView(menuLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                    Gravity.RIGHT));
            menuLayout.setVisibility(GONE);
        }

        void open() {
            if (mOpenRow != null && mOpenRow != this) {
                mOpenRow.close();
            }
            int width = 0;
            for (SwipeMenuItem item : menu.items) {
                width += item.width;
            }
            // This stub moves the content to its offset at once, where the library slides the row
            // open with an animation.
            getChildAt(0).setTranslationX(-width);
            menuLayout.setVisibility(VISIBLE);
            mOpenRow = this;
        }

        void close() {
            getChildAt(0).setTranslationX(0);
            menuLayout.setVisibility(GONE);
            if (mOpenRow == this) {
                mOpenRow = null;
            }
        }
    }
}
