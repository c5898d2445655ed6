/*
 * Sends HTTP requests through one static Netroid queue and hands the results to a generic
 * NetCallBack. Every public request method first checks connectivity and fails at once without
 * queuing. Otherwise it builds a request whose listener shows a progress dialog in onPreExecute
 * when msg is not null and cancels it in onFinish. The typed variants parse the body with Gson
 * into rspCls. A token-expired reply goes to doTokenFail, which clears the stored token and opens
 * the login screen. Failures reach the callback as fixed text, never as error objects.
 */
package com.prisaria.jyxteacher.net;

import android.content.Context;
import android.content.Intent;

import com.duowan.mobile.netroid.DefaultRetryPolicy;
import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.RequestQueue;
import com.duowan.mobile.netroid.request.JsonObjectRequest;
import com.duowan.mobile.netroid.request.JsonRequest;
import com.duowan.mobile.netroid.request.StringRequest;
import com.google.gson.Gson;
import com.hyphenate.easeui.domain.EaseGroupMember;
import com.prisaria.jyxteacher.JYXApplication;
import com.prisaria.jyxteacher.R;
import com.prisaria.jyxteacher.activity.login.LoginActivity;
import com.prisaria.jyxteacher.bean.ServiceResult;
import com.prisaria.jyxteacher.utils.LogUtil;
import com.prisaria.jyxteacher.utils.PreferenceUitl;
import com.prisaria.jyxteacher.utils.Utils;
import com.prisaria.jyxteacher.widget.CProgressDialog;
import com.prisaria.jyxteacher.widget.MyToast;

import java.util.Map;

import org.json.JSONObject;

/**
 * 描述:请求工具类
 */
public class NetUtils {

    public static int DEFAULT_TIMEOUT_MS = 5 * 1000;


    /**
     * failed receives a readable message, never an exception; success receives the raw or parsed
     * result.
     */
    public interface NetCallBack<T> {
        public void failed(String error);

        public void success(T result);
    }

    /**
     * Created at class load with the application context and shared by every request method.
     */
    private static RequestQueue mQueue = Netroid.newRequestQueue(JYXApplication.getContext());

