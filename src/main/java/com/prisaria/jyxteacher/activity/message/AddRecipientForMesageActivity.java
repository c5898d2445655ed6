/*
 * Lets the user pick classes as message recipients and returns the chosen class ids and names to
 * the calling activity as its result. A stored preference picks one of two layouts. One is an
 * expandable list with a group per grade, a synthetic first child in each grade and an added
 * header row that selects every class. The other is a flat list of all classes. Both modes share
 * one map, mClasses, from class id to display label: click handlers toggle entries in it and then
 * ask the adapter to redraw, and the adapters draw each tick from that map. The class list is
 * fetched once from initView, and the confirm button turns the map into the activity result.
 */
package com.prisaria.jyxteacher.activity.message;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prisaria.jyxteacher.R;
import com.prisaria.jyxteacher.base.BaseActivity;
import com.prisaria.jyxteacher.bean.Classes;
import com.prisaria.jyxteacher.bean.ServiceResult;
import com.prisaria.jyxteacher.net.Api;
import com.prisaria.jyxteacher.net.NetUtils;
import com.prisaria.jyxteacher.utils.DensityUtil;
import com.prisaria.jyxteacher.utils.PreferenceUitl;
import com.prisaria.jyxteacher.widget.MyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddRecipientForMesageActivity extends BaseActivity {
    private ExpandableListView expandableListView;
    private RecipientAdapter adapter;

    private FlatRecipientAdapter flatAdapter;
    private ListView listView;
    /**
     * Current selection, keyed by class id. In grouped mode the label is the grade name followed
     * by the class name; in flat mode it is the class name alone. Keys are unique, so tapping the
     * same class twice leaves it out.
     */
    HashMap<String, String> mClasses = new HashMap<>();
    private static final int REQUEST_CODE_STUDENT = 9;
    /**
     * True picks the grade-grouped layout. It is read in setContentView from the "ROLE"
     * preference, defaulting to true, and also decides how getData fills the adapters.
     */
    private boolean grouped = true;

    @Override
    protected void setContentView() {
        getIntent().getExtras();
        grouped = PreferenceUitl.getInstance(this).getBoolean("ROLE",true);

        // Both branches look up R.id.recipient_list in different layouts, so only the chosen
        // mode's view, adapter and listener are created; the other mode's fields stay null.
        if(grouped) {
            setContentView(R.layout.activity_add_recipient);
            expandableListView = (ExpandableListView) findViewById(R.id.recipient_list);
            adapter = new RecipientAdapter(this);
            expandableListView.setAdapter(adapter);
            expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    // Child 0 is the synthetic whole-grade row, so real classes sit at
                    // childPosition - 1. Tapping it deselects the grade only when every class in
                    // it was already selected; otherwise it selects all of them.
                    if (childPosition == 0) {
                        boolean isAllHave = true;
                        // Entries removed during this scan are put back below if any class turns
                        // out to be missing. Example: classes A, B and C with only A selected. A
                        // is removed, B is missing so the loop stops, and the next loop puts A, B
                        // and C. With all three selected, all three are removed.
                        for (int i = 0; i < adapter.getClasses().get(groupPosition).getClasses().size(); i++) {
                            if (!mClasses.containsKey(adapter.getClasses().get(groupPosition).getClasses().get(i).getClassId())) {
                                isAllHave = false;
                                break;
                            } else {
                                mClasses.remove(adapter.getClasses().get(groupPosition).getClasses().get(i).getClassId());
                            }
                        }
                        if (!isAllHave) {
                            for (int i = 0; i < adapter.getClasses().get(groupPosition).getClasses().size(); i++) {
                                mClasses.put(adapter.getClasses().get(groupPosition).getClasses().get(i).getClassId(), adapter.getClasses().get(groupPosition).getGradeName() + adapter.getClasses().get(groupPosition).getClasses().get(i).getClassName());
                            }
                        } else {
                            // The selection is no longer complete, so this clears the tick on the
                            // all-grades header added in getData (adapter position 0), whether or
                            // not it is on screen.
                            parent.getAdapter().getView(0, null, parent).findViewById(R.id.select_iv).setVisibility(View.INVISIBLE);
                        }
                    } else if (mClasses.containsKey(adapter.getClasses().get(groupPosition).getClasses().get(childPosition - 1).getClassId())) {
                        mClasses.remove(adapter.getClasses().get(groupPosition).getClasses().get(childPosition - 1).getClassId());
                        // Deselecting one class also breaks the "everything selected" state, so
                        // the same header tick is cleared.
                        parent.getAdapter().getView(0, null, parent).findViewById(R.id.select_iv).setVisibility(View.INVISIBLE);
                    } else {
                        mClasses.put(adapter.getClasses().get(groupPosition).getClasses().get(childPosition - 1).getClassId(), adapter.getClasses().get(groupPosition).getGradeName() + adapter.getClasses().get(groupPosition).getClasses().get(childPosition - 1).getClassName());
                    }
                    adapter.notifyDataSetChanged();
                    return false;
                }
            });
        }else{
            setContentView(R.layout.activity_add_recipient_homework);
            listView = (ListView) findViewById(R.id.recipient_list);
            flatAdapter = new FlatRecipientAdapter(this);
            listView.setAdapter(flatAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Flat rows map one to one onto the adapter list, since no header is added in
                    // this mode.
                    if (mClasses.containsKey(flatAdapter.getClasses().get(position).getClassId())) {
                        mClasses.remove(flatAdapter.getClasses().get(position).getClassId());

                    } else {
                        mClasses.put(flatAdapter.getClasses().get(position).getClassId(), flatAdapter.getClasses().get(position).getClassName());
                    }
                    flatAdapter.notifyDataSetChanged();
                }
            });


        }

    }

    @Override
    protected void initView() {
        initToolBar(true, false, true, true, true, false, false);
        mTitleTv.setText(R.string.add_recipient);
        mRightTv.setText(R.string.confirm);

        // Until the getData callback fills them, both adapters hold empty lists.
        getData();
    }

    private void getData() {


        // Classes.class is passed as the expected reply type, which is why success can cast
        // rspData to Classes.
        Api.getAllClasses(this, Classes.class, true, "获取班级列表中...", new NetUtils.NetCallBack<ServiceResult>() {
            @Override
            public void success(ServiceResult rspData) {
                if (rspData.isSuccess()) {
                    if (grouped) {
                        // The header is built only once data arrives and reuses the row layout.
                        // Its select_iv tick is the only marker of the "everything selected"
                        // state, which the child handler clears.
                        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(AddRecipientForMesageActivity.this).inflate(R.layout.recipient_list_item, null);
                        relativeLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                List<Classes.ListEntity> list = adapter.getClasses();
                                // The header's own tick decides the toggle: visible means clear
                                // everything, otherwise rebuild the map from every grade. Clearing
                                // before filling drops any partial selection, and the labels match
                                // those the child handler stores.
                                if (v.findViewById(R.id.select_iv).getVisibility() == View.VISIBLE) {
                                    mClasses.clear();
                                    v.findViewById(R.id.select_iv).setVisibility(View.INVISIBLE);
                                } else {
                                    mClasses.clear();
                                    v.findViewById(R.id.select_iv).setVisibility(View.VISIBLE);
                                    for (int i = 0; i < list.size(); i++) {
                                        List<Classes.ListEntity.ClassesEntity> classesEntitiesList = list.get(i).getClasses();
                                        for (int j = 0; j < classesEntitiesList.size(); j++) {
                                            mClasses.put(classesEntitiesList.get(j).getClassId(), list.get(i).getGradeName() + classesEntitiesList.get(j).getClassName());
                                        }
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }
                        });

                        ((TextView) relativeLayout.findViewById(R.id.class_name_tv)).setText(R.string.all_grede);
                        expandableListView.addHeaderView(relativeLayout);
                        Classes classes = (Classes) rspData;
                        // The grades are appended to the adapter's list, which the click handlers
                        // read back through getClasses.
                        adapter.addItem(classes.getList());
                    } else {
                        Classes classes = (Classes) rspData;
                        // In flat mode the classes of every grade are appended one grade at a time
                        // into a single list, so the grade boundaries are lost. A grade without
                        // classes is skipped, as addItem takes an empty list as a replacement.
                        for (int i = 0; i < classes.getList().size(); i++) {

                            List<Classes.ListEntity.ClassesEntity> classList = classes.getList().get(i).getClasses();
                            if (classList.size() > 0) {
                                flatAdapter.addItem(classList);
                            }
                        }
                    }
                } else {
                    // An unsuccessful reply only shows its message and leaves the lists as they
                    // were.
                    MyToast.show(AddRecipientForMesageActivity.this,rspData.getMessage());
                }
            }

            @Override
            public void failed(String msg) {
                MyToast.show(AddRecipientForMesageActivity.this,msg);
            }
        });
    }

    /**
     * Confirm returns the selection as comma-separated ids under "CLASSIDS" and space-separated
     * names under "NAMES", with an empty "STUDENTSIDS": only classes are picked here. Back finishes without setting a result.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_tv:
                // Each id gets a trailing comma and each name a trailing space, in HashMap
                // iteration order, which need not follow tap order or list order. Example: ids 12
                // and 15 give "12,15," or "15,12,"; an empty selection gives two empty strings.
                String idResult = "";
                String nameResult = "";
                for (Map.Entry<String, String> entry : mClasses.entrySet()) {
                    idResult += entry.getKey() + ",";
                    nameResult += entry.getValue() + " ";
                }
                Intent intent = new Intent();
                intent.putExtra("CLASSIDS", idResult);
                intent.putExtra("NAMES", nameResult);
                intent.putExtra("STUDENTSIDS", "");
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.left_iv:
                finish();
                break;
        }
    }

    /**
     * Grouped-mode adapter. Each grade is a group labelled with its grade name and holds one
     * synthetic row followed by that grade's classes.
     */
    private class RecipientAdapter extends BaseExpandableListAdapter {
        private List<Classes.ListEntity> classes = new ArrayList<>();
        private Context context;

        public RecipientAdapter(Context context) {
            this.context = context;
        }

        public List<Classes.ListEntity> getClasses() {

            return classes;
        }

        /**
         * An empty argument replaces the backing list with the caller's list instead of appending;
         * a non-empty one is appended to what is already held. Either way the views redraw.
         */
        private void addItem(List<Classes.ListEntity> classes) {
            if (classes.size() == 0) {
                this.classes = classes;
            } else {
                this.classes.addAll(classes);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getGroupCount() {
            return classes.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // One extra for the synthetic row at child 0, so a grade with three classes shows four
            // children and one with none still shows one.
            return classes.get(groupPosition).getClasses().size() + 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Items and ids are not exposed; the views and click handlers index the classes list
            // by position instead.
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder viewholder;
            if (convertView == null) {
                viewholder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.recipient_list_item, parent, false);
                viewholder.textView = (TextView) convertView.findViewById(R.id.class_name_tv);
                viewholder.imageView = (ImageView) convertView.findViewById(R.id.select_iv);
                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }
            // Every bind sets fresh params with 40dp side and 20dp vertical margins, converted to
            // pixels through DensityUtil, giving grade rows more spacing than child rows, which
            // never set params.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(DensityUtil.dip2px(context, 40), DensityUtil.dip2px(context, 20), DensityUtil.dip2px(context, 40), DensityUtil.dip2px(context, 20));
            viewholder.textView.setLayoutParams(lp);
            viewholder.textView.setText(classes.get(groupPosition).getGradeName());
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder viewholder;
            if (convertView == null) {
                viewholder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.recipient_list_item, parent, false);
                viewholder.textView = (TextView) convertView.findViewById(R.id.class_name_tv);
                viewholder.imageView = (ImageView) convertView.findViewById(R.id.select_iv);
                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }
            // Row 0 shows a fixed label and always hides its tick, because it is never a key in
            // mClasses. Class rows show the tick exactly when their id is a key of mClasses.
            if (childPosition == 0) {
                viewholder.textView.setText("全部班级");
                viewholder.imageView.setVisibility(View.INVISIBLE);
            } else {
                viewholder.textView.setText(classes.get(groupPosition).getClasses().get(childPosition - 1).getClassName());
                if (mClasses.containsKey(classes.get(groupPosition).getClasses().get(childPosition - 1).getClassId())) {
                    viewholder.imageView.setVisibility(View.VISIBLE);
                } else {
                    viewholder.imageView.setVisibility(View.INVISIBLE);
                }
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must be selectable, or the expandable list treats them as disabled and the
            // child click listener never receives their taps.
            return true;
        }
    }

    /**
     * Flat-mode adapter: one list of classes from every grade, with no grade rows and no synthetic
     * row.
     */
    private class FlatRecipientAdapter extends BaseAdapter {

        private List<Classes.ListEntity.ClassesEntity> classes = new ArrayList<>();
        private Context context;

        public FlatRecipientAdapter(Context context) {
            this.context = context;
        }

        public List<Classes.ListEntity.ClassesEntity> getClasses() {
            return classes;
        }

        /**
         * Same rule as RecipientAdapter.addItem. getData only passes non-empty lists here, so each
         * grade's classes are appended in turn.
         */
        private void addItem(List<Classes.ListEntity.ClassesEntity> classes) {
            if (classes.size() == 0) {
                this.classes = classes;
            } else {
                this.classes.addAll(classes);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return classes.size();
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
            // The tick is set in both branches on every bind, so a recycled row never keeps the
            // previous row's tick.
            if (mClasses.containsKey(classes.get(position).getClassId())) {
                viewholder.imageView.setVisibility(View.VISIBLE);
            } else {
                viewholder.imageView.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
    }

    /**
     * Holds a row's label and tick views and is stored as the row's tag, so recycled rows skip
     * findViewById. All three view builders use it.
     */
    private class ViewHolder {
        private TextView textView;
        private ImageView imageView;

    }
}
