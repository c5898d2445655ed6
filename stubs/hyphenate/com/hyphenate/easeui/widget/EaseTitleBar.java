// Stand-in for the chat UI kit's EaseTitleBar, written from its callers.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.easeui.R;

/**
 * Title bar used in XML: a back button on the left (ease_left_layout), the title (ease_title) and
 * an image button on the right (ease_right_layout), hidden until it gets an image.
 */
public class EaseTitleBar extends LinearLayout {

    public EaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xFF2D9AE8);
        LayoutInflater.from(context).inflate(R.layout.ease_title_bar, this, true);
    }

    public void setTitle(String title) {
        ((TextView) findViewById(R.id.ease_title)).setText(title);
    }

    public void setRightImageResource(int resId) {
        ImageView right = (ImageView) findViewById(R.id.ease_right_layout);
        right.setImageResource(resId);
        right.setVisibility(VISIBLE);
    }

    public void setRightLayoutClickListener(View.OnClickListener listener) {
        findViewById(R.id.ease_right_layout).setOnClickListener(listener);
    }

    public void setLeftLayoutClickListener(View.OnClickListener listener) {
        findViewById(R.id.ease_left_layout).setOnClickListener(listener);
    }
}
