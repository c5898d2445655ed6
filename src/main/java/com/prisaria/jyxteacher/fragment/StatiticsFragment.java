/*
 * Shows a school website in a WebView. The address is fetched from the server once, when the view
 * is first created. goback lets the host step back through the WebView history and reports when
 * there is nothing left to go back to.
 */
package com.prisaria.jyxteacher.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prisaria.jyxteacher.R;
import com.prisaria.jyxteacher.base.BaseFragment;
import com.prisaria.jyxteacher.net.Api;
import com.prisaria.jyxteacher.net.NetUtils;
import com.prisaria.jyxteacher.widget.MyToast;

public class StatiticsFragment extends BaseFragment {
    private WebView mWebView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is cached across recreations and detached from any previous parent, because a
        // view can belong to only one parent.
        if (mView != null){
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null){
                parent.removeView(mView);
            }
        } else {
            mView = inflater.inflate(R.layout.fragment_satistics,null);
            mWebView = (WebView) mView.findViewById(R.id.satistics_webview);
            init();
        }
        return mView;
    }

    void init(){
        // A plain WebViewClient keeps followed links loading inside this WebView instead of
        // handing them to another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        Api.getSchoolWebUrl(self, new NetUtils.NetCallBack<String>() {
            @Override
            public void success(String rspData) {
                if (rspData != null){
                    // Every double-quote character is removed before the response is used as the
                    // URL, so a body sent as a quoted JSON string loads as the bare address.
                    mWebView.loadUrl(rspData.replace("\"", ""));
                }
            }

            @Override
            public void failed(String msg) {
                MyToast.show(self,"获取失败");
            }
        });

    }

    /**
     * Returns true when there is no page to go back to, so the caller can handle the back action
     * itself. Otherwise it steps back and returns false. It also returns false while the WebView
     * does not exist yet.
     */
    public boolean goback() {
        if (mWebView != null) {
            if (!mWebView.canGoBack()) {
                return true;
            } else {
                mWebView.goBack();
            }
        }
        return false;
    }
}
