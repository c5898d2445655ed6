/*
 * Plays a chat item's voice clip when its view is clicked and animates the icon while the clip
 * plays. The constructor checks for a local file and starts a download when none exists. On a
 * successful download, the clip's length is measured and stored as text in the body's secret
 * field, and the length label shows it. The static isPlaying flag and currentPlayListener are
 * shared by every instance, so a click on any row first stops whichever instance last started
 * playback. stopPlayVoice relies on a prior playVoice, because voiceAnimation is only assigned in
 * showAnimation.
 */
package com.prisaria.jyxteacher.activity.homework;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.mobile.netroid.NetroidError;
import com.prisaria.jyxteacher.R;
import com.prisaria.jyxteacher.bean.JYXMessage;
import com.prisaria.jyxteacher.bean.VoiceMessageBody;
import com.prisaria.jyxteacher.net.DownloadManager;

import java.io.File;

/**
 * 语音控制
 *
 *
 */
public class VoicePlayClickListener implements View.OnClickListener {

    JYXMessage message;
    /**
     * Cast from the message body in the constructor; it carries the local path, the remote URL and
     * the secret field that holds the duration text.
     */
    VoiceMessageBody voiceBody;
    ImageView voiceIconView;
    TextView lengthTv;

    private BaseAdapter adapter;
    Activity activity;
    // 播放语音动画
    private AnimationDrawable voiceAnimation = null;
    /**
     * A new player is made on each playVoice call; it is set to null after completion or a failed
     * setup, which stopPlayVoice checks before stopping it.
     */
    MediaPlayer mediaPlayer = null;
    private JYXMessage.Type messageType;

    // 正在播放?
    public static boolean isPlaying = false;
    /**
     * Last instance that began playback; onClick on any instance stops it first when isPlaying is
     * true, so at most one clip sounds at a time.
     */
    public static VoicePlayClickListener currentPlayListener = null;

    public VoicePlayClickListener(JYXMessage message, ImageView v,TextView lengthTv, BaseAdapter adapter,
                                  Activity activity) {

        this.message = message;
        voiceBody = (VoiceMessageBody) message.getBody();
        this.lengthTv = lengthTv;
        this.adapter = adapter;
        voiceIconView = v;
        this.activity = activity;
        messageType = message.getType();

        // A download starts only when a local path is set but no regular file exists there; a null
        // local path skips both the check and the download.
        if (voiceBody.getLocalUrl() != null) {
            File file = new File(voiceBody.getLocalUrl());
            if (!(file.exists() && file.isFile())) {
                DownloadVoice();
            }
        }

    }

