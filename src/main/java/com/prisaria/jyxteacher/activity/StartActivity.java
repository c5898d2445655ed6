/*
 * Splash screen that waits 2000 ms, then opens the login screen if a server address is saved under
 * SERVER_IP, or the server setup screen otherwise. It finishes itself in either case.
 */
package com.prisaria.jyxteacher.activity;

import android.os.Handler;
import android.view.View;

import com.prisaria.jyxteacher.R;
import com.prisaria.jyxteacher.activity.login.LoginActivity;
import com.prisaria.jyxteacher.activity.login.ServerActivity;
import com.prisaria.jyxteacher.base.BaseActivity;
import com.prisaria.jyxteacher.utils.PreferenceUitl;

/**
 * @Description 启动画面
 */
public class StartActivity extends BaseActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_start);


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PreferenceUitl.getInstance(self).containKey("SERVER_IP")) {
                    toActivityClearTopIntent(LoginActivity.class);
                } else {
                    toActivity(ServerActivity.class);
                }
                // Finishing removes the splash from the back stack, so pressing back does not
                // return to it.
                finish();
            }
        }, 2000);
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View v) {

    }

}
