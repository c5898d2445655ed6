/*
 * Shows comment rows in a list view, each with a timestamp, the student's name, numbered text, and
 * an icon and label chosen from the score. getView inflates a row or reuses one, keeps a MyHolder
 * in the view's tag and hands it to onBindViewHolder. That method reads the CommentBean entry at
 * the position from the list inherited from MyBaseAdapter.
 */
package com.prisaria.jyxteacher.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisaria.jyxteacher.R;
import com.prisaria.jyxteacher.bean.CommentBean;
import com.prisaria.jyxteacher.utils.CommonUtils;

import java.util.List;

public class CommentAdapter extends MyBaseAdapter {
    /**
     * The given list is held by reference, not copied; count and items come from it through
     * MyBaseAdapter.
     */
    public CommentAdapter(List list) {
        this.mData = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyHolder myHolder;
        if (convertView == null) {
            // Inflation takes its context from the parent; this constructor sets no context.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);
            myHolder = new MyHolder(convertView);
            convertView.setTag(myHolder);
        } else {
            myHolder = (MyHolder) convertView.getTag();
        }

        onBindViewHolder(myHolder, position);
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MyHolder myHolder = (MyHolder) holder;
        CommentBean.ListEntity entity = (CommentBean.ListEntity) mData.get(position);
        myHolder.timeTv.setText(CommonUtils.timeFormat(entity.getCreatedTime()));

        myHolder.nameTv.setText(entity.getStudent());
        // Rows are numbered from 1: position 0 shows "1. " before the text.
        myHolder.contentTv.setText((position + 1) + ". " + entity.getCertify());
        // Scores are compared as exact strings. "2.00" and "4.00" each choose their own icon and
        // text, while any other value, including "2" or null, gets the third pair.
        if ("2.00".equals(entity.getScore())) {
            myHolder.imageView.setImageResource(R.mipmap.icon_yyy);
            myHolder.tipTv.setText(R.string.comment_jy);
        } else if ("4.00".equals(entity.getScore())) {
            myHolder.imageView.setImageResource(R.mipmap.icon_xnl);
            myHolder.tipTv.setText(R.string.comment_xnl);
        } else {
            myHolder.imageView.setImageResource(R.mipmap.icon_fcb);
            myHolder.tipTv.setText(R.string.comment_fcb);
        }
    }

    class MyHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView tipTv, nameTv, timeTv, contentTv;

        public MyHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.comment_item_iv);
            tipTv = (TextView) itemView.findViewById(R.id.comment_item_tip_tv);
            nameTv = (TextView) itemView.findViewById(R.id.comment_item_name_tv);
            timeTv = (TextView) itemView.findViewById(R.id.comment_item_time_tv);
            contentTv = (TextView) itemView.findViewById(R.id.comment_item_content_tv);
        }
    }
}
