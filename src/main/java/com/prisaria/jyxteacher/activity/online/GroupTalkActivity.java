/*
 * Lets a teacher pick a class and then opens that class's group chat. Startup fetches the class
 * list into a ClassSelectView popup, which is shown through a delayed handler message. Dismissing
 * the popup either closes the screen or calls join with the chosen id. join asks the server for
 * chat credentials, and startLoginHx logs into the chat SDK with them and builds the chat
 * fragment's arguments. loadEaseUi then fetches the group's members and adds that fragment to
 * content_fl. Each step starts from the previous step's callback, so they run in this order, and
 * chatFragment exists before loadEaseUi's callback reads it.
 */
package com.prisaria.jyxteacher.activity.online;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseGroupMember;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.prisaria.jyxteacher.R;
import com.prisaria.jyxteacher.base.BaseActivity;
import com.prisaria.jyxteacher.bean.Classes;
import com.prisaria.jyxteacher.bean.HXJoin;
import com.prisaria.jyxteacher.bean.ServiceResult;
import com.prisaria.jyxteacher.net.Api;
import com.prisaria.jyxteacher.net.NetUtils;
import com.prisaria.jyxteacher.utils.PreferenceUitl;
import com.prisaria.jyxteacher.widget.CProgressDialog;
import com.prisaria.jyxteacher.widget.ClassSelectView;
import com.prisaria.jyxteacher.widget.MyToast;

import java.util.ArrayList;
import java.util.List;

