/*
 * Hosts the screen's two tabs, comments and statistics, by swapping a fragment into a single
 * container. The comment tab is shown first. The statistics fragment is created the first time its
 * tab is picked, and both fragments are kept in fields and reused on later switches. While the
 * statistics fragment is resumed, the back key goes to it first, so it can handle back itself
 * before the activity closes.
 */
package com.prisaria.jyxteacher.activity.moral;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.prisaria.jyxteacher.R;
import com.prisaria.jyxteacher.base.BaseActivity;
import com.prisaria.jyxteacher.base.BaseFragment;
import com.prisaria.jyxteacher.fragment.CommentFragment;
import com.prisaria.jyxteacher.fragment.StatiticsFragment;

public class MoralEducationActivity extends BaseActivity{

    View mStatisticsArrow, mCommentArrow;
    BaseFragment mCommentFragment;
    StatiticsFragment mStatisticsFragment;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_moral_education);
    }

    @Override
    protected void initView() {
        initToolBar(true, false, true, false, true, false, false);
        mTitleTv.setText("活动");
        mStatisticsArrow = findViewById(R.id.moral_statistics_tip_iv);
        mCommentArrow= findViewById(R.id.moral_comment_tip_iv);
        findViewById(R.id.moral_statistics_rl).setOnClickListener(this);
        findViewById(R.id.moral_comment_rl).setOnClickListener(this);

        mCommentFragment = new CommentFragment();
        addBottomListenter();
        switchFragment(mCommentFragment);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.moral_statistics_rl:
                setGoneTip();
                mStatisticsArrow.setVisibility(View.VISIBLE);
                // Created once and reused. The replace below detaches whichever fragment was
                // showing.
                if(mStatisticsFragment == null)mStatisticsFragment = new StatiticsFragment();
                switchFragment(mStatisticsFragment);
                break;
            case R.id.moral_comment_rl:
                setGoneTip();
                mCommentArrow.setVisibility(View.VISIBLE);
                if(mCommentFragment == null)mCommentFragment = new CommentFragment();
                switchFragment(mCommentFragment);
                break;
            case R.id.left_iv:
                finish();
                break;
        }
    }

    void setGoneTip() {
        mStatisticsArrow.setVisibility(View.GONE);
        mCommentArrow.setVisibility(View.GONE);
    }

    /**
     * Commits without adding to the back stack, so pressing back does not return to the previous
     * tab.
     */
    void switchFragment(BaseFragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.moral_list_fl, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
           // While statistics is on screen, goback() decides: true lets the default back handling
           // close the activity, false consumes the key. Any key other than back returns false
           // without calling super.
           if(mStatisticsFragment!=null && mStatisticsFragment.isResumed()){
                if(mStatisticsFragment.goback())
                    return super.onKeyDown(keyCode, event);
               return false;
           }else{
               return super.onKeyDown(keyCode, event);
           }
        }
        return false;
    }
}
