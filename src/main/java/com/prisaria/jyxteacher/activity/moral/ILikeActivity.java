/*
 * Collects a written praise or exposure entry for one topic, the chosen students and up to nine
 * local pictures, and posts them to the server. The Intent extras "TopicId" and "Type" (1 means
 * praise, anything else means exposure) set the labels and the flag sent with the post. Tapping
 * the student field opens SelectActivity, which returns comma-joined student ids and names under
 * result code 10. Each picked picture is shrunk, saved as a copy and added to the grid adapter as
 * an image message. submit() reads those messages back as file paths and, on success, returns
 * result code 101 to the caller.
 */
package com.prisaria.jyxteacher.activity.moral;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prisaria.jyxteacher.R;
import com.prisaria.jyxteacher.adapter.MyGridView;
import com.prisaria.jyxteacher.adapter.ResInfoAdapter;
import com.prisaria.jyxteacher.base.BaseActivity;
import com.prisaria.jyxteacher.bean.ImageMessageBody;
import com.prisaria.jyxteacher.bean.JYXMessage;
import com.prisaria.jyxteacher.bean.ServiceResult;
import com.prisaria.jyxteacher.net.Api;
import com.prisaria.jyxteacher.net.NetUtils;
import com.prisaria.jyxteacher.utils.PictureUtil;
import com.prisaria.jyxteacher.widget.MyToast;

import java.io.File;
import java.util.ArrayList;

