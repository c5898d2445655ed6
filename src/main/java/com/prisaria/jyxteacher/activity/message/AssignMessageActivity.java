/*
 * Lets a teacher write a homework assignment or a message, attach voice clips, photos, gallery
 * images and videos, pick recipients, and upload everything. The attachment buttons launch a
 * recorder dialog, a picker, the camera or the video recorder. Their results come back through
 * onActivityResult and the send helpers, which turn each one into a JYXMessage row in the adapter.
 * Submit checks the recipients and the text, then collects the local paths of the outgoing rows
 * and calls Api.assignHomeWork or Api.assignMessage, chosen by the isHomeWork flag. The recipient
 * id strings are filled by the recipient result, and cameraFile carries the capture target between
 * the camera launch and its result.
 */
package com.prisaria.jyxteacher.activity.message;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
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
import com.prisaria.jyxteacher.activity.homework.AddRecipientActivity;
import com.prisaria.jyxteacher.activity.homework.VideoRecordActivity;
import com.prisaria.jyxteacher.adapter.MessageAdapter;
import com.prisaria.jyxteacher.base.BaseActivity;
import com.prisaria.jyxteacher.bean.ImageMessageBody;
import com.prisaria.jyxteacher.bean.JYXMessage;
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

/**
 * initView reads isHomeWork, which setContentView sets from the intent, so setContentView has to
 * run first for the title and hint to match the mode.
 */
public class AssignMessageActivity extends BaseActivity {