    /**
     * 字符串get请求
     *
     * @param url
     * @param msg
     * @param callBack
     */
    public static void stringGet(final Context context, String url, final String msg, final NetUtils.NetCallBack<String> callBack) {

        // Offline calls report 网络异常 (network error) at once and queue nothing. onError reports the
        // same text, so callers cannot tell these two cases apart.
        if (!Utils.isNetworkConnected(context)) {
            if (callBack != null) {
                callBack.failed("网络异常！");
            }
            return;
        }

        // Created for every call but shown only when msg is not null; onFinish cancels it either
        // way.
        final CProgressDialog progressDialog = new CProgressDialog(context, R.style.CustomDialog);

        LogUtil.d("net url = " + url);

        StringRequest request = new StringRequest(Request.Method.GET, url, new Listener<String>() {
            @Override
            public void onSuccess(String response) {

                LogUtil.d("net response = " + response);
                // A null body produces no callback at all. This variant does no token check and
                // passes the raw text through.
                if (callBack != null && response != null) {
                    callBack.success(response);
                }

            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                // A null msg makes a silent request, with no dialog.
                if (msg != null) {
                    progressDialog.setMessage(msg);
                    progressDialog.setCancelable(true);
                    // Showing may throw if the context can no longer display a window. The
                    // exception is swallowed so the request still runs.
                    try {
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                    } catch (Exception exception) {
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // cancel is wrapped for the same reason, and it is harmless when the dialog was
                // never shown.
                try {
                    progressDialog.cancel();
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(NetroidError error) {
                if (callBack != null) {
                    callBack.failed("网络异常！");
                }
            }
        });

        // 10000 ms initial timeout, one retry and a backoff multiplier of 1.0, in the order the
        // DefaultRetryPolicy constructor takes them.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        mQueue.add(request);
    }

    /**
     * 字符串get请求
     *
     * @param url
     * @param msg
     * @param callBack
     */
    public static void stringGet(final Context context, String url, final String msg, final NetUtils.NetCallBack<ServiceResult> callBack,
                                 final Class<?> rspCls) {

        if (!Utils.isNetworkConnected(context)) {
            if (callBack != null) {
                callBack.failed("网络异常！");
            }
            return;
        }

        final CProgressDialog progressDialog = new CProgressDialog(context, R.style.CustomDialog);

        LogUtil.d("net url = " + url);

        StringRequest request = new StringRequest(Request.Method.GET, url, new Listener<String>() {
            @Override
            public void onSuccess(String response) {

                LogUtil.d("net response = " + response);
                ServiceResult rsp = null;
                try {
                    Gson gson = new Gson();
                    // The cast sits inside the try, so an rspCls that is not a ServiceResult type
                    // also ends with rsp == null and takes the parse-error path.
                    rsp = (ServiceResult) gson.fromJson(response, rspCls);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // On token expiry the callback gets neither success nor failed. Any other
                // unsuccessful result still goes to success, so callers must check isSuccess
                // themselves.
                if (rsp != null && !rsp.isSuccess() && "token已过期".equals(rsp.getMessage())) {
                    doTokenFail(context);
                } else if (callBack != null) {
                    if (rsp != null) {
                        callBack.success(rsp);
                    } else {
                        // Reached when Gson threw or returned null, for example on an empty body.
                        // It is reported as 数据解析出错 (data parse error).
                        callBack.failed("数据解析出错！");
                    }
                }
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                if (msg != null) {
                    progressDialog.setMessage(msg);
                    progressDialog.setCancelable(true);
                    try {
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                    } catch (Exception exception) {
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                try {
                    progressDialog.cancel();
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(NetroidError error) {
                if (callBack != null) {
                    callBack.failed("网络异常！");
                }
            }
        });

        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        mQueue.add(request);
    }

    /**
     * Same flow as the typed stringGet, but the parsed result and the callback type are
     * EaseGroupMember, whose isSuccess and getMessage drive the token check.
     */
    public static void stringEaseGet(final Context context, String url, final String msg, final NetUtils.NetCallBack<EaseGroupMember> callBack,
                                 final Class<?> rspCls) {

        if (!Utils.isNetworkConnected(context)) {
            if (callBack != null) {
                callBack.failed("网络异常！");
            }
            return;
        }

        final CProgressDialog progressDialog = new CProgressDialog(context, R.style.CustomDialog);

        LogUtil.d("net url = " + url);

        StringRequest request = new StringRequest(Request.Method.GET, url, new Listener<String>() {
            @Override
            public void onSuccess(String response) {

                LogUtil.d("net response = " + response);
                EaseGroupMember rsp = null;
                try {
                    Gson gson = new Gson();
                    rsp = (EaseGroupMember) gson.fromJson(response, rspCls);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (rsp != null && !rsp.isSuccess() && "token已过期".equals(rsp.getMessage())) {
                    doTokenFail(context);
                } else if (callBack != null) {
                    if (rsp != null) {
                        callBack.success(rsp);
                    } else {
                        callBack.failed("数据解析出错！");
                    }
                }
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                if (msg != null) {
                    progressDialog.setMessage(msg);
                    progressDialog.setCancelable(true);
                    try {
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                    } catch (Exception exception) {
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                try {
                    progressDialog.cancel();
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(NetroidError error) {
                if (callBack != null) {
                    callBack.failed("网络异常！");
                }
            }
        });

        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        mQueue.add(request);
    }

    /**
     * json Post请求
     *
     * @param url     目标url
     * @param jsonObject 需要提交的json对象
     * @param msg        加载提示消息
     * @param callBack   成功回调函数，失败消息自处理
     */
    public static void jsonPost(final Context context, String url, JSONObject jsonObject, final String msg,
                                final NetUtils.NetCallBack<ServiceResult> callBack, final Class<?> rspCls) {

        if (!Utils.isNetworkConnected(context)) {
            if (callBack != null) {
                callBack.failed("网络异常！");
            }
            return;
        }

        final CProgressDialog progressDialog = new CProgressDialog(context, R.style.CustomDialog);

        LogUtil.d("net url = " + url);

        // The JSONObject is sent as the POST body. The response arrives already parsed as JSON, so
        // onSuccess turns it back into text for Gson.
        JsonRequest<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Listener<JSONObject>() {

            @Override
            public void onSuccess(JSONObject response) {

                LogUtil.d("net response = " + response);
                ServiceResult rsp = null;
                try {
                    Gson gson = new Gson();
                    // toString re-serialises the reply, for example to {"retCode":0}, before Gson
                    // maps it onto rspCls.
                    rsp = (ServiceResult) gson.fromJson(response.toString(), rspCls);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (rsp != null && !rsp.isSuccess() && "token已过期".equals(rsp.getMessage())) {
                    doTokenFail(context);
                } else if (callBack != null) {
                    if (rsp != null) {
                        callBack.success(rsp);
                    } else {
                        callBack.failed("数据解析出错！");
                    }
                }
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                if (msg != null) {
                    progressDialog.setMessage(msg);
                    progressDialog.setCancelable(true);
                    try {
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                    } catch (Exception exception) {
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                try {
                    progressDialog.cancel();
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(NetroidError error) {
                if (callBack != null) {
                    callBack.failed("网络异常！");
                }
            }

        });

        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        mQueue.add(request);
    }

    /**
     * map Post请求
     *
     * @param url   目标url
     * @param params   post携带的参数
     * @param msg      加载提示消息
     * @param callBack 成功回调函数，失败消息自处理
     */
    public static void stringPost(final Context context, String url, Map<String, String> params, final String msg,
                                  final NetUtils.NetCallBack<ServiceResult> callBack, final Class<?> rspCls) {

        if (!Utils.isNetworkConnected(context)) {
            if (callBack != null) {
                callBack.failed("网络异常！");
            }
            return;
        }
        final CProgressDialog progressDialog = new CProgressDialog(context, R.style.CustomDialog);
        // Unlike the other methods, this dialog cannot be cancelled by the user, because this
        // listener's onPreExecute never makes it cancelable.
        progressDialog.setCancelable(false);
        LogUtil.d("net url = " + url);
        LogUtil.d("net params = " + params);

        // JYXStringRequest returns params from getParams, so the map is sent as the form body of
        // the POST.
        JYXStringRequest request = new JYXStringRequest(Request.Method.POST, url, params, new Listener<String>() {

            @Override
            public void onSuccess(String response) {

                LogUtil.d("net response = " + response);
                ServiceResult rsp = null;
                try {
                    Gson gson = new Gson();
                    rsp = (ServiceResult) gson.fromJson(response, rspCls);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (rsp != null && !rsp.isSuccess() && "token已过期".equals(rsp.getMessage())) {
                    doTokenFail(context);
                } else if (callBack != null) {
                    if (rsp != null) {
                        callBack.success(rsp);
                    } else {
                        callBack.failed("数据解析出错！");
                    }
                }
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                if (msg != null) {
                    progressDialog.setMessage(msg);
                    try {
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                    } catch (Exception exception) {
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                try {
                    progressDialog.cancel();
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(NetroidError error) {
                if (callBack != null) {
                    callBack.failed("网络异常！");
                }
            }

        });

        // 25000 ms timeout and zero retries, so a slow POST is never sent a second time.
        request.setRetryPolicy(new DefaultRetryPolicy(25000, 0, 1.0f));
        mQueue.add(request);
    }

    /**
     * Reads the retCode field as an int. It returns 0 when the field is missing or not
     * convertible, or when jsonObject is null, so 0 also means the code could not be read. For
     * example, {"retCode":200} gives 200 and {} gives 0.
     */
    public static int getCode(JSONObject jsonObject) {
        int code = 0;
        try {
            code = jsonObject.getInt("retCode");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return code;
    }

    /**
     * Called only from response handlers, once the server has reported an expired token.
     */
    private static void doTokenFail(Context context) {
        MyToast.show(context, "登录失效，请重新登录");
        // Drops the stored LOGIN_TOKEN so it is already gone when the login screen opens.
        PreferenceUitl.getInstance(context).remove("LOGIN_TOKEN");
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        // CLEAR_TOP finishes any activities above an existing LoginActivity in the task, so
        // pressing back does not return to the screen whose request failed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

}
