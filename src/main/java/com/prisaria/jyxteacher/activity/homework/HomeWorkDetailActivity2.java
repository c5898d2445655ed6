/*
 * Shows one homework notice with its recipients, time and content, then draws two pie charts: how
 * many students posted, and how their posted work was graded. The screen first fills its counters
 * from the intent extras. initView then asks the server for the notice's details by noticeId. A
 * successful reply replaces the counters, records the attachment id and calls addPieChart, which
 * rebuilds both charts. Clicks lead to the correcting screen or, when the notice has no
 * attachment, to a web view of its content.
 */
package com.prisaria.jyxteacher.activity.homework;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisaria.jyxteacher.R;
import com.prisaria.jyxteacher.base.BaseActivity;
import com.prisaria.jyxteacher.bean.HomeworkDetail;
import com.prisaria.jyxteacher.bean.ServiceResult;
import com.prisaria.jyxteacher.net.Api;
import com.prisaria.jyxteacher.net.NetUtils;
import com.prisaria.jyxteacher.utils.CommonUtils;
import com.prisaria.jyxteacher.utils.DensityUtil;
import com.prisaria.jyxteacher.widget.JYXPieChartView;
import com.prisaria.jyxteacher.widget.MyToast;
import com.prisaria.jyxteacher.widget.piechart.PieData;

import java.util.ArrayList;

public class HomeWorkDetailActivity2 extends BaseActivity {

    /**
     * paperId stays empty until the detail reply stores the notice's attachment; onClick opens the
     * web detail only while it is empty.
     */
    private String stuNo = "";
    private String paperId = "";
    /**
     * Read from the NOTICEID extra in setContentView and used as the key for the detail request,
     * the correcting screen and the web view.
     */
    private String noticeId;

