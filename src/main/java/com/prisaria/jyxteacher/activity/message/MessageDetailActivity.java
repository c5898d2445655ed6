/*
 * Shows a received message read-only: its text in the list header and its attachments as rows in a
 * MessageAdapter list. initView fetches the detail named by the MESSAGE_ID extra; on success it
 * sets the text, reports RESULT_OK to the caller, and turns each attachment into a
 * RECEIVE-direction image, video or voice item chosen by file extension. Video and voice URLs are
 * mapped to a file name under DownloadManager.downloadPath, so a video already downloaded can be
 * shown with a local file and thumbnail.
 */
package com.prisaria.jyxteacher.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prisaria.jyxteacher.R;
import com.prisaria.jyxteacher.adapter.MessageAdapter;
import com.prisaria.jyxteacher.base.BaseActivity;
import com.prisaria.jyxteacher.bean.ImageMessageBody;
import com.prisaria.jyxteacher.bean.JYXMessage;
import com.prisaria.jyxteacher.bean.MessageDetail;
import com.prisaria.jyxteacher.bean.ServiceResult;
import com.prisaria.jyxteacher.bean.VideoMessageBody;
import com.prisaria.jyxteacher.bean.VoiceMessageBody;
import com.prisaria.jyxteacher.net.Api;
import com.prisaria.jyxteacher.net.DownloadManager;
import com.prisaria.jyxteacher.net.NetUtils;
import com.prisaria.jyxteacher.utils.ImageUtils;

import java.io.File;
import java.util.List;

public class MessageDetailActivity extends BaseActivity {

    private ListView listView;
    private MessageAdapter adapter;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_assign_message);
        listView = (ListView) findViewById(R.id.list);
        LinearLayout headView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_message_detail_head, null);
        // The header is added before setAdapter, as older Android versions reject a header added
        // once an adapter is set.
        listView.addHeaderView(headView);
        mContentTv = (TextView) findViewById(R.id.content_tv);
        adapter = new MessageAdapter(this);
        listView.setAdapter(adapter);
        int count = listView.getCount();
        // The count includes the header row; selecting that position scrolls to the end.
        if (count > 0) {
            listView.setSelection(count);
        }
    }

    private TextView mContentTv;

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void initView() {
        initToolBar(true, false, true, false, true, false, false);
        mTitleTv.setText(R.string.message_detail);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        String messageID = bundle.getString("MESSAGE_ID");
        Api.getTeacherMessageDetail(this, MessageDetail.class, messageID, new NetUtils.NetCallBack<ServiceResult>() {
            @Override
            public void success(ServiceResult rspData) {
                if (rspData.isSuccess()) {
                    MessageDetail messageDetail = (MessageDetail) rspData;
                    mContentTv.setText(messageDetail.getItem().getContent());
                    // RESULT_OK is set only after the detail loads successfully; a failed load
                    // leaves the result at its default.
                    setResult(RESULT_OK);
                    List<MessageDetail.ItemEntity.NoticeFileEntity> list = messageDetail.getItem().getNoticeFile();
                    for (int i = 0; i < list.size(); i++) {
                        // The extension is lowercased, so ".JPG" and ".jpg" are treated alike;
                        // formats not listed add no item.
                        switch (list.get(i).getFormat().toLowerCase()) {
                            case ".jpg":
                            case ".jpeg":
                            case ".png":
                            case ".bmp":
                                JYXMessage message = new JYXMessage(JYXMessage.Type.IMAGE, JYXMessage.Status.SUCCESS, JYXMessage.Direct.RECEIVE);
                                ImageMessageBody body = new ImageMessageBody();
                                // Image items carry only the remote URL, built from the base URL
                                // plus the server path, as their thumbnail.
                                body.setThumbnailUrl(Api.getBaseUrl() + list.get(i).getPath());
                                message.setBody(body);
                                adapter.addItem(message);
                                break;
                            case ".mp4":
                                JYXMessage jyxMessage = new JYXMessage(JYXMessage.Type.VIDEO, JYXMessage.Status.SUCCESS, JYXMessage.Direct.RECEIVE);
                                String uri = Api.getBaseUrl() + list.get(i).getPath();
                                // The file name is the last segment after "/", so a path ending in
                                // "/a.mp4" maps to "a.mp4" in the download folder.
                                String[] segments = uri.split("/");
                                String fileName = segments[segments.length - 1];
                                String downloadfile = DownloadManager.downloadPath + fileName;
                                File videoFile = new File(downloadfile);
                                // Only an existing regular file gets a local thumbnail and its
                                // byte size; a missing file or a directory falls back to a body
                                // with the remote URL alone. The length is 0 because the server
                                // data gives none.
                                if (videoFile.exists()) {
                                    if (videoFile.isFile()) {
                                        File file = ImageUtils.createLocalThumb(downloadfile);
                                        VideoMessageBody videoBody = new VideoMessageBody(videoFile, file.getAbsolutePath(), 0, videoFile.length());
                                        videoBody.setThumbnailUrl(Api.getBaseUrl() + list.get(i).getPath());
                                        jyxMessage.setBody(videoBody);
                                        adapter.addItem(jyxMessage);
                                    } else {
                                        VideoMessageBody videoBody = new VideoMessageBody();
                                        videoBody.setThumbnailUrl(Api.getBaseUrl() + list.get(i).getPath());
                                        jyxMessage.setBody(videoBody);
                                        adapter.addItem(jyxMessage);
                                    }
                                } else {
                                    VideoMessageBody videoBody = new VideoMessageBody();
                                    videoBody.setThumbnailUrl(Api.getBaseUrl() + list.get(i).getPath());
                                    jyxMessage.setBody(videoBody);
                                    adapter.addItem(jyxMessage);
                                }
                                break;
                            case ".mp3":
                                JYXMessage voiceMessage = new JYXMessage(JYXMessage.Type.VOICE, JYXMessage.Status.SUCCESS, JYXMessage.Direct.RECEIVE);
                                String voiceUri = Api.getBaseUrl() + list.get(i).getPath();
                                String[] voiceParts = voiceUri.split("/");
                                String voiceFileName = voiceParts[voiceParts.length - 1];
                                String path = DownloadManager.downloadPath + voiceFileName;
                                // The voice body points at the download path whether or not the
                                // file is there yet, and keeps the remote URL beside it; its
                                // length is 0.
                                VoiceMessageBody voiceBody = new VoiceMessageBody(new File(path), 0);
                                voiceBody.setRemoteUrl(voiceUri);
                                voiceMessage.setBody(voiceBody);
                                adapter.addItem(voiceMessage);
                                break;
                        }
                        // The adapter is refreshed after each attachment, inside the loop, not
                        // once when the loop ends.
                        adapter.refresh();
                    }
                }
            }

            @Override
            public void failed(String msg) {
            }
        });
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
