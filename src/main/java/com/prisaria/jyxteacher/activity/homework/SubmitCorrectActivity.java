/*
 * Shows one student's submitted homework as a list of received messages and sends the teacher's
 * grade for it. initView reads the notice id, posted id and student name from the intent. It then
 * fetches the submission and turns each image, voice or video entry into a message row in the
 * adapter. A radio group keeps the chosen grade in a field, and the correction button posts it. On
 * success the activity returns result code 100 with the grade so the caller can update its list.
 */
package com.prisaria.jyxteacher.activity.homework;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.prisaria.jyxteacher.R;
import com.prisaria.jyxteacher.adapter.MessageAdapter;
import com.prisaria.jyxteacher.base.BaseActivity;
import com.prisaria.jyxteacher.bean.HomeWorkDetailPosted;
import com.prisaria.jyxteacher.bean.ImageMessageBody;
import com.prisaria.jyxteacher.bean.JYXMessage;
import com.prisaria.jyxteacher.bean.ServiceResult;
import com.prisaria.jyxteacher.bean.VideoMessageBody;
import com.prisaria.jyxteacher.bean.VoiceMessageBody;
import com.prisaria.jyxteacher.net.Api;
import com.prisaria.jyxteacher.net.DownloadManager;
import com.prisaria.jyxteacher.net.NetUtils;
import com.prisaria.jyxteacher.utils.ImageUtils;
import com.prisaria.jyxteacher.widget.MyToast;

import java.io.File;
import java.util.List;

public class SubmitCorrectActivity extends BaseActivity {

