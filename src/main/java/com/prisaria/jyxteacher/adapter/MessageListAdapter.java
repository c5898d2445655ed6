/*
 * Lists sent messages with their recipient classes, content and time, and colours each entry by
 * its read status. Data arrives through addData and clearData, both of which refresh the list.
 * Taps on a row's edit icon are passed to the StudentItemClickListener given at construction,
 * together with the row's position.
 */
package com.prisaria.jyxteacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisaria.jyxteacher.R;
import com.prisaria.jyxteacher.bean.Message;
import com.prisaria.jyxteacher.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Receives edit-icon clicks and is called with the clicked view and the row's position.
     */
    private StudentItemClickListener mListener;

    private List<Message.ListEntity> mMessageList = new ArrayList<Message.ListEntity>();

    public MessageListAdapter(Context context, StudentItemClickListener listener) {
        mContext = context;
        mListener = listener;
    }

    public List<Message.ListEntity> getData() {
        return mMessageList;
    }

    public void addData(List<Message.ListEntity> list) {
        // An empty adapter adopts the given list object itself, so caller and adapter share it
        // from then on; otherwise the items are appended.
        if (mMessageList.size() == 0) {
            mMessageList = list;
        } else {
            mMessageList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        mMessageList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mMessageList.size();
    }

    @Override
    public Message.ListEntity getItem(int position) {
        return mMessageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder;
        if (convertView == null) {
            viewholder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.message_list_item, parent, false);
            viewholder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            viewholder.contentTv = (TextView) convertView.findViewById(R.id.content_tv);
            viewholder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
            viewholder.editIv = (ImageView) convertView.findViewById(R.id.edit_iv);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        // A new listener is set on every bind, so a recycled row reports its current position and
        // not the one it was first created for.
        viewholder.editIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClick(v, position);
            }
        });

        // The recipient text joins grade name and class name for each entry, each pair followed by
        // a space. For example, two entries give "Grade1Class2 Grade1Class3 ", and an empty
        // recipient list leaves the name blank.
        String name = "";
        List<Message.ListEntity.SendToEntity> sendTolist = mMessageList.get(position).getSendTo();
        for (int i = 0; i < sendTolist.size(); i++) {
            name = name + sendTolist.get(i).getGradeName()
                    + sendTolist.get(i).getClassName() + " ";
        }
        viewholder.nameTv.setText(name);
        viewholder.contentTv.setText(mMessageList.get(position).getContent());
        viewholder.timeTv.setText(CommonUtils.timeFormat(mMessageList.get(position).getCreatedTime()));

        // Status "1" gets the read colour on both the name and the content; every other status
        // gets separate name and content colours.
        if (mMessageList.get(position).getStatus().equals("1")) {
            viewholder.nameTv.setTextColor(mContext.getResources().getColor(R.color.read));
            viewholder.contentTv.setTextColor(mContext.getResources().getColor(R.color.read));
        } else {
            viewholder.nameTv.setTextColor(mContext.getResources().getColor(R.color.bg2));
            viewholder.contentTv.setTextColor(mContext.getResources().getColor(R.color.name));
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView nameTv, contentTv, timeTv;
        private ImageView editIv;
    }
}
