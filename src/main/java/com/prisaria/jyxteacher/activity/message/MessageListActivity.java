/*
 * Shows a paged list of notices for one class or for all classes. Pull-to-refresh reloads the
 * first page and reaching the bottom loads the next one. getData serves both cases: a top refresh
 * clears the adapter and sets the next page to 2, while a load appends rows and advances mPageNo.
 * classId is shared between the class picker popup and getData, and closing the popup on a
 * different class reloads from the first page. getSender builds the picker once the class list
 * arrives, and returning from the detail or assign screens either marks the opened row read or
 * reloads.
 */
package com.prisaria.jyxteacher.activity.message;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prisaria.jyxteacher.R;
import com.prisaria.jyxteacher.adapter.MessageListAdapter;
import com.prisaria.jyxteacher.adapter.StudentItemClickListener;
import com.prisaria.jyxteacher.base.BaseActivity;
import com.prisaria.jyxteacher.bean.Classes;
import com.prisaria.jyxteacher.bean.Message;
import com.prisaria.jyxteacher.bean.ServiceResult;
import com.prisaria.jyxteacher.net.Api;
import com.prisaria.jyxteacher.net.NetUtils;
import com.prisaria.jyxteacher.utils.PreferenceUitl;
import com.prisaria.jyxteacher.widget.ClassSelectView;
import com.prisaria.jyxteacher.widget.MyToast;
import com.prisaria.jyxteacher.widget.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 *  课堂通知列表
 */
public class MessageListActivity extends BaseActivity implements StudentItemClickListener {
     private RefreshLayout mRefreshLayout;
     private ListView messageList;
     private MessageListAdapter adapter;
     /**
      * Next page a bottom load asks for; set to 2 after each successful refresh and to the loaded
      * page plus one after each successful load.
      */
     private int mPageNo = 1;
     private TextView messageTitle;
     /**
      * Class filter sent with every list request; stays at its initial value until the picker
      * returns a different id.
      */
     private String classId  = "0";
      /**
       * Page requested by every top refresh, whether from the gesture, the picker or a new notice.
       */
      private int  startPage = 1;
     public static final int REQUEST_CODE_DETAIL = 6;
     /**
      * Position of the last row opened, or -1 before any row is opened; onActivityResult uses it
      * to mark that row read.
      */
     private int intentPos = -1;
     //标记阅读
     public static final String READ = "1";
     /**
      * Total page count from the last successful response; while it is -1 the end-of-list check in
      * getData is skipped.
      */
     private int pageCount = -1; //总页数
     private boolean flag = false;

