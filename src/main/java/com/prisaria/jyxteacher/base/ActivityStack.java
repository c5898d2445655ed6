/*
 * Keeps open activities newest first by pushing at the head, so popAllActivity finishes them from
 * the most recent back to the oldest.
 */
package com.prisaria.jyxteacher.base;

import android.app.Activity;

import java.util.LinkedList;

/**
 * The open activities, newest first.
 */
public class ActivityStack {

    private final LinkedList<Activity> mActivities = new LinkedList<Activity>();

    public void push(Activity activity) {
        mActivities.push(activity);
    }

    public void remove(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * Finishes every tracked activity.
     */
    public void popAllActivity() {
        while (!mActivities.isEmpty()) {
            mActivities.pop().finish();
        }
    }
}