public class ILikeActivity extends BaseActivity {
    private EditText mContentEt, mStudentEt;
    private TextView mNameTv;
    private TextView mTipTv;
    private MyGridView gridView;
    private ResInfoAdapter adapter;
    private String mNameStr;
    private String mTopicId;
    private String mStudentNumber;
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_i_like);
    }

    /**
     * Read from the "Type" extra with default 1. Any value other than 1 is treated as exposure,
     * both in the labels and in submit().
     */
    private int mType; //1 点赞 2 曝光
    @Override
    protected void initView() {
        initToolBar(true, false, true, false, true, false, false);
        // Without an intent both fields keep their defaults: the topic id stays null and the type
        // stays 0, which the checks below treat as exposure.
        if(getIntent() != null){
            mTopicId = getIntent().getStringExtra("TopicId");
            mType = getIntent().getIntExtra("Type",1);
        }
        mNameTv = (TextView) findViewById(R.id.like_name_tv);
        mContentEt = (EditText) findViewById(R.id.i_like_content_et);
        mStudentEt = (EditText) findViewById(R.id.ilike_student_name_et);
        mTipTv = (TextView) findViewById(R.id.ilike_tip1_tv);
        findViewById(R.id.i_like_comment_btn).setOnClickListener(this);
        findViewById(R.id.like_img_iv).setOnClickListener(this);
        findViewById(R.id.like_vido_iv).setOnClickListener(this);
        gridView = (MyGridView) findViewById(R.id.i_like_list);
        // submit() checks mStudentNumber, which only the picker result sets. Text typed into this
        // field by itself does not pass validation.
        mStudentEt.setOnClickListener(this);

        adapter = new ResInfoAdapter(this);
        gridView.setAdapter(adapter);

        //1 点赞 2 曝光
        if (mType == 1) {
            mNameTv.setText("我要点赞谁");
            mTitleTv.setText(getText(R.string.i_like));
            mTipTv.setText("点赞内容");
            mContentEt.setHint("请输入点赞内容，200字以内");
        } else {
            mTipTv.setText("曝光内容");
            mContentEt.setHint("请输入曝光内容，200字以内");
            mTitleTv.setText(getText(R.string.i_exposure));
        }


        int count = gridView.getCount();
        if (count > 0) {
            gridView.setSelection(count);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.i_like_comment_btn:
                submit();
                break;
            case R.id.ilike_student_name_et:
                Intent intent = new Intent(self, SelectActivity.class);
                // Sends the current comma-joined selection so the picker can pre-tick those
                // students. On the first open nothing is sent.
                if(!TextUtils.isEmpty(mStudentNumber))
                    intent.putExtra("student", mStudentNumber);
                // Request code 0 is not checked on return. onActivityResult recognises the
                // picker's answer by its result code 10 instead.
                startActivityForResult(intent, 0);
                break;
            
            case R.id.like_img_iv:
                selectPicFromLocal();
                break;
            case R.id.left_iv:
                finish();
                break;
        }
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
    }


    private void submit() {
        String content = mContentEt.getText().toString();
        // Two separate checks with different messages: "   " passes isEmpty but fails the trim
        // test below.
        if (TextUtils.isEmpty(content)) {
            if (mType == 1) {
                MyToast.show(self,"请输入点赞内容");
            } else {
                MyToast.show(self,"请输入曝光内容");
            }
            return;
        }
        if (content.trim().length() == 0) {
            if (mType == 1) {
                MyToast.show(self,"点赞内容不能为空");
            } else {
                MyToast.show(self,"曝光内容不能为空");
            }
            return;
        }

        // The same student check and message apply to both praise and exposure.
        if (TextUtils.isEmpty(mStudentNumber)) {
            MyToast.show(self,"请输入曝光学生姓名");
            return;
        }

        boolean isLike = true;
        if (mType == 1) {
            //点赞

            isLike = true;
        } else {
            //曝光

            isLike = false;
        }

        // Each adapter item is cast to ImageMessageBody, so the list must hold only image
        // messages, which is how sendPicture adds them. The local paths are collected in grid
        // order.
        ArrayList<JYXMessage> messageList = adapter.getDataList();
        ArrayList<String> filePaths = new ArrayList<>();
        if (messageList != null) {
            for (int i = 0; i < messageList.size(); i++) {
                ImageMessageBody imageMessageBody = (ImageMessageBody) messageList.get(i).getBody();
                filePaths.add(imageMessageBody.getLocalUrl());
            }
        }

        // The comma-joined student ids go first, the topic id second and the text fourth. The
        // other slots are fixed values.
        String[] params = {mStudentNumber, mTopicId, "", content, "", "2"};

        Api.commitLike(self, ServiceResult.class, isLike,params, filePaths,new NetUtils.NetCallBack<ServiceResult>() {
            @Override
            public void success(ServiceResult rspData) {
                // Result 101 makes LikeListActivity reload from page 1. A rejection from the
                // server keeps the form open and shows the server's message.
                if (rspData.isSuccess()) {
                    MyToast.show(self, "提交成功");
                    setResult(101);
                    finish();
                } else {
                    MyToast.show(self, rspData.getMessage());
                }
            }

            @Override
            public void failed(String msg) {
                MyToast.show(self, msg);
            }
        });
    }



    /**
     * Request code for the gallery pick, compared in onActivityResult.
     */
    public static final int REQUEST_CODE_LOCAL = 19;
    /**
     * 选择本地图片
     */
    public void selectPicFromLocal() {
        // The check runs before the picker opens, so with 8 items a ninth can still be added, but
        // a tap at 9 is refused.
        if (adapter != null && adapter.getCount() >= 9) {
            MyToast.show(self, "最多9张图片");
            return;
        }
        Intent intent;
        // Below API 19 a generic content chooser filtered to images is used. From 19 on, the media
        // store's image picker is opened directly.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_LOCAL) { //本地图片
                if (data != null) {
                    Uri selectedImage = data.getData();
                    if (selectedImage != null) {
                        // Resolves the content Uri to a file path, decodes a reduced bitmap from
                        // it, writes that bitmap to a new file and attaches the new file. The grid
                        // and the upload both use this saved copy, not the original picture.
                        String path = PictureUtil.getImagePath(this, selectedImage);
                        Bitmap bm = PictureUtil.getSmallBitmap(this, path);
                        String img = PictureUtil.saveMyBitmap(bm);
                        sendPicture(img);
                    }
                }
            }
        } else if (resultCode == 10){

            mStudentNumber = data.getStringExtra("idStr");
            mStudentEt.setText(data.getStringExtra("nameStr"));
        }
    }

    private void sendPicture(String filePath) {

        // A null path or a missing file means the compressed copy was not written. The user is
        // told to check storage and nothing is added.
        if (filePath != null && new File(filePath).exists()) {
            JYXMessage message = new JYXMessage(JYXMessage.Type.IMAGE, JYXMessage.Status.SUCCESS, JYXMessage.Direct.SEND);
            ImageMessageBody body = new ImageMessageBody(new File(filePath));
            message.setBody(body);
            adapter.addItem(message);
            adapter.refresh();
            // Scrolls to the item just appended at the end.
            gridView.setSelection(gridView.getCount() - 1);
        } else {
            MyToast.show(this,"创建压缩文件失败，请检查SD是否有足够空间");
        }
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        super.onPanelClosed(featureId, menu);
    }
}