    /**
     * Restores the static icon after the animation stops, releases any held player, clears the
     * shared flag and has the adapter redraw the list.
     */
    public void stopPlayVoice() {
        // 停止动画
        voiceAnimation.stop();
        if (message.getDirect() == JYXMessage.Direct.RECEIVE) {
            voiceIconView
                    .setImageResource(R.drawable.chatfrom_voice_playing);
        } else {
            voiceIconView
                    .setImageResource(R.drawable.chatfrom_voice_playing);
        }
        if(mediaPlayer!=null){
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        // 停止语音
        isPlaying = false;
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns silently when the file is absent, leaving the shared state and the icon unchanged.
     */
    public void playVoice(String filePath) {
        if (!(new File(filePath).exists())) {
            return;
        }

        AudioManager am = (AudioManager) activity
                .getSystemService(Context.AUDIO_SERVICE);

        mediaPlayer = new MediaPlayer();
        // Normal mode with the speakerphone on sends the ring-stream output to the loudspeaker
        // rather than the earpiece.
        am.setMode(AudioManager.MODE_NORMAL);
        am.setSpeakerphoneOn(true);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
        try {

            mediaPlayer.setDataSource(filePath);

            // prepare is synchronous and throws on an unreadable source; that lands in the outer
            // catch before any animation starts.
            mediaPlayer.prepare();
            mediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // The player is released and nulled before stopPlayVoice, so that
                            // method's null check skips a second stop and release.
                            mediaPlayer.release();
                            mediaPlayer = null;
                            stopPlayVoice(); // stop animation
                        }

                    });

            // The shared state is set before start, so a later click on any row can find this
            // instance and stop it.
            isPlaying = true;
            currentPlayListener = this;
            mediaPlayer.start();
            showAnimation();

            // 如果是接收的消息
            if (message.getDirect() == JYXMessage.Direct.RECEIVE) {
                try {
                    // A received message is marked acknowledged locally on its first successful
                    // play.
                    if (!message.isAcked) {
                        message.isAcked = true;

                    }

                } catch (Exception e) {
                    message.isAcked = false;
                }
            }

        } catch (Exception e) {
            // Failure path: the player is dropped and the shared flag cleared so the next click
            // does not try to stop this instance.
            mediaPlayer.release();
            mediaPlayer = null;
            isPlaying = false;
        }

    }

    // show the voice playing action
    private void showAnimation() {
        // play voice, and start animation
        if (message.getDirect() == JYXMessage.Direct.RECEIVE) {
            voiceIconView
                    .setImageResource(R.drawable.voice_from_icon);
        } else {
            voiceIconView
                    .setImageResource(R.drawable.voice_from_icon);
        }
        // The image set just above must be an AnimationDrawable for this cast; the animation is
        // then stopped in stopPlayVoice.
        voiceAnimation = (AnimationDrawable) voiceIconView.getDrawable();
        voiceAnimation.start();
    }

    @Override
    public void onClick(View v) {
        // Stops the clip of whichever instance is current, which may be this one, before starting
        // again.
        if (isPlaying) {
            currentPlayListener.stopPlayVoice();
        }

        // 播放本地语音文件
        if (message.getDirect() == JYXMessage.Direct.SEND) {
            // Sent clips play from the local path without a status check; playVoice returns if the
            // file is gone.
            playVoice(voiceBody.getLocalUrl());

        } else {
            // Received clips play only when the message status is SUCCESS; otherwise the click
            // only stops the previous clip.
            if (message.getStatus() == JYXMessage.Status.SUCCESS) {
                if (voiceBody.getLocalUrl() != null) {
                    File file = new File(voiceBody.getLocalUrl());
                    if ((file.exists() && file.isFile())) {
                        playVoice(voiceBody.getLocalUrl());
                    }else{
                        // A missing file triggers a download, and the click does not play it
                        // afterwards; the user must click again.
                        DownloadVoice();
                    }
                }
            }
        }
    }

    /***
     * 获取mp3音频的时长
     *
     * @param filepath
     * @return
     */
    public int getMusicTime(String filepath) {
        // Returns whole seconds by integer division, e.g. 4700 ms gives 4; any failure returns 0.
        int time = 0;
        MediaPlayer player = new MediaPlayer();
        try {
            Uri uri = Uri.parse(filepath);
            player.setDataSource(activity, uri);
            player.prepare();
            time = player.getDuration();
            time = time / 1000;

        } catch (Exception e) {
            e.getStackTrace();
        } finally {
            // The probe player is released whether or not preparing succeeded.
            player.release();
        }
        return time;
    }

    /**
     * 下载语音
     */
    private void DownloadVoice() {

        // Only success is handled; download errors and progress are ignored.
        DownloadManager.getInstance().download(activity,voiceBody.getRemoteUrl(),  "", new DownloadManager.NetCallBack() {

            @Override
            public void success(final String downloadfile) {


                // Moved onto the UI thread because it updates a TextView and the adapter.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        try {

                            int time = getMusicTime(downloadfile);
                            // Stores the duration as text, e.g. 4 becomes "4", and the label then
                            // shows 4".
                            voiceBody.setSecret(""+time);
                            lengthTv.setText(voiceBody.getSecret() + "\"");
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                        }
                    }
                });

            }

            @Override
            public void error(NetroidError error) {

            }

            @Override
            public void onProgressChange(long fileSize, long downloadedSize) {

            }
        });




    }
}
