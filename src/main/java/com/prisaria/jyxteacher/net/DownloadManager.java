/*
 * Downloads files into a fixed folder on external storage through one shared Netroid
 * FileDownloader and reports results through NetCallBack. getInstance builds the object lazily.
 * Construction runs init, which creates the root folder and the downloader; that downloader adds
 * an identity Accept-Encoding header to every request it builds. download and downloadWithProgress
 * both create the download folder, take the local name from the filename argument or from the
 * URL's last path segment, and queue the file. downloadWithProgress also shows a dialog until the
 * download succeeds or fails.
 */
package com.prisaria.jyxteacher.net;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.RequestQueue;
import com.duowan.mobile.netroid.request.FileDownloadRequest;
import com.duowan.mobile.netroid.toolbox.FileDownloader;
import com.prisaria.jyxteacher.JYXApplication;
import com.prisaria.jyxteacher.R;
import com.prisaria.jyxteacher.utils.Utils;
import com.prisaria.jyxteacher.widget.CProgressDialog;
import com.prisaria.jyxteacher.widget.MyToast;

import java.io.File;

/**
 * 下载管理类
 */
public class DownloadManager {

    /**
     * Built once at class load from the external storage root, so a root of /sdcard gives
     * /sdcard/jyx/. The trailing slash lets the other paths be joined by plain concatenation.
     */
    public static final String rootPath = Environment.getExternalStorageDirectory() + "/jyx/";

    /**
     * Folder every download in this class is written to. It is created on each download call, not
     * in init.
     */
    public static final String downloadPath = rootPath + "download/";

    /**
     * Read from Api.getBaseUrl once when the class loads, so a later change to what that method
     * returns does not reach this constant.
     */
    public static final String DOWNLOADURL =  Api.getBaseUrl();

    public static final String mSaveAPkFile = downloadPath + "learning.apk";


    /**
     * Shared by all instances and assigned in init, so constructing another DownloadManager
     * replaces the downloader used by every caller.
     */
    private static FileDownloader mDownloder;

    private static DownloadManager self;


