/*
 * Lets the teacher pick recipients inside one class, either the whole class through a synthetic
 * first row or individual students fetched from the server. The caller passes the class id and
 * name plus the picks already made across all classes. When the fetch returns, addItem restores
 * the picks that belong to this class into mStudents or mClasses. Row clicks edit those two lists
 * and getView draws checkmarks from them, so the lists hold all selection state. Confirming
 * returns the class id and both lists as the activity result.
 */
package com.prisaria.jyxteacher.activity.homework;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prisaria.jyxteacher.R;
import com.prisaria.jyxteacher.base.BaseActivity;
import com.prisaria.jyxteacher.bean.Classes;
import com.prisaria.jyxteacher.bean.ServiceResult;
import com.prisaria.jyxteacher.bean.Students;
import com.prisaria.jyxteacher.net.Api;
import com.prisaria.jyxteacher.net.NetUtils;
import com.prisaria.jyxteacher.widget.MyToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 发布作业选择班级中学生的界面
 */
public class AddRecipentStudentActivity extends BaseActivity {

    private ListView mListView;

    private RecipientAdapter adapter;

    private String classID;
    private String className;
    /**
     * Students picked one by one. Entries are the same objects held in the adapter's list, so the
     * contains and remove calls in this class match them.
     */
    List<Students.ListEntity> mStudents = new ArrayList<>();
    /**
     * Empty, or holding only cls. When it is non-empty the whole class is picked, and getView then
     * checks row 0 only.
     */
    List<Classes.ListEntity.ClassesEntity> mClasses = new ArrayList<>();
    /**
     * Stands for this whole class. The same instance is added to mClasses and looked up there, and
     * the caller receives it under CLASSES.
     */
    Classes.ListEntity.ClassesEntity cls;

