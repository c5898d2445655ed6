/*
 * Shows the exposure title and button over the shared comment-list layout, without loading a list;
 * the right button opens the form and the left icon closes the screen.
 */
package com.prisaria.jyxteacher.activity.moral;

import android.content.Intent;
import android.view.View;

import com.prisaria.jyxteacher.R;
import com.prisaria.jyxteacher.base.BaseActivity;

/**
 *
 * 道德银行曝光台
 */

public class ExposureListActivity extends BaseActivity {


    @Override
    protected void setContentView() {
        // Reuses the comment-list layout, but this class fills in no list or refresh views.
        setContentView(R.layout.activity_comm_list);
    }

    @Override
    protected void initView() {
        initToolBar(true,false,true,true,true,false,false);
        mTitleTv.setText(this.getText(R.string.moral_exposure));
        mRightTv.setText(R.string.i_exposure);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.right_tv:
                // The exposure form is ILikeActivity with Type 2; opened without waiting for a result.
                startActivity(new Intent(this, ILikeActivity.class).putExtra("Type", 2));
                break;
            case R.id.left_iv:
                this.finish();
                break;
        }
    }
}