    public static final String VIDEO_URI = "VideoUri";
    public static final String VIDEO_PATH = "VideoPath";
    public static final String DURATION = "Duration";
    private TextView totalTv, postedTv, correctedTv;
    private LinearLayout pieRoot;
    /**
     * total, posted and corrected start from the list's extras and are overwritten by the server
     * reply; good, average and poor come only from that reply, so they stay 0 until it arrives.
     */
    private int total,posted,corrected,good,average,poor;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_homework_detail_2);
        // These keys match the extras HomeWorkListActivity puts on its item-click intent; a
        // missing int extra reads as 0.
        Bundle bundle = getIntent().getExtras();
        String sendTo = bundle.getString("SENDTO");
        String time = bundle.getString("TIME");
        String content = bundle.getString("CONTENT");
        total = bundle.getInt("TOTAL");
        posted = bundle.getInt("POSTED");
        corrected = bundle.getInt("CORRECTED");
        noticeId = bundle.getString("NOTICEID");

        findViewById(R.id.more_iv).setVisibility(View.VISIBLE);
        TextView sendToTv = (TextView) findViewById(R.id.sendTo_tv);
        TextView timeTv = (TextView) findViewById(R.id.time_tv);
        TextView contentTv = (TextView) findViewById(R.id.content_tv);
        TextView titleTv = (TextView) findViewById(R.id.pie_title_tv);
        totalTv = (TextView) findViewById(R.id.total_tv);
        postedTv = (TextView) findViewById(R.id.posted_tv);
        correctedTv = (TextView) findViewById(R.id.corrected_tv);

        pieRoot = (LinearLayout) findViewById(R.id.pie_chart_root);

        findViewById(R.id.correcting_btn).setOnClickListener(this);
        findViewById(R.id.title_layout).setOnClickListener(this);

        sendToTv.setText(sendTo);
        timeTv.setText(CommonUtils.timeFormat(time));
        contentTv.setText(content);
        // These labels show the list's counts at once; only the last three are refreshed when the
        // server reply arrives, while the pie title keeps the passed total.
        titleTv.setText(getString(R.string.homework_total_students) + total);
        totalTv.setText(getString(R.string.homework_total) + total);
        postedTv.setText(getString(R.string.homework_posted) + posted);
        correctedTv.setText(getString(R.string.homework_corrected) + corrected);

    }

    @Override
    protected void initView() {
        initToolBar(true, false, true, false, true, false, false);
        mTitleTv.setText(R.string.homework_detail);

        // Needs noticeId, which setContentView reads from the intent, so that method must have run
        // first.
        Api.getHomeworkDetail(this, HomeworkDetail.class, noticeId, new NetUtils.NetCallBack<ServiceResult>() {
            @Override
            public void success(ServiceResult rspData) {
                if(rspData.isSuccess()){
                    // The cast relies on the reply being parsed into the HomeworkDetail.class
                    // passed to the request.
                    HomeworkDetail homeworkDetail = (HomeworkDetail)rspData;
                    paperId = homeworkDetail.getItem().getAttachment();

                    HomeworkDetail.ItemEntity.CountEntity countEntity = homeworkDetail.getItem().getCount();
                    total = countEntity.getTotal();
                    posted = countEntity.getPosted();
                    corrected = countEntity.getCorrected();
                    good = countEntity.getGood();
                    average = countEntity.getAverage();
                    poor = countEntity.getPoor();
                    totalTv.setText(getString(R.string.homework_total) + total);
                    postedTv.setText(getString(R.string.homework_posted) + posted);
                    correctedTv.setText(getString(R.string.homework_corrected) + corrected);

                    // Called only after good, average and poor are set, since the second chart's
                    // shares come from them.
                    addPieChart();
                }else{
                    MyToast.show(HomeWorkDetailActivity2.this, rspData.getMessage());
                }
            }

            @Override
            public void failed(String msg) {
                MyToast.show(HomeWorkDetailActivity2.this, msg);
            }
        });

    }

    /**
     * With total 0 the shares round from NaN to 0, so the unposted slice takes 100.
     */
    private void addPieChart(){
        // Each successful reply rebuilds both charts, so the old ones are cleared first and do not
        // stack.
        pieRoot.removeAllViews();
        int postedPercent = 1;
        // A non-zero posted share that rounds to 0 or 1 percent is drawn as 1 so its slice stays
        // visible. 7 posted of 8 gives 88.
        if(Math.round(posted*100.0/total)>1 || posted == 0){
            postedPercent = (int) Math.round(posted*100.0/total);
        }
        // The complement keeps the first chart at 100: 88 posted leaves 12 unposted.
        int unpostedPercent = 100 - postedPercent;
        ArrayList<PieData> firstStage = new ArrayList<PieData>();
        firstStage.add(new PieData(getString(R.string.posted), posted + getString(R.string.person), postedPercent, getResources().getColor(R.color.posted)));
        firstStage.add(new PieData(getString(R.string.unposted), (total-posted) + getString(R.string.person), unpostedPercent, getResources().getColor(R.color.unposted)));
        JYXPieChartView pieChartView = new JYXPieChartView(this, firstStage);
        pieRoot.addView(pieChartView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 250)));

        ArrayList<PieData> secondStage = new ArrayList<PieData>();
        // A non-zero good or poor count whose rounded share is 0 or 1 percent keeps the default 1.
        int goodPercent = 1, poorPercent = 1;
        if(Math.round(good*100.0/total)>1 || good == 0){
            goodPercent = (int) Math.round(good*100.0/total);
        }
        if(Math.round(poor*100.0/total)>1 || poor == 0){
            poorPercent = (int) Math.round(poor*100.0/total);
        }
        // Good and poor may both round up past the posted share: 1 good and 1 poor of 8 give 13
        // each against 25 posted, so poor keeps 12 and average does not go below 0.
        poorPercent = Math.min(poorPercent, postedPercent - goodPercent);
        // average takes the remainder instead of rounding its own count, so the four slices total
        // 100. With 40 students, 30 posted, 10 good and 5 poor: posted is 75, unposted 25, good
        // 25, poor rounds 12.5 to 13, and average gets 100 - 25 - 25 - 13 = 37.
        int averagePercent = 100 - unpostedPercent - goodPercent - poorPercent;
        secondStage.add(new PieData(getString(R.string.good), good + getString(R.string.person), goodPercent, getResources().getColor(R.color.good)));
        // The label shows the average count, but the slice size is the remainder computed above.
        secondStage.add(new PieData(getString(R.string.average), average + getString(R.string.person), averagePercent, getResources().getColor(R.color.average)));
        secondStage.add(new PieData(getString(R.string.poor), poor + getString(R.string.person), poorPercent, getResources().getColor(R.color.poor)));
        secondStage.add(new PieData(getString(R.string.unposted), (total-posted) + getString(R.string.person), unpostedPercent, getResources().getColor(R.color.unposted)));
        JYXPieChartView pieChartView2 = new JYXPieChartView(this, secondStage);
        pieRoot.addView(pieChartView2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 250)));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.correcting_btn:
                    // The correcting screen gets only the notice id.
                    Intent intent = new Intent(this, HomeworkCorrectActivity.class);
                    intent.putExtra("NOTICEID", noticeId);
                    startActivity(intent);
                break;
            case R.id.title_layout:
                // paperId is empty before the detail reply or when the reply's attachment is
                // empty. In that case the content and id from the original intent extras go to the
                // web detail; otherwise a toast sends the user to the web version.
                if (paperId.equals("")) {
                    Intent intent1 = new Intent(this, HomeWorkDetailWebActivity.class);
                    intent1.putExtra("CONTENT", getIntent().getExtras().getString("CONTENT"));
                    intent1.putExtra("NOTICEID", getIntent().getExtras().getString("NOTICEID"));
                    startActivity(intent1);
                } else {
                    MyToast.show(this, "教师版不支持查看试卷，请在网页版查看");
                }
                break;
        }
    }

}
