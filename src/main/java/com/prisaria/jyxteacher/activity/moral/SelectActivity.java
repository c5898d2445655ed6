/*
 * Lets the user pick students from one class and returns them to the caller. The classes load
 * first; tapping one loads its students, puts a "全选" row at position 0 and pre-ticks any ids
 * passed in the comma-separated "student" extra. Confirming joins the ticked students' ids and
 * names with commas and finishes with result code 10 and the extras "idStr" and "nameStr". The
 * back button finishes without setting a result. Only the class tapped last counts, because each
 * tap builds a new student adapter.
 */
package com.prisaria.jyxteacher.activity.moral;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prisaria.jyxteacher.R;
import com.prisaria.jyxteacher.adapter.SelectTextAdapter;
import com.prisaria.jyxteacher.base.BaseActivity;
import com.prisaria.jyxteacher.bean.Classes;
import com.prisaria.jyxteacher.bean.NameBean;
import com.prisaria.jyxteacher.bean.ServiceResult;
import com.prisaria.jyxteacher.bean.Students;
import com.prisaria.jyxteacher.net.Api;
import com.prisaria.jyxteacher.net.NetUtils;
import com.prisaria.jyxteacher.widget.MyToast;

import java.util.ArrayList;
import java.util.List;

public class SelectActivity extends BaseActivity {

    private ListView mClassLv, mStudentLv;

    @Override
    protected void setContentView() {
       setContentView(R.layout.activity_select_student);
    }

    @Override
    protected void initView() {
        initToolBar(true, false, true, true, true, false, false);
        mClassLv = (ListView)findViewById(R.id.select_class_lv);
        mStudentLv = (ListView)findViewById(R.id.select_student_lv);
        mTitleTv.setText("选择学生");
        mRightTv.setText("确定");
        mRightTv.setOnClickListener(this);
        findViewById(R.id.left_iv).setOnClickListener(this);
        initData();
    }
    /**
     * Holds only the student adapter. The class list uses a local adapter, so this stays null
     * until a class's students load, and confirming before then does nothing.
     */
    SelectTextAdapter  adapter;

    private String[] mSelectIdArray;
    private void initData() {

        String student = getIntent().getStringExtra("student");
        if (!TextUtils.isEmpty(student)) {
            // For example, "12,15" becomes ["12","15"]. These ids are matched against student
            // numbers each time a class's students load.
            mSelectIdArray = student.split(",");
        }
        Api.getAllClasses(this, Classes.class, true, "获取中...", new NetUtils.NetCallBack<ServiceResult>() {
            @Override
            public void success(ServiceResult rspData) {
                if (rspData.isSuccess()) {
                    Classes classes = (Classes)rspData;
                    // Final so the click listener can map a row position to a class id. Position
                    // equals list index because this list has no header row.
                    final ArrayList<NameBean> list = new ArrayList<>();
                    // Flattens the nested response: each outer entry holds a list of classes, and
                    // every class becomes one row with its name and id, in response order.
                    for (Classes.ListEntity listEntity : classes.getList()) {
                        for (Classes.ListEntity.ClassesEntity classesEntity : listEntity.getClasses()) {
                            NameBean classBean = new NameBean();
                            classBean.setName(classesEntity.getClassName());
                            classBean.setId(classesEntity.getClassId());
                            list.add(classBean);
                        }
                    }
                    SelectTextAdapter adapter = new SelectTextAdapter(self, list);
                    mClassLv.setAdapter(adapter);
                    mClassLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            NameBean nameBean = list.get(position);
                            selectStudent(nameBean.getId());


                        }
                    });

                } else {
                    MyToast.show(self, rspData.getMessage());
                }
            }

            @Override
            public void failed(String msg) {
                MyToast.show(self, msg);
            }
        });
    }

    private void selectStudent(String id) {
        // Each tap starts a new request, and each response that arrives replaces the student
        // adapter and listener.
        Api.getAllStudentsByClassId(this, Students.class, id, new NetUtils.NetCallBack<ServiceResult>() {
            @Override
            public void success(ServiceResult rspData) {
                if (rspData.isSuccess()) {
                    Students students = (Students)rspData;

                    final ArrayList<NameBean> studentList = new ArrayList<NameBean>();
                    for (Students.ListEntity listEntity : students.getList()) {
                                NameBean studentBean = new NameBean();
                                studentBean.setName(listEntity.getStudentName());
                                studentBean.setId(listEntity.getStudentNumber());
                        studentList.add(studentBean);
                    }
                    // Counts the pre-selected ids found in this class. An id repeated in the extra
                    // is counted twice, so the count can exceed the number of students actually
                    // matched.
                    int selectCount =0; //选中数量
                    if(mSelectIdArray!=null){
                        for(String selectedId : mSelectIdArray){
                            for(NameBean nameBean : studentList){
                                if(selectedId.equals(nameBean.getId())){
                                    nameBean.setSelect(true);
                                    selectCount ++;
                                }
                            }
                        }
                    }


                   NameBean selectAllBean = new NameBean();
                   selectAllBean.setName("全选");
                    // "全选" starts ticked only when the count equals the class size, e.g. 3 of 3.
                    // An empty class with no matches gives 0 == 0 and also starts ticked.
                    if (selectCount == studentList.size()) {
                        selectAllBean.setSelect(true);
                    }

                    // The row is inserted after counting, so the students sit at positions 1 to n
                    // in both the list and the adapter.
                    studentList.add(0,selectAllBean);
                    adapter = new SelectTextAdapter(self, studentList);
                    mStudentLv.setAdapter(adapter);
                    mStudentLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            NameBean nameBean = studentList.get(position);
                            // Toggling row 0 copies its new state to every student row. Toggling a
                            // single student does not update row 0.
                            nameBean.setSelect(!nameBean.isSelect());

                            if (position == 0) {
                                boolean select = nameBean.isSelect();
                                for (int i = 1; i < studentList.size(); i++) {
                                  NameBean studentBean = studentList.get(i);
                                    studentBean.setSelect(select);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    });

                } else {
                    MyToast.show(self, rspData.getMessage());
                }
            }

            @Override
            public void failed(String msg) {
                MyToast.show(self, msg);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_tv:
                if (adapter != null) {
                    List<NameBean> beans = adapter.getData();
                    if (beans != null) {
                        String idStr = "";
                        String nameStr = "";
                        // Starts at 1 to skip the select-all row. For example, ticked ids 12 and
                        // 15 give "12,15," before the trailing comma is removed.
                        for (int i = 1; i < beans.size(); i++) {
                            NameBean nameBean = beans.get(i);
                            if (nameBean.isSelect()) {
                                idStr += nameBean.getId() + ",";
                                nameStr += nameBean.getName() + ",";
                            }
                        }
                        // strip the trailing comma, if anything was selected
                        if (idStr.length() > 0) {
                            idStr = idStr.substring(0, idStr.length() - 1);
                        }
                        if (nameStr.length() > 0) {
                            nameStr = nameStr.substring(0, nameStr.length() - 1);
                        }
                        // With nothing ticked both extras are empty strings, and ILikeActivity
                        // then refuses to submit.
                        Intent i = new Intent();
                        i.putExtra("idStr",idStr);
                        i.putExtra("nameStr",nameStr);

                        // ILikeActivity's onActivityResult checks for this result code 10 rather
                        // than RESULT_OK.
                        setResult(10, i);
                        finish();
                    }
                }
                break;
            case R.id.left_iv :
                finish();
                break;
        }
    }


}
