/*
 * Shows a list of NameBean entries, each row holding the name plus a mark that is visible only
 * while the entry is selected; the list and context fields come from MyBaseAdapter.
 */
package com.prisaria.jyxteacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisaria.jyxteacher.R;
import com.prisaria.jyxteacher.bean.NameBean;

import java.util.List;

public class SelectTextAdapter extends MyBaseAdapter {
    
    /**
     * Stores the list reference as given; the raw List type means each element is cast to NameBean
     * when drawn.
     */
    public SelectTextAdapter (Context context, List list) {
        mContext = context;
        mData = list;
    }
    
    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyHolder myHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.recipient_list_item, parent, false);
            myHolder = new MyHolder();
            
            myHolder.nameTv = (TextView) convertView.findViewById(R.id.class_name_tv);
            myHolder.selectIv = (ImageView) convertView.findViewById(R.id.select_iv);
            convertView.setTag(myHolder);
        } else {
            
            myHolder = (MyHolder) convertView.getTag();
        }
        
        // An element that is not a NameBean throws ClassCastException here.
        NameBean entityBean = (NameBean) mData.get(position);
        myHolder.nameTv.setText(entityBean.getName());
        // INVISIBLE rather than GONE keeps the mark's space, so names stay aligned whether
        // selected or not.
        if(entityBean.isSelect())
            myHolder.selectIv.setVisibility(View.VISIBLE);
        else
            myHolder.selectIv.setVisibility(View.INVISIBLE);
        
        return convertView;
    }
    
    class MyHolder {
        TextView nameTv;
        ImageView selectIv;
    }
}
