// Stand-in for the chat UI kit's EaseAlertDialog, written from its callers.
package com.hyphenate.easeui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Dialog with a title, a message, an OK button and optionally a Cancel button. The choice goes to
 * the AlertDialogUser together with the bundle given to the constructor.
 */
public class EaseAlertDialog extends AlertDialog {

    /** Receives the button the user pressed. */
    public interface AlertDialogUser {
        void onResult(boolean confirmed, Bundle bundle);
    }

    public EaseAlertDialog(Context context, String title, String msg, final Bundle bundle,
                           final AlertDialogUser alertDialogUser, boolean showCancel) {
        super(context);
        setTitle(title);
        setMessage(msg);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialogUser.onResult(which == BUTTON_POSITIVE, bundle);
            }
        };
        setButton(BUTTON_POSITIVE, "确定", listener);
        if (showCancel) {
            setButton(BUTTON_NEGATIVE, "取消", listener);
        }
    }
}