     /**
      * Stays null until getSender gets a non-null class list, and onClick checks for that.
      */
     private ClassSelectView classSelectView = null;
    public static final int REQUEST_CODE_ASSIGN = 10;
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_message_list);
        messageList = (ListView)findViewById(R.id.message_list);

        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Moves the refresh spinner's end position to 48dp, converted to pixels for the screen's
        // density.
        mRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()));
        mRefreshLayout.setColorSchemeResources(R.color.main_blue, R.color.bg3);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData(startPage,true);

            }
        });
        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                getData(mPageNo,false);

            }
        });

        messageTitle = (TextView)findViewById(R.id.message_title_tv);
        messageTitle.setText(getResources().getString(R.string.all_grede));

        // Clicks on the title area go to onClick, which toggles the class picker.
        findViewById(R.id.title_layout).setOnClickListener(this);
        // The activity is passed both as context and as StudentItemClickListener, so clicks raised
        // inside the adapter reach onItemClick(View, int) below.
        adapter = new MessageListAdapter(this,this);
        messageList.setAdapter(adapter);
        messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
           // Stored so that a RESULT_OK from the detail screen can mark this row read without a
           // reload.
           intentPos = position;
          Intent intent =  new Intent(MessageListActivity.this,MessageDetailActivity.class);
              intent.putExtra("MESSAGE_ID",adapter.getItem(position).getNoticeId());
              startActivityForResult(intent,REQUEST_CODE_DETAIL);
            }
        });
    }

    @Override
    protected void initView() {
        initToolBar(true,false,true,true,true,false,false);
        mTitleTv.setText(R.string.message_title);
        mRightTv.setText(R.string.submit_new_message);
        mRefreshLayout.setRefreshing(true);
        getData(startPage,true);
        addBottomListenter();
        getSender();
    }


    /**
     * isTopRefresh true 为刷新 false为加载
     * @param pageNO  页码
     */
    private void  getData(final int pageNO, final boolean isTopRefresh){
        // Only bottom loads are stopped here. For example, with pageCount 3 and mPageNo 4, a load
        // shows the no-more-data toast and sends no request.
        if (pageCount != -1 && pageNO > pageCount && !isTopRefresh){
            if (isTopRefresh){
                mRefreshLayout.setRefreshing(false);
            }else {
                mRefreshLayout.setLoading(false);
            }
            MyToast.show(this, "无更多数据");
        }else {
            Api.getTeacherMessageList(this, Message.class, pageNO, classId, new NetUtils.NetCallBack<ServiceResult>() {
               @Override
               public void success(ServiceResult rspData) {
                   if (rspData.isSuccess()){
                       Message message = (Message)rspData;
                       // Refreshed on every successful response, so a class change also updates
                       // the end-of-list limit.
                       pageCount = message.getPagesCount();
                       if (isTopRefresh){
                           // Old rows are cleared only once a refresh succeeds, so a failed
                           // refresh keeps the current list on screen.
                           adapter.clearData();
                           mRefreshLayout.setRefreshing(false);
                           mPageNo = 2;
                       }else {
                           mRefreshLayout.setLoading(false);
                           // Loading page 2 sets the next load to page 3. A failed load leaves
                           // mPageNo unchanged, so the same page is asked for again.
                           mPageNo = pageNO + 1;
                       }
                       // A null or empty list adds no rows, but the page counters above have
                       // already advanced.
                       if (message.getList()!= null && message.getList().size() >0){

                           adapter.addData(message.getList());
                       }

                   }else{
                       // Each failure path stops whichever indicator matches the request type;
                       // otherwise the spinner or footer would keep running.
                       if (isTopRefresh){
                           mRefreshLayout.setRefreshing(false);
                       }else {
                           mRefreshLayout.setLoading(false);
                       }
                       MyToast.show(MessageListActivity.this,rspData.getMessage());
                   }
               }

               @Override
               public void failed(String msg) {
                   if (isTopRefresh){
                       mRefreshLayout.setRefreshing(false);
                   }else {
                       mRefreshLayout.setLoading(false);
                   }
                   MyToast.show(MessageListActivity.this,msg);
               }
           });
        }

   }

    /**
     * Runs on every dismissal of the picker, but reloads only when the chosen id differs from
     * classId, so closing it without a change sends no request.
     */
    private class MyDismissListener implements PopupWindow.OnDismissListener{

        @Override
        public void onDismiss() {
            if (!classId.equals(classSelectView.getId())){
                classId = classSelectView.getId();
                messageTitle.setText(classSelectView.getName());
                getData(startPage,true);
            }
        }
    }

    /**
     * 获取班级列表
     */
    private void getSender(){
        // A failed or unsuccessful response is ignored, which leaves classSelectView null.
        Api.getAllClasses(this, Classes.class, true, null, new NetUtils.NetCallBack<ServiceResult>() {

            @Override
            public void success(ServiceResult rspData) {
                if(rspData.isSuccess()){
                    Classes classes = (Classes) rspData;
                    List<Classes.ListEntity> list = classes.getList();
                    if(list != null){
                        // The "ROLE" preference defaults to true. When true, the picker is built
                        // from the grouped entries; when false, every entry's classes are
                        // flattened into one list under the all-class label.
                        boolean grouped = PreferenceUitl.getInstance(MessageListActivity.this).getBoolean("ROLE",true);
                        if(grouped){
                            classSelectView = new ClassSelectView(MessageListActivity.this,list,getResources().getString(R.string.all_grede),grouped);
                        }else{
                            ArrayList<Classes.ListEntity.ClassesEntity> allClasses = new ArrayList<>();
                            for (int i = 0; i < list.size(); i++) {
                                allClasses.addAll(list.get(i).getClasses());
                            }
                            classSelectView = new ClassSelectView(MessageListActivity.this,allClasses,getResources().getString(R.string.all_class));
                        }
                        // This listener is what ties a picker choice to classId and the list
                        // reload.
                        classSelectView.setOnDismissListener(new MyDismissListener());
                    }

                }
            }

            @Override
            public void failed(String msg) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_layout:
                // One tap on the title opens the picker under the title text, and a second tap
                // closes it.
                if(classSelectView!= null) {
                    if (!(classSelectView.isShowing())) {
                        classSelectView.showAsDropDown(messageTitle);
                    } else {
                        classSelectView.dismiss();
                    }
                }else{
                    MyToast.show(this,"目前无班级信息");
                }
                break;
            case R.id.right_tv: //添加信息
                Intent intent = new Intent(this,AssignMessageActivity.class);

                intent.putExtra("HOMRWORK",false);
                // A RESULT_OK for REQUEST_CODE_ASSIGN reloads the list from the first page so the
                // new notice appears.
                startActivityForResult(intent,REQUEST_CODE_ASSIGN);
                break;
            case R.id.left_iv:
                this.finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The opened row is marked read locally instead of reloading the list.
        if (requestCode == REQUEST_CODE_DETAIL && resultCode == RESULT_OK){
        if (intentPos != -1){
                // The position stored when the row was opened indexes the adapter's data directly.
                adapter.getData().get(intentPos).setStatus(READ);
                adapter.notifyDataSetChanged();
            }
        }

        if (requestCode == REQUEST_CODE_ASSIGN && resultCode == RESULT_OK){
            getData(startPage,true);
        }
    }

    /**
     * Raised by the adapter. It opens the edit screen under the same request code as the detail
     * screen, so a RESULT_OK from editing also marks the row read.
     */
    @Override
    public void onItemClick(View view, int position) {
        intentPos = position;
        Intent intent =  new Intent(MessageListActivity.this, EditMessageActivity.class);
        intent.putExtra("MESSAGE_ID",adapter.getItem(position).getNoticeId());
        startActivityForResult(intent,REQUEST_CODE_DETAIL);
    }
}
