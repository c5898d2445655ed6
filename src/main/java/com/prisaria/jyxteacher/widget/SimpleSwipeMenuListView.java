/*
 * Exposes the library's swipe-menu list as an app class with the two-argument constructor that
 * layout inflation calls.
 */
package com.prisaria.jyxteacher.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.baoyz.swipemenulistview.SwipeMenuListView;

/**
 * The swipe-menu list used in layouts.
 */
public class SimpleSwipeMenuListView extends SwipeMenuListView {

    public SimpleSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
