/*
 * Last step of the password reset. It reads the code and email that ForgotPasswordActivity passes
 * as CODE and EMAIL extras and checks the new password's format. It then sends email, code and
 * password to the update API. A successful result returns to the login screen, clearing the
 * activities above it; any other result shows the server's message.
 */
package com.prisaria.jyxteacher.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.prisaria.jyxteacher.R;
import com.prisaria.jyxteacher.base.BaseActivity;
import com.prisaria.jyxteacher.bean.ServiceResult;
import com.prisaria.jyxteacher.net.Api;
import com.prisaria.jyxteacher.net.NetUtils;
import com.prisaria.jyxteacher.utils.Regular;
import com.prisaria.jyxteacher.widget.MyToast;

/**
 * 输入新密码页面
 * 
 * 
 */
public class InputPasswordActivity extends BaseActivity {

	// 设置密码
	private EditText mPasswordEt;

	private String mCode;
	private String mEmail;

	@Override
	protected void setContentView() {

		setContentView(R.layout.activity_input_password);
		findViewById(R.id.login_tv).setOnClickListener(this);
		findViewById(R.id.confirm_btn).setOnClickListener(this);

		mPasswordEt = (EditText) findViewById(R.id.password_et);

		// Expects the intent to carry extras, as ForgotPasswordActivity supplies; the values are
		// read once here and reused on each confirm.
		Bundle bundle = getIntent().getExtras();
		mCode = bundle.getString("CODE");
		mEmail = bundle.getString("EMAIL");
	}

	@Override
	protected void initView() {

		initToolBar(true, false, true, false, true, false, false);
		mTitleTv.setText(getText(R.string.password_forget));
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.login_tv:

			toActivityClearTopIntent(LoginActivity.class);
			break;
		case R.id.confirm_btn:// 提交密码修改的请求
			if (Regular.checkPassword(mPasswordEt.getText().toString())) {
				// Parameter order is email, code, then the new password.
				String[] params = { mEmail, mCode, mPasswordEt.getText().toString() };

				Api.updatePassword(InputPasswordActivity.this, ServiceResult.class, params,
						new NetUtils.NetCallBack<ServiceResult>() {

							@Override
							public void success(ServiceResult rspData) {
								if (rspData.isSuccess()) {
									MyToast.show(InputPasswordActivity.this, "修改密码成功，请重新登陆");
									// Clears back to LoginActivity, whose stored username and
									// password are left as they were.
									toActivityClearTopIntent(LoginActivity.class);
								} else {
									MyToast.show(InputPasswordActivity.this, rspData.getMessage());
								}
							}

							@Override
							public void failed(String msg) {

								MyToast.show(InputPasswordActivity.this, msg);
							}
						});
			} else {
				// Shown for any input that fails Regular.checkPassword, including an empty field.
				MyToast.show(this, "请输入6~20位的数字或者字母格式的密码");
			}

			break;
		case R.id.left_iv:

			finish();
			break;
		default:
			break;

		}

	}

}
