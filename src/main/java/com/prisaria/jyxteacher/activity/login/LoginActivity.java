/*
 * Login screen that fills in saved credentials and goes straight to the main screen when a login
 * token is stored; otherwise it checks the input and calls the login API. On success it stores the
 * password, the token taken from the result's message, a role flag, a display flag, the name, the
 * class list and the photo in preferences. ModifyPasswordActivity later sends LOGIN_TOKEN from
 * there. onNewIntent repeats the fill-in so a reused instance shows the current saved values, and
 * it clears the fields when none exist.
 */
package com.prisaria.jyxteacher.activity.login;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.prisaria.jyxteacher.R;
import com.prisaria.jyxteacher.activity.MainActivity;
import com.prisaria.jyxteacher.base.BaseActivity;
import com.prisaria.jyxteacher.bean.Login;
import com.prisaria.jyxteacher.bean.ServiceResult;
import com.prisaria.jyxteacher.net.Api;
import com.prisaria.jyxteacher.net.NetUtils;
import com.prisaria.jyxteacher.utils.PreferenceUitl;
import com.prisaria.jyxteacher.utils.Regular;
import com.prisaria.jyxteacher.widget.MyToast;

/**
 * 登录页面
 *
 *
 */
public class LoginActivity extends BaseActivity {

    private EditText mUserNameEt;
    private EditText mPassWordEt;
    @Override
    protected void setContentView() {

        setContentView(R.layout.activity_login);
        findViewById(R.id.register_tv).setOnClickListener(this);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.forgot_tv).setOnClickListener(this);
        mPassWordEt = (EditText) findViewById(R.id.password_et);
        mUserNameEt = (EditText) findViewById(R.id.username_et);
        // 存在用户名和密码，赋值进去
        if (PreferenceUitl.getInstance(this).containKey("USERNAME")) {
            mUserNameEt.setText(PreferenceUitl.getInstance(this).getString("USERNAME", ""));
            mPassWordEt.setText(PreferenceUitl.getInstance(this).getString("PASSWORD", ""));
            mPassWordEt.requestFocus();
            mPassWordEt
                    .setSelection(PreferenceUitl.getInstance(this).getString("PASSWORD", "").length());
        }

        // 存在LOGIN_TOKEN，直接登录
        if (PreferenceUitl.getInstance(this).containKey("LOGIN_TOKEN")) {
            toActivityClearTopIntent(MainActivity.class);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        // 存在用户名和密码，赋值进去
        if (PreferenceUitl.getInstance(this).containKey("USERNAME")) {
            mUserNameEt.setText(PreferenceUitl.getInstance(this).getString("USERNAME", ""));
            mPassWordEt.setText(PreferenceUitl.getInstance(this).getString("PASSWORD", ""));
            mPassWordEt.requestFocus();
            mPassWordEt.setSelection(PreferenceUitl.getInstance(this).getString("PASSWORD", "")
                    .length());
        } else {
            // With no saved username the fields are emptied so earlier text does not linger.
            mUserNameEt.setText("");
            mPassWordEt.setText("");
        }
    }

    @Override
    protected void initView() {

        initToolBar(false, false, false, false, false, false, false);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.register_tv:
                toActivity(RegisterActivity.class);
                break;
            case R.id.forgot_tv:
                toActivity(ForgotPasswordActivity.class);
                break;
            case R.id.left_iv:

                finish();
                break;
            case R.id.login_btn:
                // 判断账号的合法性
                if (Regular.checkUserNameForLogin(mUserNameEt.getText().toString())) {
                    // 判断密码的格式
                    if (Regular.checkPassword(mPassWordEt.getText().toString())) {
                        // 请求登录数据

                        PreferenceUitl.getInstance(LoginActivity.this).saveString("USERNAME",
                                mUserNameEt.getText().toString());

                        // Login.class is the response type requested, which is why success can
                        // cast the result to Login.
                        Api.login(LoginActivity.this,
                                Login.class,
                                mUserNameEt.getText().toString(),
                                mPassWordEt.getText().toString(),
                                new NetUtils.NetCallBack<ServiceResult>() {
                                    @Override
                                    public void success(ServiceResult rspData) {
                                        if (rspData.isSuccess()) {
                                            Login login = (Login)rspData;
                                            PreferenceUitl.getInstance(LoginActivity.this).saveString("PASSWORD",
                                                    mPassWordEt.getText().toString());
                                            // 存储LOGIN_TOKEN
                                            PreferenceUitl.getInstance(LoginActivity.this)
                                                    .saveString("LOGIN_TOKEN", rspData.getMessage());
                                            // ROLE is true for any level other than 1, e.g. level
                                            // 2 gives true; ISDISPLAY is true for any nonzero
                                            // isdisplay.
                                            PreferenceUitl.getInstance(LoginActivity.this)
                                                    .saveBoolean("ROLE", login.getItem().getLevel() != 1);
                                            PreferenceUitl.getInstance(LoginActivity.this)
                                                            .saveBoolean("ISDISPLAY",login.getItem().getIsdisplay()!=0);
                                            PreferenceUitl.getInstance(LoginActivity.this).saveString("USERREALNAME",login.getItem().getName());
                                            PreferenceUitl.getInstance(LoginActivity.this).saveString("CLASSLIST",login.getItem().getClasslist());
                                            PreferenceUitl.getInstance(LoginActivity.this).saveString("PHOTOURL",login.getItem().getPhoto());
                                            // Opens the main screen without clearing, so this
                                            // screen stays below it in the back stack.
                                            toActivity(MainActivity.class);
                                        } else {
                                            MyToast.show(LoginActivity.this, rspData.getMessage());
                                        }

                                    }

                                    @Override
                                    public void failed(String msg) {

                                        // Every network failure shows the same fixed message, and
                                        // the callback's own text is discarded.
                                        MyToast.show(LoginActivity.this, "登录失败，账户或密码错误");
                                    }

                                });
                    } else {
                        // Splits a failed password check into an empty field and a badly formed
                        // one so the toast says which.
                        if ("".equals(mPassWordEt.getText().toString()))
                            MyToast.show(this, "密码不能为空，请重新输入");
                        else
                            MyToast.show(this, "请输入6~20位的数字或者字母格式的密码");
                    }
                } else {
                    // Same split for the username: empty versus failing checkUserNameForLogin.
                    if ("".equals(mUserNameEt.getText().toString()))
                        MyToast.show(this, "用户名不能为空，请重新输入");
                    else
                        MyToast.show(this, "用户名不符合规范，请重新输入");

                }
                break;


            default:
                break;
        }
    }
}
