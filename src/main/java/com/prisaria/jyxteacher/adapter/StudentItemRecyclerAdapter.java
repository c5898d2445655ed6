/*
 * Feeds a RecyclerView with one row per student entry: the photo loaded through ImageLoader, the
 * student's name and a badge derived from the posted homework. Data arrives through addData, and
 * each bind reads the row's entry afresh from mList. Only the photo is clickable, and its clicks
 * go through ViewHolder to the StudentItemClickListener given at construction, together with the
 * row position.
 */
package com.prisaria.jyxteacher.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prisaria.jyxteacher.R;
import com.prisaria.jyxteacher.bean.PostedHomework;

import java.util.ArrayList;
import java.util.List;

public class StudentItemRecyclerAdapter extends RecyclerView.Adapter<StudentItemRecyclerAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Starts empty so getItemCount returns 0 before any data arrives.
     */
    private List<PostedHomework.ListEntity> mList = new ArrayList<PostedHomework.ListEntity>();
    private StudentItemClickListener mItemClickListener;
    private DisplayImageOptions displayImageOptions;
    
    public StudentItemRecyclerAdapter(Context context, StudentItemClickListener listener) {
        mContext = context;
        mItemClickListener = listener;
        // The same placeholder is shown while loading, for an empty URI and on failure; loaded
        // photos are kept in memory and on disk.
        displayImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.img_tx) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.img_tx) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.img_tx) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.ARGB_8888) // 设置图片的解码类型
                .build();
        
    }
    
    /**
     * When empty, the adapter adopts the caller's list object; after that, calls append to it.
     * Example: a first call with 10 entries adopts that list, and a second call with 10 more makes
     * the count 20.
     */
    public void addData(List<PostedHomework.ListEntity> list) {
        if (mList.size() == 0) {
            mList = list;
        } else {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }
    
    /**
     * Returns the internal list itself, so changes made through it bypass notifyDataSetChanged.
     */
    public List<PostedHomework.ListEntity> getData() {
        return mList;
    }
    
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.student_item, parent, false);
        return new ViewHolder(v, mItemClickListener);
    }
    
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ImageLoader.getInstance().displayImage(mList.get(position).getStudentPhoto(), holder.image,
                displayImageOptions);
        // No posted homework clears the badge with resource 0; a grade of 0 shows icon_pg and any
        // other grade shows icon_pg_ok.
        if (mList.get(position).getHomeworkPosted() == null) {
            holder.badgeIv.setBackgroundResource(0);
        } else {
            if (mList.get(position).getHomeworkPosted().getGrade() == 0) {
                holder.badgeIv.setBackgroundResource(R.mipmap.icon_pg);
            } else {
                holder.badgeIv.setBackgroundResource(R.mipmap.icon_pg_ok);
            }
        }
        holder.text.setText(mList.get(position).getStudentName());
    }
    
    @Override
    public int getItemCount() {
        return mList.size();
    }
    
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        
        public ImageView image;
        public ImageView badgeIv;
        public TextView text;
        
        private StudentItemClickListener mListener;
        
        public ViewHolder(View itemView, StudentItemClickListener listener) {
            super(itemView);
            mListener = listener;
            image = (ImageView) itemView.findViewById(R.id.image);
            badgeIv = (ImageView) itemView.findViewById(R.id.image_2);
            text = (TextView) itemView.findViewById(R.id.text);
            
            // Only the photo view gets the click listener, not the whole row.
            image.setOnClickListener(this);
        }
        
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // The position is read at click time, so it reflects the row this holder is bound
                // to then.
                mListener.onItemClick(v, getPosition());
            }
        }
    }
}
