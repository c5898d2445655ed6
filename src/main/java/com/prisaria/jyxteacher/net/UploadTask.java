/*
 * Uploads string fields and files in one multipart POST on a background thread and reports the
 * parsed ServiceResult through NetUtils.NetCallBack. onPreExecute checks the network and shows the
 * dialog. doInBackground sends the request to the URL passed to execute and parses a 200 reply
 * with Gson. onPostExecute closes the dialog and calls the callback. Every failure in the
 * background step becomes a null result.
 */
package com.prisaria.jyxteacher.net;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.prisaria.jyxteacher.R;
import com.prisaria.jyxteacher.bean.ServiceResult;
import com.prisaria.jyxteacher.utils.Utils;
import com.prisaria.jyxteacher.widget.CProgressDialog;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 描述:上传图片处理
 */
public class UploadTask extends AsyncTask<String, Void, ServiceResult> {

    /**
     * Each path becomes one file part, named by its index in the list.
     */
    private ArrayList<String> filePaths;
    private Map<String, String> stringParams;
    private String msg;
    private NetUtils.NetCallBack<ServiceResult> callBack;
    private Context context;
    /**
     * Gson target class. The result is cast to ServiceResult inside the try, so any other class
     * ends in a reported upload failure.
     */
    private Class<?> rspCls;
    private CProgressDialog progressDialog;

    public UploadTask(Context context, String msg, Map<String, String> params, ArrayList<String> filePaths,
                      NetUtils.NetCallBack<ServiceResult> callBack, Class<?> rspCls) {
        this.context = context;
        this.msg = msg;
        this.callBack = callBack;
        this.rspCls = rspCls;
        this.stringParams = params;
        this.filePaths = filePaths;
    }

    @Override
    protected void onPreExecute() {

        if (!Utils.isNetworkConnected(context)) {
            if (callBack != null) {
                callBack.failed("网络异常!");
            }
            // Cancelling before doInBackground starts makes AsyncTask skip the background work and
            // call onCancelled instead of onPostExecute. The failed call above is then the only
            // callback the caller gets.
            cancel(true);
            return;
        }

        // Kept in a field so onPostExecute can dismiss it.
        if (progressDialog == null) {
            progressDialog = new CProgressDialog(context, R.style.CustomDialog);
        }
        if (msg != null) {
            progressDialog.setMessage(msg);
            progressDialog.setCancelable(false);
            try {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected ServiceResult doInBackground(String... url) {

        ServiceResult rsp = null;

        try {
            HttpClient httpclient = new DefaultHttpClient();
            try {
                // Only the first string passed to execute is used, as the target URL.
                HttpPost httppost = new HttpPost(url[0]);

                //多种方式混合携带
                MultipartEntity reqEntity = new MultipartEntity();
                // 基本参数
                Iterator<Map.Entry<String, String>> iter = stringParams.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, String> entry = iter.next();
                    // Each text field is encoded as UTF-8 so non-ASCII values are sent intact.
                    reqEntity.addPart(entry.getKey(), new StringBody(entry.getValue(), Charset.forName("UTF-8")));
                }

                //照片
                for (int i = 0; i < filePaths.size(); i++) {
                    FileBody bin = new FileBody(new File(filePaths.get(i)));
                    // Parts are named by list position, so two files give the fields 0 and 1.
                    reqEntity.addPart(i + "", bin);
                }

                httppost.setEntity(reqEntity);
                HttpResponse response = httpclient.execute(httppost);
                int statusCode = response.getStatusLine().getStatusCode();
                // Any status other than 200 returns null without reading the body.
                if (statusCode == HttpStatus.SC_OK) {
                    HttpEntity resEntity = response.getEntity();
                    try {
                        Gson gson = new Gson();
                        rsp = (ServiceResult) gson.fromJson(EntityUtils.toString(resEntity), rspCls);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return rsp;
                }
                return rsp;
            } catch (Exception e) {
                // Any exception while building, sending or reading, including a null params map,
                // turns into a null result.
                return rsp;
            } finally {
                try {
                    // Runs on every path to release this one-off client's connections; errors from
                    // the shutdown itself are ignored.
                    httpclient.getConnectionManager().shutdown();
                } catch (Exception ignore) {
                }
            }
        } catch (Exception e) {
            return rsp;
        }
    }

    @Override
    protected void onPostExecute(ServiceResult result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // A null result covers a non-200 status, a parse failure and exceptions alike, all
        // reported as 上传失败 (upload failed).
        if (result != null) {
            callBack.success(result);
        } else {
            callBack.failed("上传失败！");
        }
    }

    /**
     * Runs instead of onPostExecute after a cancel, so the dismissal and callback there do not
     * happen. The cancel in onPreExecute happens before the dialog is created.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
}