    /**
     * Media type codes used in the submission detail. Entries with any other type are skipped when
     * the rows are built.
     */
    private static final int TYPE_IMG = 2;
    private static final int TYPE_VIDEO = 4;
    private static final int TYPE_VOICE = 3;
    private ListView listView;
    private MessageAdapter adapter;
    private int postedId;
    private String noticeId;
    /**
     * Grade sent with the correction: 1, 2 or 3 for the good, average and poor options. It starts
     * at 1, so submitting without touching the radio group sends the same value as the good
     * option.
     */
    private int grade = 1;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_submit_correct);
        listView = (ListView) findViewById(R.id.list);
        // Clicks on the correction button are handled in onClick below.
        findViewById(R.id.correcting_btn).setOnClickListener(this);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Checked ids that match none of the three options leave the current grade
                // unchanged.
                switch (checkedId) {
                    case R.id.good_radio:
                        grade = 1;
                        break;
                    case R.id.average_radio:
                        grade = 2;
                        break;
                    case R.id.poor_radio:
                        grade = 3;
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void initView() {
        initToolBar(true, false, true, false, true, false, false);
        Bundle bundle = getIntent().getExtras();
        noticeId = bundle.getString("NOTICEID");
        postedId = bundle.getInt("POSTEDID");
        String name = bundle.getString("NAMES");
        // The title is the correcting label joined to the student name with a hyphen.
        mTitleTv.setText(getResources().getString(R.string.homework_correcting) + "-" + name);

        Api.getHomeworkDetailPosted(this, HomeWorkDetailPosted.class, noticeId, postedId, new NetUtils.NetCallBack<ServiceResult>() {
            @Override
            public void success(ServiceResult rspData) {
                if (rspData.isSuccess()) {
                    HomeWorkDetailPosted homeWorkDetailPosted = (HomeWorkDetailPosted) rspData;
                    List<HomeWorkDetailPosted.ItemEntity.MediaEntity> mediaEntityList
                            = homeWorkDetailPosted.getItem().getMedia();
                    // A null media list leaves the list empty. Otherwise the adapter is refreshed
                    // after each entry is handled.
                    if (mediaEntityList != null) {
                        for (int i = 0; i < mediaEntityList.size(); i++) {
                            switch (mediaEntityList.get(i).getType()) {
                                case TYPE_IMG:
                                    JYXMessage message = new JYXMessage(JYXMessage.Type.IMAGE, JYXMessage.Status.SUCCESS, JYXMessage.Direct.RECEIVE);
                                    ImageMessageBody body = new ImageMessageBody();
                                    body.setThumbnailUrl(Api.getBaseUrl() + mediaEntityList.get(i).getPath());
                                    message.setBody(body);
                                    adapter.addItem(message);
                                    break;
                                case TYPE_VOICE:
                                    message = new JYXMessage(JYXMessage.Type.VOICE, JYXMessage.Status.SUCCESS, JYXMessage.Direct.RECEIVE);
                                    // The remote url is the API base plus the entry path. The
                                    // local copy is expected in the download directory under the
                                    // last path segment; for example, a path ending in /media/x
                                    // maps to downloadPath followed by x.
                                    String downUrl = Api.getBaseUrl() + mediaEntityList.get(i).getPath();
                                    String[] urls = downUrl.split("/");
                                    String fileName = urls[urls.length - 1];
                                    String localFile = DownloadManager.downloadPath + fileName;
                                    // The voice body points at that local file, with 0 as its
                                    // second argument, and keeps the remote url alongside.
                                    VoiceMessageBody voiceBody = new VoiceMessageBody(new File(localFile), 0);
                                    voiceBody.setRemoteUrl(downUrl);
                                    message.setBody(voiceBody);
                                    adapter.addItem(message);
                                    break;
                                case TYPE_VIDEO:
                                    message = new JYXMessage(JYXMessage.Type.VIDEO, JYXMessage.Status.SUCCESS, JYXMessage.Direct.RECEIVE);
                                    downUrl = Api.getBaseUrl() + mediaEntityList.get(i).getPath();
                                    urls = downUrl.split("/");
                                    fileName = urls[urls.length - 1];
                                    localFile = DownloadManager.downloadPath + fileName;
                                    File videoFile = new File(localFile);
                                    // Use the already downloaded video when present, otherwise only the remote url
                                    if (videoFile.exists() && videoFile.isFile()) {
                                        // A thumbnail is generated from the local video file, and
                                        // the file's length is passed as the body's size. In both
                                        // branches the thumbnail url is set to the video's own
                                        // remote url.
                                        File thumbFile = ImageUtils.createLocalThumb(localFile);
                                        VideoMessageBody videoBody = new VideoMessageBody(videoFile, thumbFile.getAbsolutePath(), 0, videoFile.length());
                                        videoBody.setThumbnailUrl(Api.getBaseUrl() + mediaEntityList.get(i).getPath());
                                        message.setBody(videoBody);
                                        adapter.addItem(message);
                                    } else {
                                        VideoMessageBody videoBody = new VideoMessageBody();
                                        videoBody.setThumbnailUrl(Api.getBaseUrl() + mediaEntityList.get(i).getPath());
                                        message.setBody(videoBody);
                                        adapter.addItem(message);
                                    }
                                    break;
                            }
                            adapter.refresh();
                        }
                    }

                }
            }

            @Override
            public void failed(String msg) {
                MyToast.show(SubmitCorrectActivity.this, msg);
            }
        });
        // The adapter is assigned here, after the detail request has been sent, and the success
        // callback adds its rows to this field.
        adapter = new MessageAdapter(this);
        listView.setAdapter(adapter);
        // Scrolls to the last row only when the list already has items at this point.
        int count = listView.getCount();
        if (count > 0) {
            listView.setSelection(count);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.correcting_btn:
                // The request parameters are the notice id, the posted id and the grade as
                // strings, followed by the fixed text comment.
                Api.correctedHomeWork(this, ServiceResult.class, new String[]{noticeId, postedId + "", grade + "", "comment"},
                        new NetUtils.NetCallBack<ServiceResult>() {
                    @Override
                    public void success(ServiceResult rspData) {
                        if (rspData.isSuccess()) {
                            MyToast.show(SubmitCorrectActivity.this, rspData.getMessage());
                            Intent intent = new Intent();
                            intent.putExtra("NOTICEID", noticeId);
                            intent.putExtra("GRADE", grade);
                            // HomeworkCorrectActivity checks for result code 100 and the GRADE
                            // extra before it updates the student's row.
                            setResult(100, intent);
                            finish();
                        } else {
                            // On a non-success reply, or on a network failure, the screen stays
                            // open so the teacher can press the button again.
                            MyToast.show(SubmitCorrectActivity.this, rspData.getMessage());
                        }
                    }

                    @Override
                    public void failed(String msg) {
                        MyToast.show(SubmitCorrectActivity.this, msg);
                    }
                });
                break;
        }
    }

    public String playMsgId;
}