    public DownloadManager() {
        init();
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static DownloadManager getInstance() {
        if (self == null)
            self = new DownloadManager();
        return self;
    }


    private void init() {
        RequestQueue queue = Netroid.newRequestQueue(JYXApplication.getContext());
        // The 1 is the downloader's parallel task count, so queued files are fetched one at a
        // time.
        mDownloder = new FileDownloader(queue, 1) {
            @Override
            public FileDownloadRequest buildRequest(String storeFilePath, String url) {
                return new FileDownloadRequest(storeFilePath, url) {
                    @Override
                    public void prepare() {
                        // Asks the server not to compress the body, so the byte counts given to
                        // onProgressChange match the bytes written to the file. The header is
                        // added before super.prepare, so it is already set when the base
                        // preparation runs.
                        addHeader("Accept-Encoding", "identity");
                        super.prepare();
                    }
                };
            }
        };
        // Only the root folder is made here; the download subfolder is made by each download call.
        createDir(rootPath);
    }

    /**
     * Creates the folder and any missing parents. It does nothing if the folder already exists,
     * and a failed mkdirs is not reported.
     */
    public static void createDir(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 下载文件
     *
     * @param context
     * @param uri      下载的url
     * @param filename
     * @param listener 下载回调
     */
    public void download(final Context context, final String uri, final String filename, final NetCallBack listener) {
        // When Utils.sdacrdExist returns false only a toast is shown, and the method still goes on
        // to queue the download.
        if (!Utils.sdacrdExist()) {
            MyToast.show(context, R.string.sd_card_none);
        }
        // An empty or null uri makes the call a no-op: nothing is queued and the listener is never
        // called.
        if (!TextUtils.isEmpty(uri)) {
            createDir(downloadPath);
            if (TextUtils.isEmpty(filename)) {
                String[] segments = uri.split("/");
                String localName = segments[segments.length - 1];
                final String downloadfile = downloadPath + localName;
                mDownloder.add(downloadfile,
                        uri, new Listener<Void>() {

                            @Override
                            public void onSuccess(Void response) {

                                listener.success(downloadfile);
                            }

                            @Override
                            public void onError(NetroidError error) {
                                listener.error(error);
                            }

                            @Override
                            public void onProgressChange(long fileSize, long downloadedSize) {//进度

                                listener.onProgressChange(fileSize, downloadedSize);
                            }
                        });
            } else {
                final String downloadfile = downloadPath + filename;
                mDownloder.add(downloadfile,
                        uri, new Listener<Void>() {

                            @Override
                            public void onSuccess(Void response) {

                                listener.success(downloadfile);
                            }

                            @Override
                            public void onError(NetroidError error) {
                                listener.error(error);
                            }

                            @Override
                            public void onProgressChange(long fileSize, long downloadedSize) {

                                listener.onProgressChange(fileSize, downloadedSize);
                            }
                        });
            }
        }
    }


    /**
     * 下载文件
     *
     * @param context
     * @param uri      下载的url
     * @param filename
     * @param listener 下载回调
     */
    public void downloadWithProgress(final Context context, final String uri, final String filename,
                                     final NetCallBack listener) {

        if (!Utils.sdacrdExist()) {
            MyToast.show(context, R.string.sd_card_none);
        }
        // An empty uri shows a file-not-found toast and returns without calling the listener.
        if (TextUtils.isEmpty(uri)) {
            MyToast.show(context, "找不到文件!");
        } else {
            // A new dialog is made for each call. No cancel listener is set here, so cancelling it
            // does not touch the queued download.
            final CProgressDialog progressDialog = new CProgressDialog(context, R.style.CustomDialog);
            progressDialog.setMessage("正在下载文件，请稍等...");
            progressDialog.setCancelable(true);
            try {
                // Any exception from show is swallowed so that the download is still queued.
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } catch (Exception e) {
            }
            createDir(downloadPath);


            if (TextUtils.isEmpty(filename)) {
                String[] segments = uri.split("/");
                String localName = segments[segments.length - 1];
                final String downloadfile = downloadPath + localName;
                mDownloder.add(downloadfile,
                        uri, new Listener<Void>() {

                            @Override
                            public void onSuccess(Void response) {

                                // The dialog is closed before the listener runs, on success and on
                                // error alike. Progress updates leave it open and go only to the
                                // listener.
                                progressDialog.dismiss();
                                listener.success(downloadfile);
                            }

                            @Override
                            public void onError(NetroidError error) {
                                progressDialog.dismiss();
                                listener.error(error);
                            }

                            @Override
                            public void onProgressChange(long fileSize, long downloadedSize) {

                                listener.onProgressChange(fileSize, downloadedSize);
                            }
                        });
            } else {
                final String downloadfile = downloadPath + filename;
                mDownloder.add(downloadfile,
                        uri, new Listener<Void>() {

                            @Override
                            public void onSuccess(Void response) {
                                progressDialog.dismiss();
                                listener.success(downloadfile);
                            }

                            @Override
                            public void onError(NetroidError error) {
                                progressDialog.dismiss();
                                listener.error(error);
                            }

                            @Override
                            public void onProgressChange(long fileSize, long downloadedSize) {

                                listener.onProgressChange(fileSize, downloadedSize);
                            }
                        });
            }
        }
    }


    /**
     * 清除所有下载任务
     */
    public void clearAllDownloadTask() {
        // Works on the static downloader, so it affects downloads started by any caller.
        mDownloder.clearAll();
    }

    /**
     * success receives the full local path, made of downloadPath plus the chosen name, not the
     * URL. error receives the Netroid error, and onProgressChange receives the total and
     * downloaded sizes as the downloader reports them.
     */
    public interface NetCallBack {
        public void success(String filePath);

        public void error(NetroidError error);

        public void onProgressChange(long fileSize, long downloadedSize);

    }
}
