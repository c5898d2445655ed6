/*
 * Adapts homework entries to list rows that show recipients, creation time, content, and total,
 * posted and corrected counts. Callers page data in with addData and reset it with clearData; both
 * refresh the list. getView reads the current list by position.
 */
package com.prisaria.jyxteacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisaria.jyxteacher.R;
import com.prisaria.jyxteacher.bean.HomeWork;
import com.prisaria.jyxteacher.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeworkListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Starts empty, but addData may replace it with a caller's list, after which it is that same
	 * list object.
	 */
	private List<HomeWork.ListEntity> mHomeWorkList = new ArrayList<HomeWork.ListEntity>();

	public HomeworkListAdapter(Context context) {
		mContext = context;
	}

	public void addData(List<HomeWork.ListEntity> list) {
		// When nothing is held, the incoming list is adopted by reference instead of copied, so
		// later adds and clearData change the caller's list too. Otherwise the entries are
		// appended after the current ones.
		if (mHomeWorkList.size() == 0) {
			mHomeWorkList = list;
		} else {
			mHomeWorkList.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void clearData() {
		mHomeWorkList.clear();
		notifyDataSetChanged();
	}

	public List<HomeWork.ListEntity> getData() {
		return mHomeWorkList;
	}

	@Override
	public int getCount() {
		return mHomeWorkList.size();
	}

	@Override
	public HomeWork.ListEntity getItem(int position) {
		return mHomeWorkList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			viewholder = new ViewHolder();
			// Views are looked up once per inflated row and kept in a ViewHolder tag, so recycled
			// rows skip findViewById.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listview_item, parent, false);
			viewholder.sendToTv = (TextView) convertView
					.findViewById(R.id.sendTo_tv);
			viewholder.timeTv = (TextView) convertView
					.findViewById(R.id.time_tv);
			viewholder.contentTv = (TextView) convertView
					.findViewById(R.id.content_tv);
			viewholder.totalTv = (TextView) convertView
					.findViewById(R.id.total_tv);
			viewholder.postedTv = (TextView) convertView
					.findViewById(R.id.posted_tv);
			viewholder.correctedTv = (TextView) convertView
					.findViewById(R.id.corrected_tv);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		viewholder.sendToTv.setText(mHomeWorkList.get(position).getSentTo());
		viewholder.timeTv.setText(CommonUtils.timeFormat(mHomeWorkList
				.get(position).getCreatedTime()));
		viewholder.contentTv.setText(mHomeWorkList.get(position).getCotent());
		// Each count is a label from string resources followed by the number, e.g. the total label
		// followed by 12.
		viewholder.totalTv.setText(mContext.getString(R.string.homework_total)
				+ mHomeWorkList.get(position).getCount().getTotal());
		viewholder.postedTv.setText(mContext
				.getString(R.string.homework_posted)
				+ mHomeWorkList.get(position).getCount().getPosted());
		viewholder.correctedTv.setText(mContext
				.getString(R.string.homework_corrected)
				+ mHomeWorkList.get(position).getCount().getCorrected());
		return convertView;
	}

	private class ViewHolder {
		private TextView sendToTv, timeTv, contentTv, totalTv, postedTv,
				correctedTv;
	}
}
