/*
 * Changes the logged-in user's password. The current and new passwords must each pass the same
 * format rule, and the repeat must equal the new one. It then sends the stored LOGIN_TOKEN with
 * the current and new passwords. On success the saved token is replaced by the one in the result's
 * message and the saved password by the new one, and control returns to the login screen, which
 * shows the new password in its fill-in.
 */
package com.prisaria.jyxteacher.activity.login;

import android.view.View;
import android.widget.EditText;

import com.prisaria.jyxteacher.R;
import com.prisaria.jyxteacher.base.BaseActivity;
import com.prisaria.jyxteacher.bean.ServiceResult;
import com.prisaria.jyxteacher.net.Api;
import com.prisaria.jyxteacher.net.NetUtils;
import com.prisaria.jyxteacher.utils.PreferenceUitl;
import com.prisaria.jyxteacher.utils.Regular;
import com.prisaria.jyxteacher.widget.MyToast;

/**
 * 修改密码页面
 * 
 * 
 */
public class ModifyPasswordActivity extends BaseActivity {

	// 原密码
	private EditText mCurPswEt;
	// 新密码
	private EditText mNewPswEt;
	// 重复密码
	private EditText mRepPswEt;

	@Override
	protected void setContentView() {

		setContentView(R.layout.activity_modify_password);
		findViewById(R.id.confirm_btn).setOnClickListener(this);

		mRepPswEt = (EditText) findViewById(R.id.rep_password_et);
		mNewPswEt = (EditText) findViewById(R.id.new_passwoed_et);
		mCurPswEt = (EditText) findViewById(R.id.cur_password_et);
	}

	@Override
	protected void initView() {

		initToolBar(true, false, true, false, true, false, false);
		mTitleTv.setText(getText(R.string.modify_password));
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.confirm_btn:
			// Checks are nested so only the first failing field is reported: current, then new,
			// then the repeat match.
			if (Regular.checkPassword(mCurPswEt.getText().toString())) {
				if (Regular.checkPassword(mNewPswEt.getText().toString())) {
					if (Regular.isSameString(mNewPswEt.getText().toString(),
							mRepPswEt.getText().toString())) {
						// Order is token, current password, new password; the repeat field is sent
						// because it already equals the new one, and a missing token sends "".
						String[] params = {
								PreferenceUitl.getInstance(this).getString(
										"LOGIN_TOKEN", ""),
								mCurPswEt.getText().toString(),
								mRepPswEt.getText().toString() };
						Api.modifyPassword(ModifyPasswordActivity.this,
								ServiceResult.class, params,
								new NetUtils.NetCallBack<ServiceResult>() {

									@Override
									public void success(ServiceResult rspData) {

										if (rspData.isSuccess()) {
											// 存储LOGIN_TOKEN
											PreferenceUitl
													.getInstance(
															ModifyPasswordActivity.this)
													.saveString("LOGIN_TOKEN",
															rspData.getMessage());
											PreferenceUitl
													.getInstance(
															ModifyPasswordActivity.this)
													.saveString("PASSWORD",
															mRepPswEt.getText().toString());
											MyToast.show(
													ModifyPasswordActivity.this,
													getString(R.string.modify_password_success));
											toActivityClearTopIntent(LoginActivity.class);
										} else {
											MyToast.show(
													ModifyPasswordActivity.this,
													rspData.getMessage());
										}
									}

									@Override
									public void failed(String msg) {
										MyToast.show(ModifyPasswordActivity.this, msg);
									}

								});
					} else {
						MyToast.show(this, "两次输入密码不相同，请重新输入");
					}
				} else {
					MyToast.show(this, "新密码不符合规范，请重新输入");
				}
			} else {
				MyToast.show(this, "当前密码不符合规范，请重新输入");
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
