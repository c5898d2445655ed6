/*
 * Lets a teacher revise a stored message and send it again with new text, recipients and
 * attachments. initView loads the message named by the MESSAGE_ID extra, fills the text box, and
 * builds the class id list and recipient label; the add-recipient screen can later replace both.
 * The camera, gallery, video and voice buttons each end in sendPicture, sendVideo or sendVoice,
 * which only append a SEND-direction item to the shared MessageAdapter and scroll to it. On submit
 * the adapter's items supply the local file paths that Api.assignMessage uploads with the text and
 * ids, and the screen closes once the server reports success.
 */
package com.prisaria.jyxteacher.activity.message;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.util.DensityUtil;
import com.hyphenate.util.PathUtil;
import com.prisaria.jyxteacher.R;
import com.prisaria.jyxteacher.activity.homework.VideoRecordActivity;
import com.prisaria.jyxteacher.adapter.MessageAdapter;
import com.prisaria.jyxteacher.base.BaseActivity;
import com.prisaria.jyxteacher.bean.ImageMessageBody;
import com.prisaria.jyxteacher.bean.JYXMessage;
import com.prisaria.jyxteacher.bean.MessageDetail;
import com.prisaria.jyxteacher.bean.ServiceResult;
import com.prisaria.jyxteacher.bean.VideoMessageBody;
import com.prisaria.jyxteacher.bean.VoiceMessageBody;
import com.prisaria.jyxteacher.net.Api;
import com.prisaria.jyxteacher.net.NetUtils;
import com.prisaria.jyxteacher.utils.CommonUtils;
import com.prisaria.jyxteacher.utils.ImageUtils;
import com.prisaria.jyxteacher.utils.PictureUtil;
import com.prisaria.jyxteacher.widget.JYXVoiceRecordView;
import com.prisaria.jyxteacher.widget.MyToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Attachments exist only as items in adapter until submit, and the recipients only as the two id
 * strings, so both must be filled before the submit button is useful.
 */
public class EditMessageActivity extends BaseActivity {

