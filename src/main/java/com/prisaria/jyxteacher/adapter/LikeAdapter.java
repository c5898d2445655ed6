/*
 * Shows entries with a title, a line with the student's name and time, and up to three images
 * loaded from the server with ImageLoader. getView reuses rows through a MyHolder tag and binds
 * them through onBindViewHolder. That method first resets every image slot, so a recycled row does
 * not keep pictures from an earlier entry. It then fills slots from a comma-separated path string.
 */
package com.prisaria.jyxteacher.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prisaria.jyxteacher.R;
import com.prisaria.jyxteacher.bean.CommentBean;
import com.prisaria.jyxteacher.net.Api;
import com.prisaria.jyxteacher.utils.CommonUtils;

import java.util.List;

public class LikeAdapter extends MyBaseAdapter {

    public LikeAdapter(Context context, List list) {
        this.mContext = context;
        this.mData = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyHolder myHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_like, parent, false);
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
        return 0;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        MyHolder myHolder = (MyHolder) holder;
        CommentBean.ListEntity entity = (CommentBean.ListEntity) mData.get(position);
        myHolder.titleTv.setText(entity.getTitle());
        // The student's name and the formatted time are joined by two spaces.
        myHolder.infoTv.setText(entity.getStudent() + "  " + CommonUtils.timeFormat(entity.getCreatedTime()));
        // All three image rows are hidden, and all nine image views are blanked and set invisible
        // before binding, because a reused row still holds the previous entry's images.
        myHolder.imgLayout1.setVisibility(View.GONE);
        myHolder.imgLayout2.setVisibility(View.GONE);
        myHolder.imgLayout3.setVisibility(View.GONE);
        for (ImageView img : myHolder.imgList) {
            img.setImageBitmap(null);
            img.setVisibility(View.INVISIBLE);
        }
        // Only the first image row is made visible here; rows two and three stay hidden.
        if (!TextUtils.isEmpty(entity.getImages())) {
            myHolder.imgLayout1.setVisibility(View.VISIBLE);
            // Each comma-separated path is appended to the base URL. For "a.jpg,b.jpg", slots 0
            // and 1 become visible and load the base URL plus "a.jpg" and "b.jpg".
            String imagePaths[] = entity.getImages().split(",");
            for (int i = 0; i < imagePaths.length; i++) {
                myHolder.imgList[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
                myHolder.imgList[i].setVisibility(View.VISIBLE);
                String uri = Api.getBaseUrl() + imagePaths[i];
                // Only paths at indexes 0 to 2 are loaded; later slots are made visible but get no
                // image.
                if (i < 3) {
                    ImageLoader.getInstance().displayImage(uri, myHolder.imgList[i]);
                }
            }
        }
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView titleTv, infoTv;
        /**
         * Nine slots, filled from comment_iv_1 to comment_iv_9 in order, so index i maps to the
         * view numbered i plus 1.
         */
        ImageView[] imgList = new ImageView[9];
        View imgLayout1, imgLayout2, imgLayout3;

        public MyHolder(View itemView) {
            super(itemView);
            titleTv = (TextView) itemView.findViewById(R.id.like_item_title_tv);
            infoTv = (TextView) itemView.findViewById(R.id.like_item_info_tv);
            imgLayout1 = itemView.findViewById(R.id.like_item_img_layout1);
            imgLayout2 = itemView.findViewById(R.id.like_item_img_layout2);
            imgLayout3 = itemView.findViewById(R.id.like_item_img_layout3);
            imgList[0] = (ImageView) itemView.findViewById(R.id.comment_iv_1);
            imgList[1] = (ImageView) itemView.findViewById(R.id.comment_iv_2);
            imgList[2] = (ImageView) itemView.findViewById(R.id.comment_iv_3);
            imgList[3] = (ImageView) itemView.findViewById(R.id.comment_iv_4);
            imgList[4] = (ImageView) itemView.findViewById(R.id.comment_iv_5);
            imgList[5] = (ImageView) itemView.findViewById(R.id.comment_iv_6);
            imgList[6] = (ImageView) itemView.findViewById(R.id.comment_iv_7);
            imgList[7] = (ImageView) itemView.findViewById(R.id.comment_iv_8);
            imgList[8] = (ImageView) itemView.findViewById(R.id.comment_iv_9);
        }
    }
}
