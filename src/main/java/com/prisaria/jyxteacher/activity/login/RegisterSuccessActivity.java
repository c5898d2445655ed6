/*
 * Final registration screen with a single link back to login. Both the link and the back key open
 * LoginActivity with a clear-top intent, which takes the user out of the registration flow.
 */
package com.prisaria.jyxteacher.activity.login;

import android.view.View;

import com.prisaria.jyxteacher.R;
import com.prisaria.jyxteacher.base.BaseActivity;

public class RegisterSuccessActivity extends BaseActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_register_success);
        findViewById(R.id.login_tv).setOnClickListener(this);
    }

    @Override
    protected void initView() {
        initToolBar(true, false, true, false, false, false, false);
        mTitleTv.setText(getText(R.string.reg));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_tv:
                toActivityClearTopIntent(LoginActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen first, then LoginActivity is opened with a clear-top intent.
        super.onBackPressed();
        toActivityClearTopIntent(LoginActivity.class);
    }
}
