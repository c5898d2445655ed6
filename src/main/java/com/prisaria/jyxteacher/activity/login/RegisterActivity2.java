/*
 * Second registration step: collects username, password, mail, address and phone. These are
 * combined with the parent name, class ID, student name and number that RegisterActivity passed as
 * extras, and submitted with Api.register. Regular checks username, password and mail in that
 * order, and the first failure stops the submit; address and phone are sent unchecked. A
 * successful registration clears the stack to RegisterSuccessActivity. Otherwise the server's
 * message or the failure text is shown and the user can correct the form.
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

public class RegisterActivity2 extends BaseActivity {

    private EditText mMailEt;
    private EditText mTelEt;
    private EditText mAddressEt;
    private EditText mPassWordEt;
    private EditText mUserNameEt;
    private String mParentsName;
    private String mStudentName;
    private String mClassId;
    private String mStudentNo;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_register_2);

        findViewById(R.id.login_tv).setOnClickListener(this);
        findViewById(R.id.confirm_btn).setOnClickListener(this);

        mTelEt = (EditText) findViewById(R.id.tel_et);
        mAddressEt = (EditText) findViewById(R.id.address_et);
        mMailEt = (EditText) findViewById(R.id.mail_et);
        mPassWordEt = (EditText) findViewById(R.id.password_et);
        mUserNameEt = (EditText) findViewById(R.id.username_et);
    }

    @Override
    protected void initView() {
        initToolBar(true, false, true, false, true, false, false);
        mTitleTv.setText(getText(R.string.reg));
        // The extras are read once, here. This screen expects to be started by RegisterActivity
        // with all four keys set.
        Bundle bundle = getIntent().getExtras();
        mParentsName = bundle.getString("PARENTS_NAME");
        mClassId = bundle.getString("CLASS_ID");
        mStudentName = bundle.getString("STUDENT_NAME");
        mStudentNo = bundle.getString("STUDENT_NO");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_tv:
                toActivityClearTopIntent(LoginActivity.class);
                break;
            case R.id.confirm_btn:
                // Each failing check shows its toast and returns before any request is made, so at
                // most one message appears per tap.
                if(!Regular.checkUserNameForRegister(mUserNameEt.getText().toString())){
                    MyToast.show(RegisterActivity2.this,"用户名为空或者不符合规范，请重新输入");
                    return;
                }
                if(!Regular.checkPassword(mPassWordEt.getText().toString())){
                    MyToast.show(RegisterActivity2.this,"密码为空或者不符合规范，请重新输入");
                    return;
                }
                if(!Regular.checkMail(mMailEt.getText().toString())){
                    MyToast.show(RegisterActivity2.this,"邮箱为空或者不符合规范，请重新输入");
                    return;
                }
                // The parameters are positional: username, password, parent name, mail, address,
                // phone, class ID, student name, student number. Api.register depends on exactly
                // this order.
                Api.register(this, ServiceResult.class, new String[]{mUserNameEt.getText().toString(), mPassWordEt.getText().toString(), mParentsName, mMailEt.getText().toString(), mAddressEt.getText().toString(), mTelEt.getText().toString(), mClassId, mStudentName, mStudentNo}, new NetUtils.NetCallBack<ServiceResult>() {
                    @Override
                    public void success(ServiceResult rspData) {
                        if (rspData.isSuccess()) {
                            toActivityClearTopIntent(RegisterSuccessActivity.class);
                        } else {
                            // A registration the server rejects shows the server's own message
                            // text, and the form keeps its input.
                            MyToast.show(RegisterActivity2.this, rspData.getMessage());
                        }
                    }

                    @Override
                    public void failed(String msg) {
                        // A request failure shows the text passed in by NetUtils unchanged.
                        MyToast.show(RegisterActivity2.this, msg);
                    }
                });
                break;
            case R.id.left_iv:
                finish();
                break;
            default:
                break;
        }
    }
}
