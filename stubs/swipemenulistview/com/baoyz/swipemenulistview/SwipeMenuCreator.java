// Stand-in for com.baoyz.swipemenulistview, written from the app's callers.
package com.baoyz.swipemenulistview;

/**
 * Fills the menu of a row.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
