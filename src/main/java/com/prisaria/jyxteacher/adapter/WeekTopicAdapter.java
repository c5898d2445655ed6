/*
 * Each week topic row shows the topic's title and formatted creation time and wires its three
 * buttons to one listener. That listener opens the matching list screen for the topic. The
 * constructor fills mData and mContext, which come from MyBaseAdapter. Rows read mData by position
 * when they are drawn, so the held list is what they show.
 */
package com.prisaria.jyxteacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisaria.jyxteacher.R;
import com.prisaria.jyxteacher.activity.moral.CommentListActivity;
import com.prisaria.jyxteacher.activity.moral.LikeListActivity;
import com.prisaria.jyxteacher.bean.WeekTopic;
import com.prisaria.jyxteacher.utils.CommonUtils;

import java.util.List;

/**
 * Week topics with their title and time, and buttons that open the topic's comments, likes or
 * exposures.
 */
public class WeekTopicAdapter extends MyBaseAdapter {

    /**
     * The list (of WeekTopic.ListEntity) is held, not copied.
     */
    public WeekTopicAdapter(List data, Context context) {
        mData = data;
        mContext = context;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_week_topic, parent, false);
        }
        // The cast assumes every element is a WeekTopic.ListEntity. The listener captures this
        // row's entity, so it is rebuilt on each getView to follow recycled rows.
        final WeekTopic.ListEntity entity = (WeekTopic.ListEntity) mData.get(position);
        ((TextView) convertView.findViewById(R.id.week_topic_title_tv)).setText(entity.getTitle());
        ((TextView) convertView.findViewById(R.id.week_topic_time_tv)).setText(CommonUtils.timeFormat(entity.getCreatedTime()));
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // The comment button goes to CommentListActivity with the title. Likes and
                // exposures share LikeListActivity and differ only by Type, so the exposure button
                // falls into the else branch with Type 2.
                if (v.getId() == R.id.week_topic_comment_tv) {
                    intent = new Intent(mContext, CommentListActivity.class);
                    intent.putExtra("TopicTitle", entity.getTitle());
                } else {
                    intent = new Intent(mContext, LikeListActivity.class);
                    // 1 = likes, 2 = exposures
                    intent.putExtra("Type", v.getId() == R.id.week_topic_like_tv ? 1 : 2);
                }
                // Every branch passes the topic id.
                intent.putExtra("TopicId", entity.getTopicId());
                mContext.startActivity(intent);
            }
        };
        convertView.findViewById(R.id.week_topic_comment_tv).setOnClickListener(listener);
        convertView.findViewById(R.id.week_topic_like_tv).setOnClickListener(listener);
        convertView.findViewById(R.id.week_topic_exposure_tv).setOnClickListener(listener);
        return convertView;
    }
}
