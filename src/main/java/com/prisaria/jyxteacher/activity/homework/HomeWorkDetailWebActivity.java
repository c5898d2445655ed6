/*
 * Renders the homework HTML passed by the caller in the "CONTENT" extra inside a WebView, under a
 * title bar with a back icon. BaseActivity calls setContentView before initView, so the layout and
 * the WebView are bound before they are filled.
 */
package com.prisaria.jyxteacher.activity.homework;

import android.view.View;
import android.webkit.WebView;

import com.prisaria.jyxteacher.R;
import com.prisaria.jyxteacher.base.BaseActivity;

/**
 * Shows the HTML of a homework's "CONTENT" extra under the title bar.
 */
public class HomeWorkDetailWebActivity extends BaseActivity {

    private WebView mWebView;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_homework_detail_web);
        mWebView = (WebView) findViewById(R.id.detail_webview);
    }

    @Override
    protected void initView() {
        // These flags show the bar, the title text and the back icon (left_iv), whose clicks reach
        // onClick.
        initToolBar(true, false, true, false, true, false, false);
        mTitleTv.setText("作业详情");
        mWebView.loadDataWithBaseURL(null, getIntent().getStringExtra("CONTENT"), "text/html", "UTF-8", null);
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