    @Override
    protected void setContentView() {

        setContentView(R.layout.activity_add_recipient_homework);

        mListView = (ListView) findViewById(R.id.recipient_list);
        // CLASS_ID and CLASS_NAME come from the class row tapped in AddRecipientActivity.
        classID = getIntent().getExtras().getString("CLASS_ID");
        @SuppressWarnings("unchecked")
        HashMap<String,String> intentClasses = (HashMap<String, String>) getIntent().getSerializableExtra("CLASSES");
        @SuppressWarnings("unchecked")
        HashMap<String,Students.ListEntity> intentStudents = (HashMap<String, Students.ListEntity>) getIntent().getSerializableExtra("STUDENTS");
        className = getIntent().getExtras().getString("CLASS_NAME");
        // Synthetic row placed first in the adapter, so position 0 is always the whole-class
        // choice and the fetched students follow it.
        Students.ListEntity all = new Students.ListEntity();
        all.setStudentName("全部学生");
        all.setStudentNumber("-1");
        cls = new Classes.ListEntity.ClassesEntity();
        cls.setClassId(classID);
        cls.setClassName(className);
        adapter = new RecipientAdapter(this,all,intentStudents,intentClasses);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The checkmark's visibility is read as the row's current state, so a click
                // toggles it: a hidden mark adds the row's student and a shown mark removes it.
                // This relies on getView having drawn the mark from the current lists.
                ImageView imageView = (ImageView) view.findViewById(R.id.select_iv);
                if (imageView.getVisibility()!= View.VISIBLE) {
                    mStudents.add(adapter.getStudents().get(position));
                }else {
                    mStudents.remove(adapter.getStudents().get(position));
                }
                // Row 0 selects the whole class, or clears it when checked, and drops any single
                // picks. Any other row drops the whole-class pick. This keeps the rule that mClasses
                // and mStudents are never both filled.
                if (position==0){
                    mStudents.clear();
                    mClasses.clear();
                    if (imageView.getVisibility() != View.VISIBLE) {
                        mClasses.add(cls);
                    }
                }else {
                    mClasses.clear();
                }

                // Redraws every row so the checkmarks follow the edited lists. The next click's
                // toggle reads those marks.
                adapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    protected void initView() {
        initToolBar(true, false, true, true, true, false, false);
        mTitleTv.setText(R.string.add_recipient);
        mRightTv.setText(R.string.confirm);
        // The fetch callback appends to the adapter, so the adapter built in setContentView must
        // already exist when this runs.
        getData();
    }

    @SuppressWarnings("unchecked")
    private void getData() {

        // On success the server list is appended after row 0 and saved picks are restored. On
        // failure or an unsuccessful result only a toast is shown, and the list keeps just the
        // whole-class row.
        Api.getAllStudentsByClassId(this, Students.class, classID, new NetUtils.NetCallBack<ServiceResult>() {
            @Override
            @SuppressWarnings("unchecked")
            public void success(ServiceResult rspData) {
                if (rspData.isSuccess()) {
                    Students students = (Students) rspData;
                    adapter.addItem(students.getList());
                }else {
                    MyToast.show(AddRecipentStudentActivity.this,rspData.getMessage());
                }
            }

            @Override
            public void failed(String msg) {

                MyToast.show(AddRecipentStudentActivity.this, msg);

            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.right_tv:

                // CLASSES is returned either empty or holding only cls, and STUDENTS holds the
                // picked students. AddRecipientActivity merges both per class. The synthetic row
                // never stays in mStudents, because clicking row 0 clears that list.
                Intent intent = new Intent();
                intent.putExtra("CLASS_ID",classID);
                intent.putExtra("CLASSES", (Serializable) mClasses);
                intent.putExtra("STUDENTS", (Serializable) mStudents);
                setResult(RESULT_OK,intent);
                finish();
                break;
            // Closing this way sets no result, so the caller's picks stay as they were.
            case R.id.left_iv:
                finish();
                break;

            default:
                break;
        }
    }

    /* ============================================================= adapters =================================================================== */

    private class ViewHolder {
        private TextView textView;

        private ImageView imageView;
    }

    private class RecipientAdapter extends BaseAdapter {
        private Context context;

        private List<Students.ListEntity> studentsList = new ArrayList<>();

        private HashMap<String,Students.ListEntity> intentStudents;

        private HashMap<String,String> intentClasses;

        public RecipientAdapter(Context context,Students.ListEntity listEntity,
                                HashMap<String,Students.ListEntity> intentStudents,HashMap<String,String> intentClasses) {
            this.context = context;
            studentsList.add(listEntity);
            this.intentStudents = intentStudents;
            this.intentClasses = intentClasses;
        }
        public List<Students.ListEntity> getStudents(){

            return studentsList;
        }

        /**
         * Appends the fetched students, then rebuilds the selection for this class. Each saved
         * student with a matching class id is looked up by student number in the list, and the
         * list's own object is added so later contains and remove calls match it. For example,
         * saved key "1002" re-checks the row whose number is "1002". If the class was picked
         * whole, single picks are dropped again so mStudents and mClasses are not both filled.
         */
        private void addItem(List<Students.ListEntity> students) {

            this.studentsList.addAll(students);
            //添加已保存的学生
            @SuppressWarnings("unchecked")
            Iterator<Map.Entry<String,Students.ListEntity>> iterator = intentStudents.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String,Students.ListEntity> entry = iterator.next();
                Students.ListEntity value = entry.getValue();
                String key = entry.getKey();
                if (value.getClassId().equals(getIntent().getExtras().getString("CLASS_ID"))) {
                    for (int i = 0; i < studentsList.size(); i++) {
                        if (studentsList.get(i).getStudentNumber().equals(key)) {
                            mStudents.add(studentsList.get(i));
                        }
                    }

                }
            }
            if (intentClasses.containsKey(classID)){
                mStudents.clear();
                mClasses.clear();
                mClasses.add(cls);
            }
            // Needed because the rows and selection both changed after the adapter was first
            // drawn.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return this.studentsList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewholder;
            // Views are recycled through ViewHolder, so the mark's visibility is set on every path
            // below. Without that, a reused row would keep a stale checkmark.
            if (convertView == null) {
                viewholder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.recipient_list_item, parent, false);
                viewholder.textView = (TextView) convertView.findViewById(R.id.class_name_tv);
                viewholder.imageView = (ImageView) convertView.findViewById(R.id.select_iv);
                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }
            viewholder.textView.setText(studentsList.get(position).getStudentName());
            // A whole-class pick overrides single picks on screen, so only row 0 shows a
            // checkmark.
            if (!mClasses.contains(cls)) {
                if (mStudents.contains(studentsList.get(position))) {
                    viewholder.imageView.setVisibility(View.VISIBLE);
                } else {
                    viewholder.imageView.setVisibility(View.INVISIBLE);
                }
            }else {
                if (position==0) {
                    viewholder.imageView.setVisibility(View.VISIBLE);
                } else {
                    viewholder.imageView.setVisibility(View.INVISIBLE);
                }
            }
            return convertView;
        }
    }
}
