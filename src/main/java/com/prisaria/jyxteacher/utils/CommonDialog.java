/*
 * Title-less dialog whose body is a container filled with row views by the caller. Rows stay until
 * clearAllView removes them, so one instance can be refilled and shown again.
 */
package com.prisaria.jyxteacher.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.prisaria.jyxteacher.R;

/**
 * Dialog showing a scrollable list of rows added by the caller.
 */
public class CommonDialog extends Dialog {

    private final LinearLayout mContainer;

    public CommonDialog(Context context) {
        super(context);
        // This must run before setContentView, because Android rejects a window feature requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common);
        mContainer = (LinearLayout) findViewById(R.id.dialog_common_ll);
    }

    public void clearAllView() {
        mContainer.removeAllViews();
    }

    public void addView(View view) {
        mContainer.addView(view);
    }
}
