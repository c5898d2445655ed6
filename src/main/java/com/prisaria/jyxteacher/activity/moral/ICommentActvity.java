/*
 * A form for scoring one student on a topic. The topic id and title come from intent extras, the
 * student is picked in SelectActivity, and the score comes from three radio buttons. commitComment
 * checks that a score and a student have been chosen, sends four parameters, and on success sets
 * result 101 so CommentListActivity reloads, then closes.
 */
package com.prisaria.jyxteacher.activity.moral;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prisaria.jyxteacher.R;
import com.prisaria.jyxteacher.base.BaseActivity;
import com.prisaria.jyxteacher.bean.ServiceResult;
import com.prisaria.jyxteacher.net.Api;
import com.prisaria.jyxteacher.net.NetUtils;
import com.prisaria.jyxteacher.widget.MyToast;

/**
 * 评价
 *
 */
public class ICommentActvity extends BaseActivity {

    private String       mTopicId;
    private TextView     mTopicTitleTv;
    private EditText     mNameEt;
    private RadioGroup   nRG;
    private RadioButton  mRB1;
    private RadioButton  mRB2;
    private RadioButton  mRB3;
    /**
     * Any change on the three buttons sets this, so it only marks that a score was touched;
     * commitComment reads the value to send from the buttons themselves.
     */
    private String       mScore;
    /**
     * Student id returned by SelectActivity. It is sent as params[0] and passed back to
     * SelectActivity as "student" when the picker is reopened.
     */
    private String       mStudentNumber;
    private String       mTopicTitle;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_i_comment);
    }

    @Override
    protected void initView() {
        if (getIntent() != null) {
            mTopicId = getIntent().getStringExtra("topicId");
            mTopicTitle = getIntent().getStringExtra("topicTitle");
        }

        initToolBar(true, false, true, false, true, false, false);
        mTitleTv.setText(this.getText(R.string.i_comment));
        mRB1 = (RadioButton) findViewById(R.id.i_comment_score_rb1);
        mRB2 = (RadioButton) findViewById(R.id.i_comment_score_rb2);
        mRB3 = (RadioButton) findViewById(R.id.i_comment_score_rb3);
        // The view with id i_comment_et shows the topic title passed in by the list screen.
        mTopicTitleTv = (TextView) findViewById(R.id.i_comment_et);
        mNameEt = (EditText) findViewById(R.id.i_comment_name_et);
        // Tapping the name field opens the student picker, and the field's text is set only from
        // the picker's result.
        mNameEt.setOnClickListener(this);
        mTopicTitleTv.setText(mTopicTitle);
        findViewById(R.id.i_comment_btn).setOnClickListener(this);

        mRB1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isChecked is ignored, so this runs on unchecking as well as checking; mScore may
                // therefore not match the button now checked.
                mScore = "6";
            }
        });

        mRB2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mScore = "4";
            }
        });

        mRB3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mScore = "2";
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 10 from SelectActivity updates the student. Any other code leaves the
        // current selection as it is.
        if (resultCode == 10) {
            mStudentNumber = data.getStringExtra("idStr");
            mNameEt.setText(data.getStringExtra("nameStr"));

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.i_comment_name_et:
                Intent intent = new Intent(self, SelectActivity.class);
                if (!TextUtils.isEmpty(mStudentNumber)) {
                    intent.putExtra("student", mStudentNumber);
                }
                startActivityForResult(intent, 0);
                break;
            case R.id.i_comment_btn:
                commitComment();
                break;
            case R.id.left_iv:
                this.finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 提交评论
     */
    private void commitComment() {
        // Layout of the parameters: [0] student id, [1] topic id, [2] score, [3] an empty string.
        String[] params = new String[4];
        if (TextUtils.isEmpty(mScore)) {
            MyToast.show(this, "请选择评分");
        } else if (TextUtils.isEmpty(mStudentNumber)) {
            MyToast.show(this, "请输入评价学生姓名");
        } else {
            params[0] = mStudentNumber;
            params[1] = mTopicId;
            // The score is read from the buttons at submit time. For example, with the second
            // button checked "4" is sent, and "2" is sent when neither of the first two is
            // checked.
            if (mRB1.isChecked()) {
                params[2] = "6";
            } else if (mRB2.isChecked()) {
                params[2] = "4";
            } else {
                params[2] = "2";
            }
            params[3] = "";
            Api.commentWeekTopic(self, ServiceResult.class, params, new NetUtils.NetCallBack<ServiceResult>() {
                @Override
                public void success(ServiceResult rspData) {
                    if (rspData.isSuccess()) {
                        MyToast.show(self, "评价成功");
                        // CommentListActivity reloads from the first page when it sees 101.
                        setResult(101);
                        ICommentActvity.this.finish();
                    } else {
                        // A null server message falls back to a generic try-again-later text.
                        if (rspData.getMessage() != null) {
                            MyToast.show(self, rspData.getMessage());
                        } else {
                            MyToast.show(self, "提交失败，请稍后再试");
                        }
                    }
                }

                @Override
                public void failed(String msg) {
                    MyToast.show(self, msg);
                }
            });
        }


    }

}
