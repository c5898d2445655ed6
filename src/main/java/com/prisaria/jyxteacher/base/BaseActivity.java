package com.prisaria.jyxteacher.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.prisaria.jyxteacher.R;
import com.prisaria.jyxteacher.activity.MainActivity;
import com.prisaria.jyxteacher.activity.SchoolWebActivity;
import com.prisaria.jyxteacher.activity.homework.HomeWorkListActivity;
import com.prisaria.jyxteacher.activity.message.MessageListActivity;
import com.prisaria.jyxteacher.activity.moral.MoralEducationActivity;
import com.prisaria.jyxteacher.activity.online.GroupTalkActivity;
import com.prisaria.jyxteacher.widget.HomeMenuWindow;

/**
 * Base of every screen: binds the layout, then the views, and drives the shared title bar.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Shared by all screens.
     */
    protected static final ActivityStack activityManager = new ActivityStack();

    protected Context self = this;
    protected TextView mTitleTv;
    protected TextView mLeftTv;
    protected TextView mRightTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityManager.push(this);
        setContentView();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityManager.remove(this);
    }

    protected abstract void setContentView();

    protected abstract void initView();

    /**
     * Shows (true) or hides the title bar and its items: bar, left_tv, title_tv, right_tv,
     * left_iv, right_iv, more_iv. Clicks on left_iv and right_tv go to onClick.
     */
    protected void initToolBar(boolean bar, boolean leftTv, boolean titleTv, boolean rightTv,
                               boolean leftIv, boolean rightIv, boolean moreIv) {
        show(R.id.title_bar, bar);
        mLeftTv = (TextView) show(R.id.left_tv, leftTv);
        mTitleTv = (TextView) show(R.id.title_tv, titleTv);
        mRightTv = (TextView) show(R.id.right_tv, rightTv);
        View back = show(R.id.left_iv, leftIv);
        // right_iv and more_iv start hidden in the layout; false leaves what the screen set.
        if (rightIv) {
            show(R.id.right_iv, true);
        }
        if (moreIv) {
            show(R.id.more_iv, true);
        }
        if (back != null) {
            back.setOnClickListener(this);
        }
        if (mRightTv != null) {
            mRightTv.setOnClickListener(this);
        }
    }

    /**
     * Sets the view's visibility if the layout has it, and returns it (or null).
     */
    private View show(int id, boolean visible) {
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return view;
    }

    /**
     * The bottom bar's menu button opens the home menu.
     */
    protected void addBottomListenter() {
        findViewById(R.id.bottom_menu_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new HomeMenuWindow(BaseActivity.this).centerShow(v);
            }
        });
    }

    protected void toActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * Opens the screen, closing those above it if it is already in the task.
     */
    protected void toActivityClearTopIntent(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Screen width in px.
     */
    protected int getWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Opens a main section: 0 首页, 1 校园网站, 2 通知消息, 3 学生作业, 4 德育评价, 5 在线交流.
     */
    public void turnToActivity(int index) {
        switch (index) {
            case 0:
                toActivity(MainActivity.class);
                break;
            case 1:
                toActivity(SchoolWebActivity.class);
                break;
            case 2:
                toActivity(MessageListActivity.class);
                break;
            case 3:
                toActivity(HomeWorkListActivity.class);
                break;
            case 4:
                toActivity(MoralEducationActivity.class);
                break;
            case 5:
                toActivity(GroupTalkActivity.class);
                break;
            default:
                break;
        }
    }
}
