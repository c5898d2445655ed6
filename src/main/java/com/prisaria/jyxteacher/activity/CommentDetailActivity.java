/*
 * Shows the comment text passed in the "text" intent extra under a fixed title, and closes when
 * the toolbar's left icon is tapped.
 */
package com.prisaria.jyxteacher.activity;

import android.view.View;
import android.widget.TextView;

import com.prisaria.jyxteacher.R;
import com.prisaria.jyxteacher.base.BaseActivity;

/*
* 评价详情
* */
public class CommentDetailActivity extends BaseActivity {

    private TextView mTextView;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_commetn_detail);
    }

    @Override
    protected void initView() {
        initToolBar(true, false, true, false, true, false, false);
        mTextView = (TextView) findViewById(R.id.comment_detail_tv);
        mTitleTv.setText("评论详情");
        // A missing extra gives null, which the TextView shows as empty.
        String text = getIntent().getStringExtra("text");
        mTextView.setText(text);

        // The activity itself listens, and onClick finishes only for the left icon.
        findViewById(R.id.left_iv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_iv:
                finish();
                break;
        }
    }
}
