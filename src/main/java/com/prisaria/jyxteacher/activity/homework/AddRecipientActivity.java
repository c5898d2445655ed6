/*
 * Builds the recipient set for an assignment across all of the teacher's classes. The class list
 * is fetched from the server behind a synthetic "all classes" row. Tapping that row picks every
 * class whole; tapping another row opens AddRecipentStudentActivity for that class and merges its
 * result back. Whole-class picks live in mClasses, single students live in mStudents keyed by
 * student number, and selectedClasses holds the ids drawn with a checkmark. Confirming flattens
 * the two maps into comma-terminated id strings plus a name line for AssignHomeworkActivity.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 发布作业添加接收人页面
 */
public class AddRecipientActivity extends BaseActivity {

    private ListView mListView;

    private RecipientAdapter adapter;

    /**
     * Tags the student picker's result so onActivityResult handles only that result.
     */
    private static final int REQUEST_CODE_STUDENT = 9;

    /**
     * Maps student number to a copy of the picked student carrying its class id. Both maps are
     * sent whole to the picker, which restores the picks for its own class from them.
     */
    HashMap<String, Students.ListEntity> mStudents = new HashMap<>();
    /**
     * Maps class id to class name for classes picked whole.
     */
    HashMap<String, String> mClasses = new HashMap<>();
    /**
     * Class ids drawn as checked: any class with a whole-class pick or at least one student pick.
     * Rows are drawn from this set, not from the two maps.
     */
    Set selectedClasses = new HashSet();

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_add_recipient_homework);
        mListView = (ListView) findViewById(R.id.recipient_list);
        adapter = new RecipientAdapter(this);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 acts as "all classes" only when it carries the synthetic id "0". getData
                // adds that row first whenever the fetched list is non-empty.
                if (position == 0 && adapter.getClasses().get(position).getClassId().equals("0")) {
                    // Picking all classes replaces every earlier pick, single students included.
                    // It then marks each real class from index 1 on, both in the checked set and
                    // as a whole-class pick.
                    selectedClasses.clear();
                    mClasses.clear();
                    mStudents.clear();
                    for (int i = 0; i < adapter.getClasses().size(); i++){
                        if (i == 0){
                            continue;
                        }
                        selectedClasses.add(adapter.getClasses().get(i).getClassId());
                        mClasses.put(adapter.getClasses().get(i).getClassId(),adapter.getClasses().get(i).getClassName());
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // Passes the current maps so the picker can show what is already picked in
                    // that class.
                    Intent intent = new Intent(AddRecipientActivity.this, AddRecipentStudentActivity.class);
                    intent.putExtra("CLASS_ID", adapter.getClasses().get(position).getClassId());
                    intent.putExtra("CLASS_NAME", adapter.getClasses().get(position).getClassName());
                    intent.putExtra("CLASSES", mClasses);
                    intent.putExtra("STUDENTS", mStudents);
                    startActivityForResult(intent, REQUEST_CODE_STUDENT);
                }
            }
        });

    }


    @Override
    protected void initView() {
        initToolBar(true, false, true, true, true, false, false);
        mTitleTv.setText(R.string.add_recipient);
        mRightTv.setText(R.string.confirm);
        getData();
    }

    @SuppressWarnings("unchecked")
    private void getData() {

        Api.getAllClasses(this, Classes.class, false, null, new NetUtils.NetCallBack<ServiceResult>() {
            @Override
            @SuppressWarnings("unchecked")
            public void success(ServiceResult rspData) {
                if (rspData.isSuccess()) {
                    Classes rspClasses = (Classes) rspData;
                    // With no classes, no "all classes" row is added and a toast says homework
                    // cannot be sent.
                    if (rspClasses.getList() != null && rspClasses.getList().size() > 0) {
                        Classes.ListEntity.ClassesEntity classesEntity = new Classes.ListEntity.ClassesEntity();
                        classesEntity.setClassId("0");
                        classesEntity.setClassName("全部班级");
                        // The synthetic row is added before any group, so it lands at position 0.
                        // This overload does not notify; the list overload called next does.
                        adapter.addItem(classesEntity);
                        // Classes arrive grouped under list entries. Each group's classes are
                        // appended in turn, so row positions follow the server's order.
                        for (int i = 0; i < rspClasses.getList().size(); i++) {
                            List<Classes.ListEntity.ClassesEntity> classList = rspClasses.getList().get(i).getClasses();
                            adapter.addItem(classList);
                        }
                    } else {
                        MyToast.show(AddRecipientActivity.this,"没有班级信息，您不能发布作业！");
                    }
                } else {
                MyToast.show(AddRecipientActivity.this, rspData.getMessage());
                }
            }

            @Override
            public void failed(String msg) {
                MyToast.show(AddRecipientActivity.this, msg);
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.right_tv:
                // Each id is followed by a comma and each name by a space. For example, mClasses
                // {"3":"A","5":"B"} gives "3,5," or "5,3,", because HashMap order is not defined,
                // and AssignHomeworkActivity cuts the last comma. With nothing picked, all three
                // strings stay empty.
                String classIdResult = "";
                String studentIdResult = "";
                String nameResult = "";
                @SuppressWarnings("unchecked")
                Iterator<Map.Entry<String,String>> it = mClasses.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String,String> entry = it.next();
                    classIdResult = classIdResult + entry.getKey() + ",";
                    nameResult = nameResult + entry.getValue() + " ";
                }
                @SuppressWarnings("unchecked")
                Iterator<Map.Entry<String,Students.ListEntity>> it1 = mStudents.entrySet().iterator();
                while (it1.hasNext()) {
                    Map.Entry<String,Students.ListEntity> entry = it1.next();
                    studentIdResult = studentIdResult + entry.getKey()+ ",";
                    nameResult = nameResult + entry.getValue().getStudentName() + " ";
                }
                Intent intent = new Intent();
                intent.putExtra("CLASSIDS", classIdResult);
                intent.putExtra("STUDENTSIDS", studentIdResult);
                intent.putExtra("NAMES", nameResult);
                setResult(RESULT_OK, intent);
                finish();
                break;
            // Closing this way sets no result, so the sender keeps its earlier recipients.
            case R.id.left_iv:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Merges one class's result into the totals. A returned class means the whole class; an
        // empty class list removes that class. The class's earlier single picks are replaced.
        if (requestCode == REQUEST_CODE_STUDENT && resultCode == RESULT_OK) {
            // For example, a result for class "12" picked whole carries CLASSES [class 12] and an
            // empty STUDENTS list. A result with one student carries CLASSES [] and STUDENTS
            // [student "1002"].
            String classId = data.getExtras().getString("CLASS_ID");
            ArrayList<Classes.ListEntity.ClassesEntity> intentClasses = (ArrayList<Classes.ListEntity.ClassesEntity>) data.getSerializableExtra("CLASSES");
            ArrayList<Students.ListEntity> intentStudents = (ArrayList<Students.ListEntity>) data.getSerializableExtra("STUDENTS");
            for (int i = 0; i < intentClasses.size(); i++) {
                mClasses.put(intentClasses.get(i).getClassId(), intentClasses.get(i).getClassName());
            }
            if (intentClasses.size() == 0) {
                mClasses.remove(classId);
            }
            // All stored students whose class id equals this class are removed before the new
            // picks are added. This is why a student unticked in the picker disappears from the
            // totals.
            Iterator<Students.ListEntity> earlier = mStudents.values().iterator();
            while (earlier.hasNext()) {
                if (classId.equals(earlier.next().getClassId())) {
                    earlier.remove();
                }
            }
            for (int i = 0; i < intentStudents.size(); i++) {
                // Stores a fresh copy with classId set from CLASS_ID. The removal above and the
                // picker's restore step both compare class ids, so they can find it later.
                Students.ListEntity student = new Students.ListEntity();
                student.setStudentName(intentStudents.get(i).getStudentName());
                student.setStudentNumber(intentStudents.get(i).getStudentNumber());
                student.setClassId(classId);
                mStudents.put(intentStudents.get(i).getStudentNumber(), student);
            }
            // A class stays checked while it has a whole-class pick or any student. A result with
            // neither unchecks it.
            if (intentClasses.size() == 0 && intentStudents.size() == 0) {
                selectedClasses.remove(data.getExtras().getString("CLASS_ID"));
            } else {
                selectedClasses.add(data.getExtras().getString("CLASS_ID"));
            }
            adapter.notifyDataSetChanged();
        }
    }

    /* ============================================================= adapters =================================================================== */

    private class ViewHolder {
        private TextView textView;
        private ImageView imageView;
    }

    private class RecipientAdapter extends BaseAdapter {
        private Context context;

        /**
         * Row order and positions for clicks and drawing. Row 0 is the synthetic entry whenever
         * classes were fetched.
         */
        private List<Classes.ListEntity.ClassesEntity> classes = new ArrayList<>();

        public RecipientAdapter(Context context) {
            this.context = context;
        }

        public List<Classes.ListEntity.ClassesEntity> getClasses() {
            return classes;
        }

        private void addItem(List<Classes.ListEntity.ClassesEntity> classes) {
            this.classes.addAll(classes);
            notifyDataSetChanged();
        }

        /**
         * Does not notify, so a notify must follow; getData gets one from the list overload it
         * calls next.
         */
        private void addItem(Classes.ListEntity.ClassesEntity classesEntity) {
            classes.add(classesEntity);
        }

        @Override
        public int getCount() {
            return this.classes.size();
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
            // Recycled rows keep their last visibility, so the checkmark is set on both paths
            // below.
            if (convertView == null) {
                viewholder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.recipient_list_item, parent, false);
                viewholder.textView = (TextView) convertView.findViewById(R.id.class_name_tv);
                viewholder.imageView = (ImageView) convertView.findViewById(R.id.select_iv);
                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }
            viewholder.textView.setText(classes.get(position).getClassName());
            if (selectedClasses.contains(classes.get(position).getClassId())) {
                viewholder.imageView.setVisibility(View.VISIBLE);
            } else {
                viewholder.imageView.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
    }
}
