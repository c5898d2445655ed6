/*
 * Themed dialog with a fixed progress layout whose message text callers can change at any time
 * after construction.
 */
package com.prisaria.jyxteacher.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.prisaria.jyxteacher.R;

/**
 * Progress spinner with a message, shown during requests.
 */
public class CProgressDialog extends Dialog {

    private final TextView mMessageTv;

    public CProgressDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_progress);
        // The message view is looked up once here, and setMessage relies on it being present in
        // the layout.
        mMessageTv = (TextView) findViewById(R.id.progress_message_tv);
    }

    public void setMessage(String message) {
        mMessageTv.setText(message);
    }
}
