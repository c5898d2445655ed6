/*
 * Opens the school website in an embedded WebView. JavaScript is enabled, the site address is
 * requested from the API, and the returned string is loaded once it arrives.
 */
package com.prisaria.jyxteacher.activity;

import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prisaria.jyxteacher.R;
import com.prisaria.jyxteacher.base.BaseActivity;
import com.prisaria.jyxteacher.net.Api;
import com.prisaria.jyxteacher.net.NetUtils;
import com.prisaria.jyxteacher.widget.MyToast;

/* 
* 学校网站
* */
public class SchoolWebActivity extends BaseActivity {

    private WebView mWebView;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_school_web);
    }

    @Override
    protected void initView() {
        mWebView = (WebView) findViewById(R.id.school_webview);
        initToolBar(true, false, true, false, true, false, false);
        mTitleTv.setText(getText(R.string.school_web));

        // A plain WebViewClient keeps navigation inside this WebView instead of handing links to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        // 设置 JS

        WebSettings webSettings = mWebView.getSettings();
        setJs(webSettings);


        Api.getSchoolWebUrl(this, new NetUtils.NetCallBack<String>() {
            @Override
            public void success(String rspData) {
                if (rspData != null) {
                    // Every double-quote character is stripped from the response before loading,
                    // so a value wrapped in quotes loads without them. A null response loads
                    // nothing.
                    mWebView.loadUrl(rspData.replace("\"", ""));
                }
            }

            @Override
            public void failed(String msg) {
                MyToast.show(self, "获取失败");
            }
        });

        addBottomListenter();
        // Sets the default font size to 16 for pages the WebView renders.
        webSettings.setDefaultFontSize(16);
    }

    @JavascriptInterface
    private void setJs(WebSettings webSettings) {
        webSettings.setJavaScriptEnabled(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_iv:
                finish();
                break;
        }
    }
}
