/*
 * Lets a user point the app at a different server. The field starts with the saved SERVER_IP, and
 * the confirm button probes the typed address with Api.getLoginServer. Only a reply equal to the
 * quoted JSON string "Hello!" counts as a working server. In that case the address is saved, the
 * stored LOGIN_TOKEN is removed and the stack is cleared to LoginActivity. A follow-up getHxConfig
 * call then fetches the chat app key and initialises the chat SDK with it. Any other reply, or a
 * failed request, leaves the preferences untouched and only shows a toast.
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

public class ModifyServerActivity extends BaseActivity {

    private EditText mServerEt;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_motify_server);
        findViewById(R.id.confirm_btn).setOnClickListener(this);
        mServerEt = (EditText) findViewById(R.id.server_et);
        // If no SERVER_IP has been saved yet, getString falls back to the default host shown here.
        mServerEt.setText(PreferenceUitl.getInstance(this).getString("SERVER_IP", "server.example"));

    }

    @Override
    protected void initView() {
        initToolBar(true, false, true, false, true, false, false);
        mTitleTv.setText(getText(R.string.modify_server));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_btn:
                // The text is captured as a final local before the request, so the success
                // callback saves exactly what was typed when the button was pressed, even if the
                // field changes while the request is in flight.
                final String server = mServerEt.getText().toString();
                Api.getLoginServer(this, server, new NetUtils.NetCallBack<String>() {
                    @Override
                    public void success(String rspData) {
                        // The body is compared as raw text including the surrounding quotes, so
                        // the endpoint must return the JSON string literal. Any other body, such
                        // as Hello! without quotes, takes the server-error branch.
                        if(rspData.equals("\"Hello!\"")){
                            MyToast.show(ModifyServerActivity.this, R.string.modify_server_success);
                            PreferenceUitl.getInstance(ModifyServerActivity.this).saveString("SERVER_IP", server);
                            // The token was issued by the previous server, so it is removed and
                            // the next login runs against the new address.
                            PreferenceUitl.getInstance(ModifyServerActivity.this).remove("LOGIN_TOKEN");
                            toActivityClearTopIntent(LoginActivity.class);
                            // This runs after navigation to LoginActivity has been requested. The
                            // application context is passed to the request and to the SDK init
                            // because it outlives this activity.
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
                                        // APPKEY is stored only after a successful config response
                                        // and after the SDK init call. UserCenterActivity removes
                                        // this key before opening this screen, so a failed config
                                        // call leaves it absent.
                                        PreferenceUitl.getInstance(ModifyServerActivity.this).saveString("APPKEY", rspData.getMessage());

                                    }
                                }

                                // A config failure is ignored: the new SERVER_IP stays saved, but
                                // the chat SDK is not reinitialised and no APPKEY is written.
                                @Override
                                public void failed(String msg) {

                                }
                            });
                        }else{
                            MyToast.show(ModifyServerActivity.this, "服务器异常");
                        }
                    }

                    @Override
                    public void failed(String msg) {
                        // A failed probe request is reported as a wrong address, and nothing is
                        // saved or removed.
                        MyToast.show(ModifyServerActivity.this, R.string.input_ip_wrong);
                    }
                });
                break;
            // left_iv closes this screen without changing any preference.
            case R.id.left_iv:
                finish();
                break;
            default:
                break;
        }
    }

}
