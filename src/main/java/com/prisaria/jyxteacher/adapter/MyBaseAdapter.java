/*
 * Base for list adapters that hold a raw list; a null list counts as empty and yields null items.
 */
package com.prisaria.jyxteacher.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class MyBaseAdapter extends BaseAdapter {
    Context mContext;
    List mData;

    @Override
    public int getCount() {
        return (mData != null) ? mData.size() : 0;
    }

    /**
     * Appends without calling notifyDataSetChanged.
     */
    public void addData(List list) {
        if (mData != null && list != null)
            mData.addAll(list);
    }

    @Override
    public Object getItem(int position) {
        return (mData != null) ? mData.get(position) : null;
    }

    public List getData() {
        return mData;
    }
}
