/*
 * Plays a video, whose uri comes from the VideoUri extra, in a VideoView with a standard media
 * controller, and keeps the playback position across pauses.
 */
package com.prisaria.jyxteacher.activity.homework;

import android.net.Uri;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.prisaria.jyxteacher.R;
import com.prisaria.jyxteacher.base.BaseActivity;

public class VideoPalyActivity extends BaseActivity{

    private VideoView mVideoView;
    /**
     * Playback position saved in onPause. The value -1 means nothing is saved.
     */
    private int mPositionWhenPaused = -1;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_video_play);
        mVideoView = (VideoView) findViewById(R.id.video_view);
        MediaController mediaController = new MediaController(this);
        mVideoView.setMediaController(mediaController);
    }

    @Override
    protected void onStart() {
        // onStart runs before onResume, so on return from the background the video is reloaded and
        // started here, then moved to the saved position in onResume.
        String path = getIntent().getExtras().getString("VideoUri");
        if (path != null) {
            mVideoView.setVideoURI(Uri.parse(path));
            mVideoView.start();
        }
        super.onStart();
    }

    @Override
    protected void initView() {
        initToolBar(false, false, false, false, false ,false, false);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onPause() {
        // The position is read before stopPlayback releases the player.
        mPositionWhenPaused = mVideoView.getCurrentPosition();
        mVideoView.stopPlayback();
        super.onPause();
    }

    @Override
    public void onResume(){
        if (mPositionWhenPaused >= 0) {
            mVideoView.seekTo(mPositionWhenPaused);
            mPositionWhenPaused = -1;
        }
        super.onResume();
    }

}
