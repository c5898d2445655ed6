/*
 * Lets a user request a verification code by email, then go on with the code and email to the
 * screen that sets a new password. Clicking the code button checks the email format, starts a
 * 60-second countdown that greys out and disables the button, and calls the mail API; the result
 * only produces a toast. Submitting checks only that the code is non-empty and passes both values
 * as CODE and EMAIL extras to InputPasswordActivity.
 */
package com.prisaria.jyxteacher.activity.login;

import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.prisaria.jyxteacher.R;
import com.prisaria.jyxteacher.base.BaseActivity;
import com.prisaria.jyxteacher.bean.ServiceResult;
import com.prisaria.jyxteacher.net.Api;
import com.prisaria.jyxteacher.net.NetUtils;
import com.prisaria.jyxteacher.utils.Regular;
import com.prisaria.jyxteacher.widget.MyToast;

/**
 * 忘记密码页面
 * 
 * 
 */
public class ForgotPasswordActivity extends BaseActivity {

	/**
	 * Created in setContentView with 60000 ms total and 1000 ms ticks; started on a code request
	 * and cancelled in onDestroy.
	 */
	private TimeCount time;
	
	// 验证码
	private EditText mCodeEt;

	// 邮箱
	private EditText mMailEt;

	@Override
	protected void setContentView() {

		setContentView(R.layout.activity_forgot_password);
		findViewById(R.id.login_tv).setOnClickListener(this);
		findViewById(R.id.submit_btn).setOnClickListener(this);
		findViewById(R.id.code_btn).setOnClickListener(this);

		mCodeEt = (EditText) findViewById(R.id.code_et);
		mMailEt = (EditText) findViewById(R.id.mail_et);

		time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
	}
	
	@Override
	protected void initView() {

		initToolBar(true, false, true, false, true, false, false);
		mTitleTv.setText(getText(R.string.password_forget));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.code_btn:

			if (Regular.checkMail(mMailEt.getText().toString())) {
				// 启动计时器
				time.start();

				Api.sendMail(this, ServiceResult.class, mMailEt.getText().toString(),
						new NetUtils.NetCallBack<ServiceResult>() {

							@Override
							public void success(ServiceResult rspData) {
								if (rspData.isSuccess()) {
									MyToast.show(ForgotPasswordActivity.this, "验证码以发送至邮箱，请查收");
									Log.e("test", "fasong");
								} else {
									MyToast.show(ForgotPasswordActivity.this, rspData.getMessage());
								}
							}

							@Override
							public void failed(String msg) {

								MyToast.show(ForgotPasswordActivity.this, msg);
							}
						});

			} else {
				MyToast.show(this, "邮箱不符合规范，请重新输入");
			}

			break;
		case R.id.submit_btn: // 进入输入新密码页面
			// The email is not checked again here; whatever is in the field is passed on.
			if (Regular.isEmptyString(mCodeEt.getText().toString())) {
				MyToast.show(this, "验证码不能为空，请重新输入");
			} else {
				Intent intent = new Intent(this, InputPasswordActivity.class);
				intent.putExtra("CODE", mCodeEt.getText().toString());
				intent.putExtra("EMAIL", mMailEt.getText().toString());
				startActivity(intent);
			}

			break;
		case R.id.login_tv:

			// Returns to the login screen, clearing the activities stacked above it.
			toActivityClearTopIntent(LoginActivity.class);
			break;
		case R.id.left_iv:

			finish();
			break;
		default:
			break;

		}

	}

	@Override
	protected void onDestroy() {
		// Cancelling stops ticks from reaching views of a destroyed activity.
		time.cancel();
		super.onDestroy();
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发

			((Button) findViewById(R.id.code_btn)).setText(getResources().getString(R.string.send_code));
			findViewById(R.id.code_btn).setBackgroundResource(R.drawable.yzm_bg_yellow);
			findViewById(R.id.code_btn).setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Each tick shows whole seconds left, e.g. 59000 ms shows "59秒"; onFinish restores the
			// text, the yellow background and clickability.
			findViewById(R.id.code_btn).setClickable(false);
			findViewById(R.id.code_btn).setBackgroundResource(R.drawable.yzm_bg_gray);
			((Button) findViewById(R.id.code_btn)).setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
