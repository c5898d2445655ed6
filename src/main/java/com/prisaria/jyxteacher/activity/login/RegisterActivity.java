/*
 * First registration step: the parent picks a grade and a class from server lists and enters the
 * parent name, student name and student number. Grades are fetched with Api.getGrade each time the
 * grade icon is tapped. The chosen grade's class list is kept in the grade field's tag, where the
 * class picker reads it, and the chosen class entity is kept in the class field's tag. The next
 * button validates names and selections locally, then asks Api.verifyStudent to confirm class ID,
 * student name and number. If the server confirms, it starts RegisterActivity2 with all four
 * values as extras.
 */
package com.prisaria.jyxteacher.activity.login;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisaria.jyxteacher.R;
import com.prisaria.jyxteacher.base.BaseActivity;
import com.prisaria.jyxteacher.bean.Classes;
import com.prisaria.jyxteacher.bean.ServiceResult;
import com.prisaria.jyxteacher.net.Api;
import com.prisaria.jyxteacher.net.NetUtils;
import com.prisaria.jyxteacher.utils.CommonDialog;
import com.prisaria.jyxteacher.utils.Regular;
import com.prisaria.jyxteacher.widget.MyToast;

import java.util.List;

public class RegisterActivity extends BaseActivity {

    /**
     * Grade and class use separate dialogs, so rebuilding one list never disturbs the other. Each
     * dialog is cleared and refilled every time it opens.
     */
    private CommonDialog mGradeDialog;
    private CommonDialog mClassDialog;
    private LayoutInflater inflater;
    private LinearLayout mClassLl;
    private EditText mClassEt;
    private EditText mStudentEt;
    private EditText mNumberEt;
    private EditText mGradeEt;
    private View mClassline;
    private EditText mParentsEt;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_register);
        inflater = LayoutInflater.from(this);
        TextView logintv = (TextView) findViewById(R.id.login_tv);
        Button nextbtn = (Button) findViewById(R.id.next_btn);
        mNumberEt = (EditText) findViewById(R.id.number_et);
        mStudentEt = (EditText) findViewById(R.id.student_et);

        mClassline = findViewById(R.id.clss_line);
        mClassLl = (LinearLayout) findViewById(R.id.class_ll);
        ImageView classiv = (ImageView) findViewById(R.id.class_iv);
        mClassEt = (EditText) findViewById(R.id.class_et);

        ImageView gradeiv = (ImageView) findViewById(R.id.grade_iv);
        mGradeEt = (EditText) findViewById(R.id.grade_et);
        mParentsEt = (EditText) findViewById(R.id.parent_et);

        // The class row stays hidden until a grade is picked, because the class list comes from
        // the selected grade's tag.
        mClassLl.setVisibility(View.GONE);
        mClassline.setVisibility(View.GONE);

        classiv.setOnClickListener(this);
        gradeiv.setOnClickListener(this);
        nextbtn.setOnClickListener(this);
        logintv.setOnClickListener(this);
        mGradeDialog = new CommonDialog(this);
        mClassDialog = new CommonDialog(this);
    }

    @Override
    protected void initView() {
        initToolBar(true, false, true, false, true, false, false);
        mTitleTv.setText(getText(R.string.reg));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_tv:
                toActivityClearTopIntent(LoginActivity.class);
                break;
            case R.id.grade_iv:
                // The response is parsed as Classes and cast back from the ServiceResult that the
                // callback receives.
                Api.getGrade(this, Classes.class, new NetUtils.NetCallBack<ServiceResult>() {
                    @Override
                    public void success(ServiceResult rspData) {
                        Classes classes = (Classes) rspData;
                        // Rows from the previous opening are cleared, so the list is rebuilt from
                        // the fresh response instead of being appended to.
                        mGradeDialog.clearAllView();
                        for (int i = 0; i < classes.getList().size(); i++) {
                            View v2 = inflater.inflate(R.layout.common_dialog_item, null);
                            final TextView text = (TextView) v2.findViewById(R.id.item_text);
                            text.setText(classes.getList().get(i).getGradeName());
                            // The grade's class list travels in the row's tag and is copied to
                            // mGradeEt on selection, which is where the class picker reads it.
                            text.setTag(classes.getList().get(i).getClasses());
                            mGradeDialog.addView(v2);
                            text.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Picking a different grade clears the earlier class text and
                                    // its entity tag, since that class belonged to another grade.
                                    // Example: class 3 chosen under grade 1 stays selected when
                                    // grade 1 is tapped again, but is cleared when grade 2 is
                                    // tapped. The comparison is by displayed grade name.
                                    if (!text.getText().toString().equals(mGradeEt.getText().toString())) {
                                        mClassEt.setText("");
                                        mClassEt.setTag(null);
                                    }
                                    mGradeEt.setText(text.getText());
                                    mGradeEt.setTag(text.getTag());
                                    mGradeDialog.dismiss();
                                    mClassLl.setVisibility(View.VISIBLE);
                                    mClassline.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                        mGradeDialog.show();
                    }

                    // A failed grade request is ignored, so the dialog simply does not open.
                    @Override
                    public void failed(String msg) {

                    }
                });
                break;
            case R.id.class_iv:
                // The list is read from the tag set by the grade picker; the class icon only
                // becomes visible after a grade has been picked.
                final List<Classes.ListEntity.ClassesEntity> classes = (List<Classes.ListEntity.ClassesEntity>) mGradeEt.getTag();
                mClassDialog.clearAllView();
                for (int i = 0; i < classes.size(); i++) {
                    View v2 = inflater.inflate(R.layout.common_dialog_item, null);
                    final TextView text = (TextView) v2.findViewById(R.id.item_text);
                    text.setText(classes.get(i).getClassName());
                    // The whole class entity is stored, not just its name, so the next button can
                    // take the class ID from mClassEt's tag.
                    text.setTag(classes.get(i));
                    mClassDialog.addView(v2);
                    text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mClassEt.setText(text.getText());
                            mClassEt.setTag(text.getTag());
                            mClassDialog.dismiss();
                        }
                    });
                }
                mClassDialog.show();
                break;
            case R.id.next_btn:

                // Checks run in order: parent name, student name, grade, class. The first failing
                // check shows its toast and returns, so one tap produces one message. An empty
                // name gets the "cannot be empty" message; any other rejected name gets the "does
                // not match the rules" message.
                if(!Regular.checkName(mParentsEt.getText().toString())){
                    if("".equals(mParentsEt.getText().toString())){
                        MyToast.show(RegisterActivity.this,"家长姓名不能为空，请重新输入");
                    }else {
                        MyToast.show(RegisterActivity.this,"家长姓名不符合规范，请重新输入");
                    }
                    return;
                }
                if(!Regular.checkName(mStudentEt.getText().toString())){
                    if("".equals(mStudentEt.getText().toString())){
                        MyToast.show(RegisterActivity.this,"学生姓名不能为空，请重新输入");
                    }else {
                        MyToast.show(RegisterActivity.this,"学生姓名不符合规范，请重新输入");
                    }
                    return;
                }

                // Grade and class are judged by their displayed text, which the pickers set
                // together with the tags.
                if(mGradeEt.getText().toString()==null||"".equals(mGradeEt.getText().toString())){
                    MyToast.show(RegisterActivity.this,"年级未选择，请点击选择");
                    return;
                }
                if(mClassEt.getText().toString()==null||"".equals(mClassEt.getText().toString())){
                    MyToast.show(RegisterActivity.this,"班级未选择，请点击选择");
                    return;
                }

                // The array order is class ID, student name, student number, and Api.verifyStudent
                // reads it by position. The student number is not checked locally, so it may be
                // sent empty.
                Api.verifyStudent(this, ServiceResult.class, new String[]{((Classes.ListEntity.ClassesEntity) mClassEt.getTag()).getClassId(), mStudentEt.getText().toString(), mNumberEt.getText().toString()}, new NetUtils.NetCallBack<ServiceResult>() {
                    @Override
                    public void success(ServiceResult rspData) {
                        // If the server answers but reports failure, nothing is shown and the user
                        // stays on this page. Only request failures reach the toast in failed.
                        if (rspData.isSuccess()) {
                            // These extra keys must match the ones RegisterActivity2.initView
                            // reads.
                            Intent intent = new Intent(RegisterActivity.this, RegisterActivity2.class);
                            intent.putExtra("PARENTS_NAME", mParentsEt.getText().toString());
                            intent.putExtra("CLASS_ID", ((Classes.ListEntity.ClassesEntity) mClassEt.getTag()).getClassId());
                            intent.putExtra("STUDENT_NAME", mStudentEt.getText().toString());
                            intent.putExtra("STUDENT_NO", mNumberEt.getText().toString());
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void failed(String msg) {
                        MyToast.show(RegisterActivity.this,"验证学生信息失败，请重新输入");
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
