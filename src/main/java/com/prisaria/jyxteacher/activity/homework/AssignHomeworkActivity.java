/*
 * Composes and sends either homework or a message, depending on a boolean passed by the caller.
 * The add button opens the matching recipient picker, and its result fills the class and student
 * id strings and the shown recipient names. Submit checks that recipients and text exist, trims
 * the trailing comma from each id string, and posts content, class ids and student ids through the
 * homework or message API. On a successful reply the screen returns RESULT_OK and closes.
 */
package com.prisaria.jyxteacher.activity.homework;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisaria.jyxteacher.R;
import com.prisaria.jyxteacher.activity.message.AddRecipientForMesageActivity;
import com.prisaria.jyxteacher.base.BaseActivity;
import com.prisaria.jyxteacher.bean.ServiceResult;
import com.prisaria.jyxteacher.net.Api;
import com.prisaria.jyxteacher.net.NetUtils;
import com.prisaria.jyxteacher.widget.MyToast;

/**
 * 发布作业页面
 */
public class AssignHomeworkActivity extends BaseActivity {

    //发布作业请求添加接收人requestCode
    private int REQUEST_CODE_ADD_RECIPIENT = 100;

    private ImageView mAddIv;

    private EditText mContentEt;

    private Button mSubmitBtn;

    private TextView mRecipientTv;

    /**
     * Comma-terminated ids from the picker. null means no picker result has arrived yet; "" means
     * the picker was confirmed with none of that kind.
     */
    private String mClassIds = null;
    private String mStudentsIds = null;
    private Boolean isHomeWork = true;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_assign_homework_head);
        mAddIv = (ImageView) findViewById(R.id.add_iv);
        mContentEt = (EditText) findViewById(R.id.content_et);
        mSubmitBtn = (Button) findViewById(R.id.submit_btn);
        mRecipientTv = (TextView) findViewById(R.id.recipient_tv);
        mAddIv.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
        // Bundle.getBoolean returns false for a missing key, so without the flag the screen runs
        // in message mode.
        isHomeWork = getIntent().getExtras().getBoolean("HOMRWORK");
    }

    @Override
    protected void initView() {
        initToolBar(true, false, true, false, true, false, false);
        if (isHomeWork) {
            mTitleTv.setText(R.string.assign_homework);
            mContentEt.setHint("请填写作业内容...");
        } else {
            mTitleTv.setText(R.string.submit_new_message);
            mContentEt.setHint("请填写消息内容...");
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.add_iv:
                // Both pickers share one request code, so onActivityResult handles their results
                // the same way.
                if (isHomeWork) {
                    startActivityForResult(new Intent(this, AddRecipientActivity.class), REQUEST_CODE_ADD_RECIPIENT);
                } else {
                    startActivityForResult(new Intent(this, AddRecipientForMesageActivity.class), REQUEST_CODE_ADD_RECIPIENT);
                }
                break;
            case R.id.submit_btn:
                // 未选择任何接收人（包括确认了空选择）时不提交
                if (mClassIds == null || (mClassIds.equals("") && (mStudentsIds == null || mStudentsIds.equals("")))) {
                    if (mStudentsIds == null || mStudentsIds.equals("")) {
                        MyToast.show(this, "请选择接收人");
                    }
                    break;
                }
                if (mContentEt.getText().toString().trim().equals("")) {
                    // The empty-text prompt is chosen from the title, which initView set from
                    // isHomeWork.
                    if (mTitleTv.getText().toString().contains("消息")) {
                        MyToast.show(this, "请输入消息内容");
                    }else {
                        MyToast.show(this, "请输入作业内容");
                    }
                    break;
                }
                // Params are content, class ids and student ids, each id list without its trailing
                // comma; for example, "3,5," becomes "3,5". A kind with no picks is sent as "".
                String[] params = null;
                if (mClassIds != null && !mClassIds.equals("")) {
                    if (mStudentsIds != null && !mStudentsIds.equals("")) {
                        params = new String[]{mContentEt.getText().toString().trim(), mClassIds.substring(0, mClassIds.length() - 1), mStudentsIds.substring(0, mStudentsIds.length() - 1)};
                    } else {
                        params = new String[]{mContentEt.getText().toString().trim(), mClassIds.substring(0, mClassIds.length() - 1), ""};
                    }
                } else {
                    // Reached only when mClassIds is "". The guard above then ensures mStudentsIds
                    // is non-empty, so cutting its last character leaves the ids.
                    params = new String[]{mContentEt.getText().toString().trim(), "", mStudentsIds.substring(0, mStudentsIds.length() - 1)};
                }
                if (isHomeWork) {

                    Api.assignHomeWork(this, ServiceResult.class, params, null, new NetUtils.NetCallBack<ServiceResult>() {
                        @Override
                        public void success(ServiceResult rspData) {
                            if (rspData.isSuccess()) {
                                MyToast.show(AssignHomeworkActivity.this,"发送成功");
                                // The result is set and the screen closed only on a successful
                                // reply. Otherwise the screen stays open with the text intact, so
                                // it can be sent again.
                                setResult(RESULT_OK);
                                finish();
                            }else {
                                MyToast.show(AssignHomeworkActivity.this,rspData.getMessage());
                            }
                        }

                        @Override
                        public void failed(String msg) {
                            MyToast.show(AssignHomeworkActivity.this,msg);
                        }
                    });
                } else {
                    Api.assignMessage(this, ServiceResult.class, params, null, new NetUtils.NetCallBack<ServiceResult>() {
                        @Override
                        public void success(ServiceResult rspData) {
                            if (rspData.isSuccess()) {
                                MyToast.show(AssignHomeworkActivity.this,"发送成功");
                                setResult(RESULT_OK);
                                finish();
                            }else {
                                MyToast.show(AssignHomeworkActivity.this,rspData.getMessage());
                            }
                        }

                        @Override
                        public void failed(String msg) {
                            MyToast.show(AssignHomeworkActivity.this,msg);
                        }
                    });
                }
                break;
            case R.id.left_iv:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the earlier picks and the label as they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_ADD_RECIPIENT) {
                // Each confirmed result replaces the earlier strings outright rather than adding
                // to them.
                mClassIds = data.getStringExtra("CLASSIDS");
                mStudentsIds = data.getStringExtra("STUDENTSIDS");
                String names = data.getStringExtra("NAMES");
                // Names arrive space-separated with a trailing space, and are appended to the
                // recipient label.
                mRecipientTv.setText(getString(R.string.recipient_name)+names);
            }
        }
    }
}
