/*
 * User center menu with three actions: change password, change server, or log out. Changing server
 * first removes APPKEY, so a key is stored again only if the config fetch in ModifyServerActivity
 * succeeds. Logging out signs out of the chat SDK and removes the stored token, role, username,
 * password and ISDISPLAY keys. It then clears the stack to LoginActivity, keeping SERVER_IP and
 * APPKEY.
 */
package com.prisaria.jyxteacher.activity.login;

import android.view.View;

import com.hyphenate.chat.EMClient;
import com.prisaria.jyxteacher.R;
import com.prisaria.jyxteacher.base.BaseActivity;
import com.prisaria.jyxteacher.utils.PreferenceUitl;

public class UserCenterActivity extends BaseActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_user_center);
        findViewById(R.id.modify_server_rl).setOnClickListener(this);
        findViewById(R.id.modify_password_rl).setOnClickListener(this);
        findViewById(R.id.login_out_btn).setOnClickListener(this);
    }

    @Override
    protected void initView() {
        initToolBar(true, false, true, false, true, false, false);
        mTitleTv.setText(getText(R.string.user_center));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify_password_rl:
                toActivity(ModifyPasswordActivity.class);
                break;
            case R.id.modify_server_rl:
                PreferenceUitl.getInstance(this).remove("APPKEY");
                toActivity(ModifyServerActivity.class);
                break;
            case R.id.login_out_btn:
                // Passing true to EMClient.logout also unbinds the device's push token from the
                // chat account.
                EMClient.getInstance().logout(true);
                PreferenceUitl.getInstance(this).remove("LOGIN_TOKEN");
                PreferenceUitl.getInstance(this).remove("ROLE");
                PreferenceUitl.getInstance(this).remove("USERNAME");
                PreferenceUitl.getInstance(this).remove("PASSWORD");
                PreferenceUitl.getInstance(this).remove("ISDISPLAY");
                toActivityClearTopIntent(LoginActivity.class);
                break;
            case R.id.left_iv:
                finish();
                break;
            default:
                break;
        }
    }

}
