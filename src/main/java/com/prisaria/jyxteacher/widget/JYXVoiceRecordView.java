/*
 * Dialog that records microphone audio to a fresh AMR file in the cache dir while the caller
 * forwards the talk button's touches. A press creates the file and recorder. Release stops the
 * recorder and times the clip, then either hands the path and whole seconds to the callback or
 * deletes the file. The status text follows each step.
 */
package com.prisaria.jyxteacher.widget;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.prisaria.jyxteacher.R;

import java.io.File;

/**
 * Bottom panel that records a voice clip (AMR) while its pressToTalkBtn is held.
 */
public class JYXVoiceRecordView extends Dialog {

    private TextView mStatusTv;
    private MediaRecorder mRecorder;
    private File mVoiceFile;
    /**
     * Elapsed-realtime millis, set only once start() has succeeded.
     */
    private long mStartTime;

    public JYXVoiceRecordView(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_voice_record);
        mStatusTv = (TextView) findViewById(R.id.record_status_tv);
    }

    /**
     * Touch handler for the talk button: down starts recording, up stops it and reports clips of
     * at least one second, cancel discards the clip.
     */
    public boolean onPressToSpeakBtnTouch(View v, MotionEvent event, EaseVoiceRecorderCallback callback) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setPressed(true);
                startRecording();
                return true;
            case MotionEvent.ACTION_UP:
                v.setPressed(false);
                if (stopRecording()) {
                    // Whole seconds, rounded down. A 1.9 s hold gives 1, while a 0.8 s hold gives
                    // 0 and is dropped.
                    int seconds = (int) ((SystemClock.elapsedRealtime() - mStartTime) / 1000);
                    if (seconds >= 1) {
                        mStatusTv.setText("按住按钮开始录音");
                        // The kept file now belongs to the callback. Only failed or too-short
                        // clips are deleted here.
                        callback.onVoiceRecordComplete(mVoiceFile.getAbsolutePath(), seconds);
                        return true;
                    }
                    mStatusTv.setText("录音时间太短");
                }
                // Reached when recording never started, stop failed, or the clip was under a
                // second.
                mVoiceFile.delete();
                return true;
            case MotionEvent.ACTION_CANCEL:
                v.setPressed(false);
                stopRecording();
                // A cancel can arrive before any press has created a file.
                if (mVoiceFile != null) {
                    mVoiceFile.delete();
                }
                mStatusTv.setText("按住按钮开始录音");
                return true;
            default:
                return true;
        }
    }

    private void startRecording() {
        // A timestamped name gives each press its own file, so a clip already handed to the
        // callback is not overwritten.
        mVoiceFile = new File(getContext().getCacheDir(), "voice" + System.currentTimeMillis() + ".amr");
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mVoiceFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
            // Taken after start(), so setup time is not counted in the clip length.
            mStartTime = SystemClock.elapsedRealtime();
            mStatusTv.setText("正在录音，松开结束");
        } catch (Exception e) {
            // Clearing the recorder makes stopRecording report false for this press.
            mRecorder.release();
            mRecorder = null;
            mStatusTv.setText("录音失败");
        }
    }

    /**
     * Stops and releases the recorder; false when nothing usable was recorded.
     */
    private boolean stopRecording() {
        if (mRecorder == null) {
            return false;
        }
        boolean ok = true;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when no audio was captured, e.g. on a very short press.
            ok = false;
        }
        // Released even when stop failed, so the microphone is freed before the next press.
        mRecorder.release();
        mRecorder = null;
        return ok;
    }

    public interface EaseVoiceRecorderCallback {
        /**
         * Gets the cache file path and a length in whole seconds, always at least 1.
         */
        void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength);
    }
}
