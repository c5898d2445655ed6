// Stand-in for the chat UI kit's EaseBaseActivity, written from its callers.
package com.hyphenate.easeui.ui;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the chat UI kit's screens.
 */
public class EaseBaseActivity extends FragmentActivity {
}
