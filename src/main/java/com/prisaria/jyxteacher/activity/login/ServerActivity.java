/*
 * First-run server setup. The field is filled with the saved SERVER_IP, or a default host, and the
 * login button probes the typed address with Api.getLoginServer. A reply equal to the quoted JSON
 * string "Hello!" saves the address and clears the stack to LoginActivity. It then fetches the
 * chat app key with getHxConfig, initialises the chat SDK and stores the key under APPKEY. Unlike
 * ModifyServerActivity, this screen leaves any saved LOGIN_TOKEN in place. Any other reply, or a
 * failed request, only shows a toast.
 */
package com.prisaria.jyxteacher.activity.login;

import android.view.View;
import android.widget.EditText;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.controller.EaseUI;
import com.prisaria.jyxteacher.JYXApplication;
import com.prisaria.jyxteacher.R;
import com.prisaria.jyxteacher.base.BaseActivity;
import com.prisaria.jyxteacher.bean.ServiceResult;
import com.prisaria.jyxteacher.net.Api;
import com.prisaria.jyxteacher.net.NetUtils;
import com.prisaria.jyxteacher.utils.PreferenceUitl;
import com.prisaria.jyxteacher.widget.MyToast;

public class ServerActivity extends BaseActivity {

    private EditText mServerEt;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_server);
        findViewById(R.id.login_btn).setOnClickListener(this);
        mServerEt = (EditText) findViewById(R.id.server_et);


        // Either branch fills the field with the saved address, or with the default host when none
        // is saved.
        if (PreferenceUitl.getInstance(this).containKey("SERVER_IP")) {

            mServerEt.setText(PreferenceUitl.getInstance(this).getString("SERVER_IP", "server.example"));
        } else {

            mServerEt.setText(PreferenceUitl.getInstance(this).getString("SERVER_IP", "server.example"));

        }

    }

    @Override
    protected void initView() {
        initToolBar(false, false, false, false, false, false, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                Api.getLoginServer(this, mServerEt.getText().toString(), new NetUtils.NetCallBack<String>() {
                    @Override
                    public void success(String rspData) {
                        if(rspData.equals("\"Hello!\"")){
                            // The field is read again here, so the saved value is whatever the
                            // field holds when the probe response arrives.
                            PreferenceUitl.getInstance(ServerActivity.this).saveString("SERVER_IP",mServerEt.getText().toString());
                            toActivityClearTopIntent(LoginActivity.class);

                            // The application context is used for the request and the SDK init
                            // because it outlives this activity after navigation.
                            Api.getHxConfig(JYXApplication.getContext(), ServiceResult.class, new NetUtils.NetCallBack<ServiceResult>() {
                                @Override
                                public void success(ServiceResult rspData) {
                                    if (rspData.isSuccess()) {
                                        EMOptions options = new EMOptions();

                                        // the server returns the chat app key in the message field
                                        options.setAppKey(rspData.getMessage());
                                        options.setAcceptInvitationAlways(false);
                                        EaseUI.getInstance().init(JYXApplication.getContext(), options);
                                        EMClient.getInstance().setDebugMode(false);
                                        // APPKEY is written only for a successful config response,
                                        // after the SDK init call.
                                        PreferenceUitl.getInstance(ServerActivity.this).saveString("APPKEY", rspData.getMessage());

                                    }
                                }

                                // A failed config request is ignored: SERVER_IP stays saved, but
                                // the SDK is not initialised here.
                                @Override
                                public void failed(String msg) {

                                }
                            });
                        }else{
                            MyToast.show(ServerActivity.this, "服务器异常");
                        }
                    }

                    @Override
                    public void failed(String msg) {
                        // A failed probe request is reported as a wrong address, and nothing is
                        // saved.
                        MyToast.show(ServerActivity.this, R.string.input_ip_wrong);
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