    private ListView listView;
    private EditText mContentEt;
    private Button mSubmitBtn;
    private ImageView mVedioIv,mCameraIv,mImgIv,mTalkIv,mAddIv;
    private TextView mRecipientTv;
    private MessageAdapter adapter;
    private JYXVoiceRecordView talkDialog;
    /**
     * The recipient picker result fills these id lists, which end in one separator character. An
     * empty string means no recipient of that kind was chosen, and submit checks for that.
     */
    private String mClassIds="";
    private String mStudentsIds="";
    /**
     * These request codes route results in onActivityResult, so each code has to stay distinct.
     */
    public final static int REQUEST_CODE_RECORD_VIDEO = 20;
    public final static int REQUEST_CODE_LOCAL = 19;
    public final static int REQUEST_CODE_CAMERA = 18;
    public final static int REQUEST_CODE_ADD_RECIPIENT=100;
    /**
     * This is the file the camera app writes to. selectPicFromCamera assigns it just before the
     * launch, and the REQUEST_CODE_CAMERA branch reads it back.
     */
    private File cameraFile;
    /**
     * True sends through assignHomeWork with the homework title and hint; false sends through
     * assignMessage.
     */
    private Boolean isHomeWork=true;
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_assign_message);
        listView=(ListView)findViewById(R.id.list);
        // The header is inflated without a parent and added before setAdapter, which older
        // platform versions require for list headers.
        LinearLayout view=(LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.activity_assign_homework_head, null);
        listView.addHeaderView(view);
        mSubmitBtn=(Button)findViewById(R.id.submit_homework_btn);
        mVedioIv=(ImageView)findViewById(R.id.vedio_iv);
        mCameraIv=(ImageView)findViewById(R.id.camera_iv);
        mImgIv=(ImageView)findViewById(R.id.img_iv);
        mTalkIv=(ImageView)findViewById(R.id.talk_iv);
        mContentEt=(EditText)findViewById(R.id.content_et);
        mVedioIv.setOnClickListener(this);
        mCameraIv.setOnClickListener(this);
        mImgIv.setOnClickListener(this);
        mTalkIv.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);
        // The caller has to start this screen with extras. An absent "HOMRWORK" key makes
        // getBoolean return false, which selects message mode.
        isHomeWork=getIntent().getExtras().getBoolean("HOMRWORK");
        mAddIv=(ImageView)findViewById(R.id.add_iv);
        mAddIv.setOnClickListener(this);
        mRecipientTv=(TextView)findViewById(R.id.recipient_tv);
        adapter = new MessageAdapter(this);
        listView.setAdapter(adapter);
        // The header counts as a list item, so count is at least one, and selecting it scrolls to
        // the end of the list.
        final int count = listView.getCount();
        if(count>0){
            listView.setSelection(count);
        }
    }

    @Override
    protected void initView() {
        initToolBar(true, false, true, false, true, false, false);
        if(isHomeWork){
            mTitleTv.setText(R.string.assign_homework);
            mContentEt.setHint("请填写作业内容...");
        }else{
            mTitleTv.setText(R.string.submit_new_message);
            mContentEt.setHint("请填写消息内容...");
        }

    }


    @Override
    public void onClick(View v) {
        // The attachment cases only start a dialog, picker or recorder. Their output reaches the
        // list later through the send helpers.
        switch (v.getId()){
            case R.id.add_iv:
                if(isHomeWork){
                    startActivityForResult(new Intent(this, AddRecipientActivity.class), REQUEST_CODE_ADD_RECIPIENT);
                }else{
                    startActivityForResult(new Intent(this, AddRecipientForMesageActivity.class), REQUEST_CODE_ADD_RECIPIENT);
                }
                break;
            case R.id.talk_iv:
                showTalkDialog();
                break;
            case R.id.img_iv:
                selectPicFromLocal();
                break;
            case R.id.camera_iv:
                selectPicFromCamera();
                break;
            case R.id.vedio_iv:
                startRecordVideo();
                break;
            case R.id.submit_homework_btn:
                // Recipients are checked before the trimmed text. Each failure shows a toast and
                // returns without sending.
                if(mClassIds.equals("") && mStudentsIds.equals("")){
                    MyToast.show(this, "请选择接收人");
                    return;
                }
                if(mContentEt.getText().toString().trim().equals("")){
                    MyToast.show(this,"请输入消息内容");
                    return;
                }
                // The parameters are content, class ids and student ids, in that order. Each id
                // string loses its final character, so "12,15," becomes "12,15", and a list with
                // no ids is sent as "".
                String[] params;
                if(mClassIds == null || mClassIds.equals("")){
                    params=new String[]{
                            mContentEt.getText().toString().trim(),
                            "",
                            mStudentsIds.substring(0,mStudentsIds.length()-1),
                    };
                }else{
                    if(mStudentsIds == null || mStudentsIds.equals("")){
                        params=new String[]{
                                mContentEt.getText().toString().trim(),
                                mClassIds.substring(0,mClassIds.length()-1),
                                "",
                        };
                    }else{
                        params=new String[]{
                                mContentEt.getText().toString().trim(),
                                mClassIds.substring(0,mClassIds.length()-1),
                                mStudentsIds.substring(0,mStudentsIds.length() - 1),
                        };
                    }
                }
                // Only rows with Direct.SEND add a path, in list order. Each row's body is cast to
                // the class matching its type.
                ArrayList<String> filePaths=new ArrayList<>();
                ArrayList<JYXMessage> messageList=adapter.getDataList();
                for (int i = 0; i<messageList.size(); i++) {
                    JYXMessage.Type type = messageList.get(i).getType();
                    switch (type) {
                        case IMAGE:
                            if(messageList.get(i).getDirect()== JYXMessage.Direct.SEND){
                                ImageMessageBody body = (ImageMessageBody) messageList.get(i).getBody();
                                filePaths.add(body.getLocalUrl());
                            }

                            break;
                        case VIDEO:
                            if(messageList.get(i).getDirect()== JYXMessage.Direct.SEND){
                                VideoMessageBody videoBody = (VideoMessageBody) messageList.get(i).getBody();
                                filePaths.add(videoBody.getLocalUrl());
                            }
                            break;
                        case VOICE:
                            if(messageList.get(i).getDirect()== JYXMessage.Direct.SEND){
                                VoiceMessageBody voiceBody = (VoiceMessageBody) messageList.get(i).getBody();
                                filePaths.add(voiceBody.getLocalUrl());
                            }
                            break;
                    }
                }
                // Both branches handle the result the same way. A successful result closes the
                // screen with RESULT_OK. A server rejection or network failure shows its text and
                // leaves the screen open, so the user can resend.
                if(isHomeWork){
                    Api.assignHomeWork(this, ServiceResult.class, params, filePaths, new NetUtils.NetCallBack<ServiceResult>() {
                        @Override
                        public void success(ServiceResult rspData) {
                            if (rspData.isSuccess()) {
                                MyToast.show(AssignMessageActivity.this, "发送成功");
                                setResult(RESULT_OK);
                                finish();

                            } else {
                                MyToast.show(AssignMessageActivity.this, rspData.getMessage());
                            }
                        }

                        @Override
                        public void failed(String msg) {
                            MyToast.show(AssignMessageActivity.this, msg);
                        }
                    });
                }else{
                    Api.assignMessage(this, ServiceResult.class, params, filePaths, new NetUtils.NetCallBack<ServiceResult>() {
                        @Override
                        public void success(ServiceResult rspData) {
                            if (rspData.isSuccess()) {
                                MyToast.show(AssignMessageActivity.this, "发送成功");
                                setResult(RESULT_OK);
                                finish();

                            } else {
                                MyToast.show(AssignMessageActivity.this, rspData.getMessage());
                            }
                        }

                        @Override
                        public void failed(String msg) {
                            MyToast.show(AssignMessageActivity.this, msg);
                        }
                    });
                }
                break;
            // Finishing here sets no result, so the caller receives RESULT_CANCELED.
            case R.id.left_iv:
                finish();
                break;
        }
    }

    /**
     * A new dialog is built on each tap. The field keeps the latest one so that sendVoice can
     * dismiss it.
     */
    private void showTalkDialog(){
        talkDialog = new JYXVoiceRecordView(this);
        talkDialog.setCanceledOnTouchOutside(true);
        Window window = talkDialog.getWindow();
        WindowManager.LayoutParams windowparams = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);

        Rect rect = new Rect();
        View view = window.getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        // The dialog sits at the bottom of the screen, is a fixed 225dp tall and uses the width
        // from getWidth().
        windowparams.height = DensityUtil.dip2px(this, 225);
        windowparams.width = getWidth();
        window.setWindowAnimations(R.style.pop_float_win_anim_style);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(windowparams);
        talkDialog.show();
        // The hold-to-talk button hands its touch events to the dialog's recorder. When a
        // recording completes, its path and integer length go to sendVoice, with the length passed
        // as a string.
        talkDialog.findViewById(R.id.pressToTalkBtn).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return talkDialog.onPressToSpeakBtnTouch(v, event, new JYXVoiceRecordView.EaseVoiceRecorderCallback() {

                    @Override
                    public void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength) {
                        sendVoice(voiceFilePath, Integer.toString(voiceTimeLength));
                    }
                });
            }
        });

    }

    /**
     * Below KitKat a generic content chooser filtered to images is used; from KitKat on, the
     * picker reads MediaStore's external images. In both cases the returned Uri is resolved to a
     * file path in onActivityResult.
     */
    public void selectPicFromLocal() {
        Intent intent;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");

        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }

    public void selectPicFromCamera() {
        if (!CommonUtils.isExitsSdcard()) {
            String st = getResources().getString(R.string.sd_card_does_not_exist);
            Toast.makeText(getApplicationContext(), st, Toast.LENGTH_SHORT).show();
            return;
        }
        // The timestamp keeps each capture's name unique. mkdirs makes sure the image directory
        // exists before the camera app writes the full picture there through EXTRA_OUTPUT, so the
        // camera result intent is not read.
        cameraFile = new File(PathUtil.getInstance().getImagePath(), "Walk" + System.currentTimeMillis() + ".jpg");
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
        // The recorder reports its output under the VIDEO_PATH and DURATION keys declared below.
        startActivityForResult(new Intent(this, VideoRecordActivity.class),REQUEST_CODE_RECORD_VIDEO);
    }
    /**
     * These are the extra keys read from the video recorder's result intent.
     */
    public final static String VIDEO_PATH = "VideoPath";
    public final static String VIDEO_URI = "VideoUri";
    public final static String DURATION = "Duration";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored, so a cancelled pick leaves the list and the
        // recipients unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CAMERA) {
                // The capture is downsampled and saved over its own file before it is listed, so
                // the upload uses the smaller file.
                if (cameraFile != null && cameraFile.exists()) {
                    Bitmap bitmap=PictureUtil.getSmallBitmap(this,cameraFile.getAbsolutePath());
                    PictureUtil.save(cameraFile.getAbsolutePath(), bitmap);
                    sendPicture(cameraFile.getAbsolutePath());
                }
            } else if (requestCode == REQUEST_CODE_LOCAL) { // 发送本地图片
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        // A gallery image is never changed in place. A scaled copy is written by
                        // saveMyBitmap and that copy's path is listed, and a null path leads to
                        // sendPicture's failure toast.
                        String path = PictureUtil.getImagePath(this, selectedImage);
                        Bitmap bitmap=PictureUtil.getSmallBitmap(this,path);
                        String myPath=PictureUtil.saveMyBitmap(bitmap);
                        sendPicture(myPath);
                    }
                }

            } else if(requestCode == REQUEST_CODE_RECORD_VIDEO){//视频
                String videoPath=data.getStringExtra(VIDEO_PATH);
                // A missing duration defaults to 0. The division by 1000 truncates, so 4500
                // becomes 4.
                int duration=data.getIntExtra(DURATION,0);
                File file= ImageUtils.createLocalThumb(videoPath);
                sendVideo(videoPath,file.getAbsolutePath(),duration/1000);
            }else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_ADD_RECIPIENT) {//添加收信人返回
                // A new selection replaces the earlier ids entirely, and the names are shown after
                // the recipient label.
                mClassIds=data.getStringExtra("CLASSIDS");
                mStudentsIds=data.getStringExtra("STUDENTSIDS");
                String names=data.getStringExtra("NAMES");
                mRecipientTv.setText(getString(R.string.recipient_name)+names);
            }
        }

    }

    /**
     * A missing file returns silently and leaves the dialog open. Any exception, including a
     * failed parse of length, is printed and no row is added.
     */
    private void sendVoice(String filePath, String length) {
        if (!(new File(filePath).exists())) {
            return;
        }
        try {
            JYXMessage message=new JYXMessage(JYXMessage.Type.VOICE, JYXMessage.Status.SUCCESS, JYXMessage.Direct.SEND);
            int len = Integer.parseInt(length);
            VoiceMessageBody body= new VoiceMessageBody(new File(filePath), len);
            // The parsed length is also stored as text through setSecret.
            body.setSecret(len+"");
            message.setBody(body);
            adapter.addItem(message);
            adapter.refresh();
            // Scrolling to the last row keeps the new attachment in view; the count includes the
            // header.
            listView.setSelection(listView.getCount() - 1);
            // The dialog is closed only after the row has been added.
            if(talkDialog.isShowing()){
               talkDialog.dismiss();
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * A null or missing path covers a failed compressed save from either image branch and shows
     * the storage toast.
     */
    private void sendPicture(final String filePath) {
        if(filePath !=null && new File(filePath).exists()){
            JYXMessage message=new JYXMessage(JYXMessage.Type.IMAGE, JYXMessage.Status.SUCCESS, JYXMessage.Direct.SEND);
            ImageMessageBody body= new ImageMessageBody(new File(filePath));
            message.setBody(body);
            adapter.addItem(message);
            adapter.refresh();
            listView.setSelection(listView.getCount() - 1);
        }else{
            MyToast.show(AssignMessageActivity.this,"创建压缩文件失败，请检查SD是否有足够空间");
        }
    }
    /**
     * A missing video file is skipped with no message. The thumbnail path goes both to the
     * constructor and to setThumbnailUrl, and the size comes from file.length().
     */
    private void sendVideo(String filePath,String thumbPath,int length){
        File file=new File(filePath);
        if(file.exists()){
            JYXMessage message=new JYXMessage(JYXMessage.Type.VIDEO, JYXMessage.Status.SUCCESS, JYXMessage.Direct.SEND);
            VideoMessageBody body= new VideoMessageBody(file,thumbPath,length,file.length());
            body.setThumbnailUrl(thumbPath);
            message.setBody(body);
            adapter.addItem(message);
            adapter.refresh();
            listView.setSelection(listView.getCount() - 1);
        }
    }
}