public class GroupTalkActivity extends BaseActivity {
    /**
     * Created only after a chat login succeeds and null before that; loadEaseUi reads and extends
     * its argument bundle.
     */
    EaseChatFragment chatFragment;
    /**
     * Null until the class list arrives. The handler message and the dismiss listener that use it
     * are only set up after it is assigned.
     */
    private ClassSelectView classSelectView = null;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_group_talk);
        // Loading the class list begins as soon as the layout is set, so the picker comes up
        // without any user action.
        getGrade();
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Runs after a class is picked. The response is cast to HXJoin. A null item gives a toast and
     * leaves the screen open with no picker, since the popup is already closed; otherwise the chat
     * login starts.
     */
    protected void join(String classid) {
        Api.hxJoinGroup(this, classid, HXJoin.class, new NetUtils.NetCallBack<ServiceResult>() {
            @Override
            public void success(ServiceResult rspData) {
                HXJoin bean = (HXJoin) rspData;
                if (bean.getItem() == null)
                    MyToast.show(self, "获取服务器信息失败，请稍后再试");
                else
                    startLoginHx(bean);
            }

            @Override
            public void failed(String msg) {
                MyToast.show(self, msg);
            }
        });
    }

    /**
     * A failed request, a non-success result or a null class list shows a toast and closes the
     * screen. The ROLE preference (default true) decides the picker's input. When true, the picker
     * gets the grouped list as is. When false, it gets one flat list of every class from every entry.
     */
    protected void getGrade() {
        Api.getAllClasses(this, Classes.class, false, "获取班级列表中...", new NetUtils.NetCallBack<ServiceResult>() {
            @Override
            public void success(ServiceResult rspData) {
                if (rspData.isSuccess()) {
                    Classes classes = (Classes) rspData;
                    List<Classes.ListEntity> list = classes.getList();
                    if (list != null) {
                        boolean grouped = PreferenceUitl.getInstance(GroupTalkActivity.this).getBoolean("ROLE", true);
                        if (grouped) {
                            classSelectView = new ClassSelectView(GroupTalkActivity.this, list, null, grouped);
                        } else {
                            // Flattening example: two entries holding 3 and 2 classes give one
                            // list of 5 classes, in entry order.
                            ArrayList<Classes.ListEntity.ClassesEntity> allClasses = new ArrayList<Classes.ListEntity.ClassesEntity>();
                            for (int i = 0; i < list.size(); i++) {
                                allClasses.addAll(list.get(i).getClasses());
                            }
                            classSelectView = new ClassSelectView(GroupTalkActivity.this, allClasses, null);
                        }
                        classSelectView.setOnDismissListener(new MyDismissListener());
                        // Showing the popup is deferred by 200 ms through mHandler instead of
                        // happening inside this network callback; the picker appears only when
                        // that message is handled.
                        mHandler.sendEmptyMessageDelayed(0, 200);

                    } else {
                        MyToast.show(GroupTalkActivity.this, "班级列表不存在，请联系管理员");
                        finish();
                    }
                } else {
                    MyToast.show(GroupTalkActivity.this, "当前用户没有权限");
                    finish();
                }
            }

            @Override
            public void failed(String msg) {
                MyToast.show(GroupTalkActivity.this, msg);
                finish();
            }
        });
    }

    /**
     * Created as an activity field on the main thread, so the no-argument constructor ties it to
     * the main looper and messages run on the UI thread. What 0 is the only message handled. An
     * exception while showing the popup is swallowed, which leaves the screen with no picker.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        classSelectView.showAtLocation((View) findViewById(R.id.content_fl), Gravity.CENTER, 0, 0);
                    } catch (Exception e) {

                    }
                    break;
            }
        }
    };

    private class MyDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            // An id of "0" closes the screen without joining; any other id is passed to join.
            if (classSelectView.getId().equals("0"))
                finish();
            else
                join(classSelectView.getId());
        }
    }

    /**
     * The progress dialog ignores outside touches while logging in. Chat SDK callbacks are not
     * assumed to be on the UI thread, so each callback posts its UI work with runOnUiThread.
     */
    private void startLoginHx(HXJoin bean) {
        final CProgressDialog progressDialog = new CProgressDialog(this, R.style.CustomDialog);
        progressDialog.setMessage("登录聊天服务器中...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // The credentials come from the join response item. The progress dialog stays up until
        // onSuccess or onError dismisses it.
        EMClient.getInstance().login(bean.getItem().getUsername(), bean.getItem().getPassword(), new EMCallBack() {
            @Override
            public void onSuccess() {
                // 加载所有会话到内存
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        // Groups and conversations are loaded into the SDK's memory before the
                        // chat fragment is created.
                        EMClient.getInstance().groupManager().loadAllGroups();
                        EMClient.getInstance().chatManager().loadAllConversations();
                        MyToast.show(self, "登录聊天服务器成功！");
                        // The fragment is only configured here, not attached; loadEaseUi attaches
                        // it after the member list arrives.
                        chatFragment = new EaseChatFragment();
                        //传入参数
                        Bundle args = new Bundle();
                        // userId holds the group id rather than a user id. The token and real name
                        // come from preferences and default to empty strings.
                        args.putInt("chatType", 2);
                        args.putString("BASE_URL", Api.getBaseUrl());
                        args.putString("userId", bean.getItem().getGroupid());
                        args.putString("EXTRA_USER_TOKEN", PreferenceUitl.getInstance(GroupTalkActivity.this).getString("LOGIN_TOKEN", ""));
                        args.putString("userName", PreferenceUitl.getInstance(GroupTalkActivity.this).getString("USERREALNAME", ""));
                        chatFragment.setArguments(args);
                        loadEaseUi(bean.getItem().getGroupid());
                    }
                });
            }

            @Override
            public void onProgress(final int progress, String status) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each progress report shows a toast with the raw value, e.g.
                        // "progress！50".
                        MyToast.show(self, "progress！" + progress);
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyToast.show(self, "聊天服务器登录失败");
                        progressDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Fetches the group's member list. On success, it adds the list to chatFragment's existing
     * arguments and then commits the fragment into content_fl. A non-success result or a failed
     * request does nothing, so no chat appears, and the login dialog is already gone by then.
     */
    private void loadEaseUi(final String groupid) {
        Api.getHXGroupUsers(this, EaseGroupMember.class, groupid, new NetUtils.NetCallBack<EaseGroupMember>() {
            @Override
            public void success(EaseGroupMember rspData) {
                if (rspData.isSuccess()) {
                    //传入参数
                    Bundle args = chatFragment.getArguments();
                    args.putInt("chatType", 2);
                    args.putString("userId", groupid);
                    // The cast treats the member list as Parcelable items, as
                    // putParcelableArrayList requires.
                    args.putParcelableArrayList("userNameList", (ArrayList<? extends Parcelable>) rspData.getList());
                    args.putString("userName", PreferenceUitl.getInstance(GroupTalkActivity.this).getString("USERREALNAME", ""));
                    chatFragment.setArguments(args);
                    // Attaching the fragment is the last step of the flow; the member list must
                    // already be in its arguments at this point.
                    getSupportFragmentManager().beginTransaction().add(R.id.content_fl, chatFragment).commit();
                }
            }

            @Override
            public void failed(String msg) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
