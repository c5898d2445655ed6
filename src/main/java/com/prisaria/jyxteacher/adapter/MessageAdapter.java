/*
 * Turns a list of JYXMessage attachments into rows of the row_message layout, each row an image
 * view and a text view. Callers append with addItem and then call refresh, because addItem alone
 * does not notify the list. getView places each row by its direction, cancels any pending picture
 * load on the reused image view, then sets the image, text and click handler for the message type.
 * Voice playback is handed to VoicePlayClickListener, which gets the row's views, this adapter and
 * the activity.
 */
package com.prisaria.jyxteacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prisaria.jyxteacher.R;
import com.prisaria.jyxteacher.activity.homework.VideoPalyActivity;
import com.prisaria.jyxteacher.activity.homework.VoicePlayClickListener;
import com.prisaria.jyxteacher.bean.ImageMessageBody;
import com.prisaria.jyxteacher.bean.JYXMessage;
import com.prisaria.jyxteacher.bean.VideoMessageBody;
import com.prisaria.jyxteacher.bean.VoiceMessageBody;

import java.io.File;
import java.util.ArrayList;

/**
 * Rows for image, voice and video attachments, on the right when sent and on the left when
 * received. A voice row plays on tap; a video row opens the player.
 */
public class MessageAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<JYXMessage> mList = new ArrayList<JYXMessage>();

    /**
     * The context must be an Activity.
     */
    public MessageAdapter(Context context) {
        // The cast throws ClassCastException for any other context; the activity both inflates
        // rows and starts the video player.
        activity = (Activity) context;
    }

    public void addItem(JYXMessage message) {
        // Adds without notifying, so the new row appears only after refresh().
        mList.add(message);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * The live list, empty when there are no items.
     */
    public ArrayList<JYXMessage> getDataList() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public JYXMessage getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when an earlier item is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps the image, text and listener of the message it last showed, so
        // every branch below must reset all three.
        if (convertView == null) {
            // Passing parent gives the row its layout params; false keeps it unattached, as an
            // adapter must.
            convertView = LayoutInflater.from(activity).inflate(R.layout.row_message, parent, false);
        }
        final JYXMessage message = getItem(position);
        ImageView iv = (ImageView) convertView.findViewById(R.id.msg_iv);
        TextView tv = (TextView) convertView.findViewById(R.id.msg_tv);
        ((LinearLayout) convertView).setGravity(Gravity.CENTER_VERTICAL
                | (message.getDirect() == JYXMessage.Direct.SEND ? Gravity.RIGHT : Gravity.LEFT));
        // A recycled row may still be loading another message's picture.
        ImageLoader.getInstance().cancelDisplayTask(iv);
        switch (message.getType()) {
            case IMAGE:
                // The cast relies on the body set with setBody matching the message type.
                ImageMessageBody imageBody = (ImageMessageBody) message.getBody();
                ImageLoader.getInstance().displayImage(imageBody.getLocalUrl() != null
                        ? Uri.fromFile(new File(imageBody.getLocalUrl())).toString()
                        : imageBody.getThumbnailUrl(), iv);
                // Clears text and click handler that a voice or video row may have left on this
                // view.
                tv.setText("");
                convertView.setOnClickListener(null);
                break;
            case VOICE:
                VoiceMessageBody voiceBody = (VoiceMessageBody) message.getBody();
                iv.setImageResource(R.drawable.chatfrom_voice_playing);
                // The secret holds the length once known, e.g. after a download.
                tv.setText((voiceBody.getSecret() != null ? voiceBody.getSecret() : voiceBody.getLength()) + "\"");
                // Each bind makes a new listener tied to this row's image and text views.
                convertView.setOnClickListener(new VoicePlayClickListener(message, iv, tv, this, activity));
                break;
            case VIDEO:
                final VideoMessageBody videoBody = (VideoMessageBody) message.getBody();
                if (videoBody.getLocalThumb() != null) {
                    ImageLoader.getInstance().displayImage(Uri.fromFile(new File(videoBody.getLocalThumb())).toString(), iv);
                } else {
                    // A stock resource, so no loader is needed when the video has no local
                    // thumbnail.
                    iv.setImageResource(android.R.drawable.ic_media_play);
                }
                // A length of 0 or less shows only 视频; a length of 12 shows 视频 12".
                tv.setText(videoBody.getLength() > 0 ? "视频 " + videoBody.getLength() + "\"" : "视频");
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A received video without a local copy is played from its URL, which the
                        // callers keep as the thumbnail URL.
                        activity.startActivity(new Intent(activity, VideoPalyActivity.class).putExtra("VideoUri",
                                videoBody.getLocalUrl() != null ? videoBody.getLocalUrl() : videoBody.getThumbnailUrl()));
                    }
                });
                break;
        }
        return convertView;
    }
}