    public static final int REQUEST_CODE_ADD_RECIPIENT = 100;
    public static final String VIDEO_URI = "VideoUri";
    public static final String VIDEO_PATH = "VideoPath";
    public static final String DURATION = "Duration";
    /**
     * Request codes that onActivityResult uses to tell apart the results of the gallery, camera,
     * video recorder and add-recipient screens.
     */
    public static final int REQUEST_CODE_LOCAL = 19;
    public static final int REQUEST_CODE_CAMERA = 18;
    public static final int REQUEST_CODE_RECORD_VIDEO = 20;
    private String VOICEID = "VOICEID1";
    private ListView listView;
    private Button mSubmitBtn;
    private ImageView mVedioIv;
    private ImageView mCameraIv;
    private ImageView mImgIv;
    private ImageView mTalkIv;
    private EditText mContentEt;
    /**
     * Comma-separated id lists in which every entry is followed by a comma; submit drops the final
     * character. An empty string means no recipients of that kind.
     */
    private String mClassIds = "";
    private String mStudentsIds = "";
    private ImageView mAddIv;
    private TextView mRecipientTv;
    private List<MessageDetail.ItemEntity.SendToEntity> sendToList = null;
    private MessageAdapter adapter;
    private JYXVoiceRecordView talkDialog;
    /**
     * Path handed to the camera app as EXTRA_OUTPUT; kept in a field so onActivityResult can find
     * the photo without reading the result intent.
     */
    private File cameraFile;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_assign_message);
        listView = (ListView) findViewById(R.id.list);
        // The header is added before setAdapter, as older Android versions reject addHeaderView on
        // a ListView that already has an adapter.
        LinearLayout headView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_assign_homework_head, null);
        listView.addHeaderView(headView);
        mSubmitBtn = (Button) findViewById(R.id.submit_homework_btn);
        mVedioIv = (ImageView) findViewById(R.id.vedio_iv);
        mCameraIv = (ImageView) findViewById(R.id.camera_iv);
        mImgIv = (ImageView) findViewById(R.id.img_iv);
        mTalkIv = (ImageView) this.findViewById(R.id.talk_iv);
        findViewById(R.id.notice).setVisibility(View.VISIBLE);
        mContentEt = (EditText) findViewById(R.id.content_et);
        mVedioIv.setOnClickListener(this);
        mCameraIv.setOnClickListener(this);
        mImgIv.setOnClickListener(this);
        mTalkIv.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
        mAddIv = (ImageView) findViewById(R.id.add_iv);
        mAddIv.setOnClickListener(this);
        mRecipientTv = (TextView) findViewById(R.id.recipient_tv);
        adapter = new MessageAdapter(this);
        listView.setAdapter(adapter);
        // The count includes the header row, so it is at least 1 here; selecting that position
        // scrolls to the end of the list.
        int count = listView.getCount();
        if (count > 0) {
            listView.setSelection(count);
        }
    }

    @Override
    protected void initView() {
        initToolBar(true, false, true, false, true, false, false);
        mTitleTv.setText(R.string.submit_new_message);
        mContentEt.setHint("请填写消息内容...");
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The starting intent must carry a MESSAGE_ID extra, or the Bundle lookup fails.
        String messageID = bundle.getString("MESSAGE_ID");
        Api.getTeacherMessageDetail(this, MessageDetail.class, messageID, new NetUtils.NetCallBack<ServiceResult>() {
            @Override
            public void success(ServiceResult rspData) {
                if (rspData.isSuccess()) {
                    MessageDetail messageDetail = (MessageDetail) rspData;
                    mContentEt.setText(messageDetail.getItem().getContent());
                    mContentEt.requestFocus();
                    // Puts the cursor after the loaded text so the teacher continues typing at the
                    // end.
                    mContentEt.setSelection(messageDetail.getItem().getContent().length());
                    sendToList = messageDetail.getItem().getSendTo();
                    String names = "";
                    // Builds the label and the id list together; send-to entries with class ids 3
                    // and 7 leave mClassIds as "3,7,", each id followed by a comma.
                    for (int i = 0; i < sendToList.size(); i++) {
                        names += sendToList.get(i).getGradeName() + sendToList.get(i).getClassName() + " ";
                        mClassIds += sendToList.get(i).getClassId() + ",";
                    }
                    mRecipientTv.setText(getString(R.string.recipient_name) + names);
                }
            }

            @Override
            public void failed(String msg) {
                MyToast.show(EditMessageActivity.this, msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_iv:
                finish();
                break;
            case R.id.add_iv:
                Intent intent = new Intent(EditMessageActivity.this, AddRecipientForMesageActivity.class);
                startActivityForResult(intent, REQUEST_CODE_ADD_RECIPIENT);
                break;
            case R.id.camera_iv:
                selectPicFromCamera();
                break;
            case R.id.vedio_iv:
                startRecordVideo();
                break;
            case R.id.talk_iv:
                showTalkDialog();
                break;
            case R.id.img_iv:
                selectPicFromLocal();
                break;
            case R.id.submit_homework_btn:
                // getStringExtra returns null when the add-recipient result lacks a key, so both
                // strings are normalised to empty before being compared.
                if (mClassIds == null) {
                    mClassIds = "";
                }
                if (mStudentsIds == null) {
                    mStudentsIds = "";
                }
                // Recipients are checked before content, so with neither set only the "choose
                // recipients" toast is shown.
                if (mClassIds.equals("") && mStudentsIds.equals("")) {
                    MyToast.show(this, "请选择接收人");
                } else if (mContentEt.getText().toString().trim().equals("")) {
                    MyToast.show(this, "请输入消息内容");
                } else {
                    // params is always [content, class ids, student ids], with an empty string for
                    // a kind that has no ids. The substring removes the trailing comma, turning
                    // "3,7," into "3,7".
                    String[] params = null;
                    if (mClassIds != null && !mClassIds.equals("")) {
                        if (mStudentsIds != null && !mStudentsIds.equals("")) {
                            params = new String[]{mContentEt.getText().toString().trim(), mClassIds.substring(0, mClassIds.length() - 1), mStudentsIds.substring(0, mStudentsIds.length() - 1)};
                        } else {
                            params = new String[]{mContentEt.getText().toString().trim(), mClassIds.substring(0, mClassIds.length() - 1), ""};
                        }
                    } else {
                        params = new String[]{mContentEt.getText().toString().trim(), "", mStudentsIds.substring(0, mStudentsIds.length() - 1)};

                    }
                    // Only SEND-direction image, video and voice items add a path, so anything
                    // else in the list is left out of the upload; the text travels in params, not
                    // here.
                    ArrayList<String> filePaths = new ArrayList<>();
                    ArrayList<JYXMessage> messageList = adapter.getDataList();
                    for (int i = 0; i < messageList.size(); i++) {
                        JYXMessage.Type type = messageList.get(i).getType();
                        switch (type) {
                            case IMAGE:
                                if (messageList.get(i).getDirect() == JYXMessage.Direct.SEND) {
                                    ImageMessageBody body = (ImageMessageBody) messageList.get(i).getBody();
                                    filePaths.add(body.getLocalUrl());
                                }
                                break;
                            case VIDEO:
                                if (messageList.get(i).getDirect() == JYXMessage.Direct.SEND) {
                                    VideoMessageBody videoBody = (VideoMessageBody) messageList.get(i).getBody();
                                    filePaths.add(videoBody.getLocalUrl());
                                }
                                break;
                            case VOICE:
                                if (messageList.get(i).getDirect() == JYXMessage.Direct.SEND) {
                                    VoiceMessageBody voiceBody = (VoiceMessageBody) messageList.get(i).getBody();
                                    filePaths.add(voiceBody.getLocalUrl());
                                }
                                break;
                        }
                    }
                    // On success the screen closes; on a non-success reply it stays open with its
                    // content so the teacher can submit again.
                    Api.assignMessage(this, ServiceResult.class, params, filePaths, new NetUtils.NetCallBack<ServiceResult>() {
                        @Override
                        public void success(ServiceResult rspData) {
                            if (rspData.isSuccess()) {
                                MyToast.show(EditMessageActivity.this, "发送成功");
                                finish();
                            } else {
                                MyToast.show(EditMessageActivity.this, "发送失败");
                            }
                        }

                        @Override
                        public void failed(String msg) {
                            MyToast.show(EditMessageActivity.this, msg);
                        }
                    });
                }
                break;
        }
    }

    private void showTalkDialog() {
        // A new dialog is built on every tap and pinned to the bottom at full activity width and
        // 225dp height, with a transparent background.
        talkDialog = new JYXVoiceRecordView(this);
        talkDialog.setCanceledOnTouchOutside(true);
        Window window = talkDialog.getWindow();
        WindowManager.LayoutParams windowparams = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        Rect rect = new Rect();
        View view = window.getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        windowparams.height = DensityUtil.dip2px(this, 225);
        windowparams.width = this.getWidth();
        window.setWindowAnimations(R.style.pop_float_win_anim_style);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(windowparams);
        talkDialog.show();
        talkDialog.findViewById(R.id.pressToTalkBtn).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Recording is driven by touches on the press-to-talk button; when it completes,
                // the file path and length go to sendVoice, the length as a string.
                return talkDialog.onPressToSpeakBtnTouch(v, event, new JYXVoiceRecordView.EaseVoiceRecorderCallback() {
                    @Override
                    public void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength) {
                        sendVoice(voiceFilePath, Integer.toString(voiceTimeLength));
                    }
                });
            }
        });
    }

    public void selectPicFromLocal() {
        Intent intent;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }

    public void selectPicFromCamera() {
        // Without external storage nothing is launched and only a toast is shown; startRecordVideo
        // applies the same check.
        if (!CommonUtils.isExitsSdcard()) {
            String st = getResources().getString(R.string.sd_card_does_not_exist);
            Toast.makeText(getApplicationContext(), st, Toast.LENGTH_SHORT).show();
            return;
        }
        // The timestamp in the name gives each capture its own file in the image directory.
        cameraFile = new File(PathUtil.getInstance().getImagePath(), "Walk" + System.currentTimeMillis() + ".jpg");
        // Creates the directory first so the camera app has a place to write the photo.
        cameraFile.getParentFile().mkdirs();
        startActivityForResult(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(cameraFile)),
                REQUEST_CODE_CAMERA);
    }

    public void startRecordVideo() {
        if (!CommonUtils.isExitsSdcard()) {
            String st = getResources().getString(R.string.sd_card_does_not_exist);
            Toast.makeText(getApplicationContext(), st, Toast.LENGTH_SHORT).show();
            return;
        }
        startActivityForResult(new Intent(EditMessageActivity.this, VideoRecordActivity.class), REQUEST_CODE_RECORD_VIDEO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled camera, picker or recorder adds nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CAMERA) {
                if (cameraFile != null && cameraFile.exists()) {
                    // The photo is downscaled and written back over the same path, so the smaller
                    // file is the one shown and uploaded.
                    Bitmap bitmap = PictureUtil.getSmallBitmap(this, cameraFile.getAbsolutePath());
                    PictureUtil.save(cameraFile.getAbsolutePath(), bitmap);
                    sendPicture(cameraFile.getAbsolutePath());
                }
            } else if (requestCode == REQUEST_CODE_LOCAL) { // 发送本地图片
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        // The content URI is resolved to a file path, downscaled, and saved as a
                        // new file; that new path, not the gallery original, becomes the
                        // attachment.
                        String path = PictureUtil.getImagePath(this, selectedImage);
                        Bitmap bitmap = PictureUtil.getSmallBitmap(this, path);
                        String myPath = PictureUtil.saveMyBitmap(bitmap);
                        sendPicture(myPath);
                    }
                }
            } else if (requestCode == REQUEST_CODE_RECORD_VIDEO) {
                // The recorder reports its duration in milliseconds; integer division turns 12500
                // into 12 seconds for the message body.
                String videoPath = data.getStringExtra(VIDEO_PATH);
                int duration = data.getIntExtra(DURATION, 0);
                File file = ImageUtils.createLocalThumb(videoPath);
                sendVideo(videoPath, file.getAbsolutePath(), duration / 1000);
            } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_ADD_RECIPIENT) {
                // The returned ids and names replace those loaded in initView rather than adding
                // to them.
                mClassIds = data.getStringExtra("CLASSIDS");
                mStudentsIds = data.getStringExtra("STUDENTSIDS");
                String names = data.getStringExtra("NAMES");
                mRecipientTv.setText(getString(R.string.recipient_name) + names);
            }
        }
    }

    private void sendVoice(String filePath, String length) {
        // A voice file that does not exist is dropped without any message.
        if (!(new File(filePath).exists())) {
            return;
        }
        try {
            JYXMessage message = new JYXMessage(JYXMessage.Type.VOICE, JYXMessage.Status.SUCCESS, JYXMessage.Direct.SEND);
            // The length arrives as a string and is parsed back; if parsing or body creation
            // throws, the catch only logs it, no item is added, and the dialog stays open.
            int len = Integer.parseInt(length);
            VoiceMessageBody body = new VoiceMessageBody(new File(filePath), len);
            body.setSecret("" + len);
            message.setBody(body);
            adapter.addItem(message);
            adapter.refresh();
            // Scrolls to the row just added, which is the last one.
            listView.setSelection(listView.getCount() - 1);
            if (talkDialog.isShowing()) {
                talkDialog.dismiss();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void sendPicture(final String filePath) {
        // A null or missing path means downscaling or saving failed, so a toast suggests checking
        // free space on the storage card.
        if (filePath != null && new File(filePath).exists()) {
            JYXMessage message = new JYXMessage(JYXMessage.Type.IMAGE, JYXMessage.Status.SUCCESS, JYXMessage.Direct.SEND);
            ImageMessageBody body = new ImageMessageBody(new File(filePath));
            message.setBody(body);
            adapter.addItem(message);
            adapter.refresh();
            listView.setSelection(listView.getCount() - 1);
        } else {
            MyToast.show(this, "创建压缩文件失败，请检查SD是否有足够空间");
        }

    }

    private void sendVideo(String filePath, String thumbPath, int length) {
        final File videoFile = new File(filePath);
        if (!videoFile.exists()) {
            return;
        }
        JYXMessage message = new JYXMessage(JYXMessage.Type.VIDEO, JYXMessage.Status.SUCCESS, JYXMessage.Direct.SEND);
        // The body holds the video file, the local thumbnail path, the length in seconds and the
        // file size in bytes.
        VideoMessageBody body = new VideoMessageBody(videoFile, thumbPath, length, videoFile.length());
        body.setThumbnailUrl(thumbPath);
        message.setBody(body);
        adapter.addItem(message);
        adapter.refresh();
        listView.setSelection(listView.getCount() - 1);
    }
}
