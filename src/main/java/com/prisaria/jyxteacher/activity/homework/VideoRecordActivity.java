/*
 * Has no layout of its own and hands video capture to the camera app. initView picks a new file
 * under the app's external movies directory and asks the camera to write there. onActivityResult
 * then reads the clip's duration from that file and returns the path and duration to the caller
 * before finishing. mVideoFile links the two steps, so it must be set before the result comes
 * back.
 */
package com.prisaria.jyxteacher.activity.homework;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.prisaria.jyxteacher.base.BaseActivity;

import java.io.File;

/**
 * Records a video with the device's camera app and answers with "VideoPath" and "Duration" (ms).
 */
public class VideoRecordActivity extends BaseActivity {

    private static final int REQUEST_CODE_CAPTURE = 1;
    private File mVideoFile;

    @Override
    protected void setContentView() {
        // No screen of its own: the camera app is shown at once.
    }

    @Override
    protected void initView() {
        // The current time in ms in the name keeps each recording's file distinct.
        mVideoFile = new File(getExternalFilesDir(Environment.DIRECTORY_MOVIES), "video" + System.currentTimeMillis() + ".mp4");
        startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mVideoFile)), REQUEST_CODE_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            int duration = 0;
            try {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(mVideoFile.getAbsolutePath());
                // extractMetadata gives the duration as text in milliseconds. A missing or
                // unparsable value throws and leaves duration at 0, but the path is still returned
                // with RESULT_OK.
                duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            setResult(RESULT_OK, new Intent().putExtra("VideoPath", mVideoFile.getAbsolutePath()).putExtra("Duration", duration));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
    }
}
