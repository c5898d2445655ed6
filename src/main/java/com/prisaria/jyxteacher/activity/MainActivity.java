/*
 * Home screen. setContentView builds an auto-scrolling banner from four bundled images. initView
 * sets up the toolbar, wires the right toolbar icon and the five feature tiles to onClick, starts
 * a sync request, and fills the user's photo, name and classes from saved preferences. Each tile
 * click passes a fixed index from 1 to 5 to turnToActivity. Pressing back here also calls
 * popAllActivity on the shared activity manager.
 */
package com.prisaria.jyxteacher.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prisaria.jyxteacher.R;
import com.prisaria.jyxteacher.activity.login.UserCenterActivity;
import com.prisaria.jyxteacher.base.BaseActivity;
import com.prisaria.jyxteacher.bean.ServiceResult;
import com.prisaria.jyxteacher.net.Api;
import com.prisaria.jyxteacher.net.NetUtils;
import com.prisaria.jyxteacher.utils.PreferenceUitl;
import com.prisaria.jyxteacher.widget.MyToast;
import com.prisaria.jyxteacher.widget.autoscrollviewpager.AutoScrollViewPager;
import com.prisaria.jyxteacher.widget.autoscrollviewpager.ScrollViewPagerAdapter;

public class MainActivity extends BaseActivity {

    /**
     * Banner pages in display order; the adapter receives the array as it is.
     */
    private int mBannerListDrawable[] = {
            R.drawable.banner01,
            R.drawable.banner02,
            R.drawable.banner03,
            R.drawable.banner04
    };

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_main);

        AutoScrollViewPager viewPager = (AutoScrollViewPager) findViewById(R.id.viewpager);
        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        // The banner spans the width returned by getWidth at a 3:1 ratio; for example, a width of
        // 1080 gives a height of 360.
        layoutParams.width = getWidth();
        layoutParams.height = getWidth() / 3;
        viewPager.setLayoutParams(layoutParams);
        // With four pages, an off-screen limit of five keeps every page loaded while swiping.
        viewPager.setOffscreenPageLimit(5);

        ScrollViewPagerAdapter pageAdapter = new ScrollViewPagerAdapter(this, mBannerListDrawable);
        viewPager.setAdapter(pageAdapter);
        viewPager.setInterval(2000);
        viewPager.setCycle(true);
        viewPager.setStopScrollWhenTouch(true);
        viewPager.setSlideBorderMode(1);

        viewPager.setBorderAnimation(true);
        // Asks the parent not to intercept touch events, so horizontal swipes reach the pager.
        viewPager.getParent().requestDisallowInterceptTouchEvent(true);
        viewPager.startAutoScroll();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initView() {
        initToolBar(true, true, false, true, false, false, false);
        mLeftTv.setText("智教学教师端－首页");
        mRightTv.setText("设置");
        findViewById(R.id.right_iv).setOnClickListener(this);

        findViewById(R.id.home_web_iv).setOnClickListener(this);
        findViewById(R.id.home_message_iv).setOnClickListener(this);
        findViewById(R.id.home_work_iv).setOnClickListener(this);
        findViewById(R.id.home_evaluate_iv).setOnClickListener(this);
        findViewById(R.id.home_online_iv).setOnClickListener(this);
        initHx();

        // The online tile is only made visible here, never hidden. When the flag is false, its
        // visibility is whatever the layout sets; when the flag is unset, it defaults to true.
        boolean isDisplay = PreferenceUitl.getInstance(this).getBoolean("ISDISPLAY", true);
        if (isDisplay) {
            findViewById(R.id.home_online_iv).setVisibility(View.VISIBLE);
        }


        // Shows the bundled avatar while loading, for an empty URL and on failure, and caches
        // loaded images in memory and on disk.
        final DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.img_tx).showImageForEmptyUri(R.mipmap.img_tx)
                .showImageOnFail(R.mipmap.img_tx).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
        ((ImageView) findViewById(R.id.user_head)).post(new Runnable() {
            @Override
            public void run() {
                // Posted to the view's queue, so the load runs after initView returns. An unset
                // PHOTOURL gives an empty URI, which shows the placeholder.
                ImageLoader.getInstance().displayImage(PreferenceUitl.getInstance(MainActivity.this).getString("PHOTOURL", ""), (ImageView) findViewById(R.id.user_head), displayImageOptions);
            }
        });
        ((TextView) findViewById(R.id.userName_tv)).setText(PreferenceUitl.getInstance(this).getString("USERREALNAME", ""));
        // The class label is filled only when CLASSLIST is non-empty; otherwise the layout's own
        // text stays.
        if (!"".equals(PreferenceUitl.getInstance(this).getString("CLASSLIST", ""))) {
            ((TextView) findViewById(R.id.user_class_tv)).setText("所任班级：" + PreferenceUitl.getInstance(this).getString("CLASSLIST", ""));
        }

    }

    private void initHx() {
        // Only failure is handled, by showing its message as a toast; a successful response is
        // ignored.
        Api.syncHX(this, ServiceResult.class, new NetUtils.NetCallBack<ServiceResult>() {

            @Override
            public void success(ServiceResult rspData) {
            }

            @Override
            public void failed(String msg) {
                MyToast.show(self, msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each home tile maps to a fixed index for turnToActivity, and the right_tv case opens the
        // user center.
        switch (v.getId()) {
            case R.id.home_web_iv: // 学校网站
                turnToActivity(1);
                break;
            case R.id.home_message_iv: // 互动平台
                turnToActivity(2);
                break;
            case R.id.home_work_iv: // 授课信息
                turnToActivity(3);
                break;
            case R.id.home_evaluate_iv: // 日常报告
                turnToActivity(4);
                break;
            case R.id.home_online_iv:   // online
                turnToActivity(5);
                break;
            case R.id.right_tv:
                toActivity(UserCenterActivity.class);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Runs the default back handling first, then popAllActivity on the shared manager.
        super.onBackPressed();
        activityManager.popAllActivity();
    }
}
