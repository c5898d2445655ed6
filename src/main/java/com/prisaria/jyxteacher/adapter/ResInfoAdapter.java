/*
 * Holds an ordered list of JYXMessage items and turns each into a grid cell in getView, which
 * reads the message's ImageMessageBody and hands either a local file URI or a remote thumbnail URL
 * to the shared ImageLoader through showImageView. addItemList replaces the whole list and
 * refreshes the grid, while addItem only appends and leaves the refresh to the caller. A long
 * press on a cell opens a confirm dialog from deleteHomeworkFile, and confirming removes that
 * position unless the message was received. The Context passed in must be a BaseActivity, because
 * it is cast and kept for building that dialog.
 */
package com.prisaria.jyxteacher.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prisaria.jyxteacher.R;
import com.prisaria.jyxteacher.base.BaseActivity;
import com.prisaria.jyxteacher.bean.ImageMessageBody;
import com.prisaria.jyxteacher.bean.JYXMessage;
import com.prisaria.jyxteacher.utils.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;

/**
 * Grid adapter for image messages: each cell shows the file at the message's local path, or its
 * thumbnail URL while there is no such file, and a long press offers to delete it.
 */
public class ResInfoAdapter extends BaseAdapter implements Constants{

	private static final String TAG = "msg";
	
	private static final int MESSAGE_TYPE_SENT_IMAGE = 4;
	private static final int MESSAGE_TYPE_RECV_IMAGE = 5;
	private static final int MESSAGE_TYPE_SENT_VOICE = 6;
	private static final int MESSAGE_TYPE_RECV_VOICE = 7;
	private static final int MESSAGE_TYPE_SENT_VIDEO = 8;
	private static final int MESSAGE_TYPE_RECV_VIDEO = 9;
	/**
	 * Only the most recently opened delete dialog; its button listeners dismiss through this
	 * field, so a new long press makes them act on the new dialog.
	 */
	private AlertDialog mDeleteDialog;
	private ArrayList<JYXMessage> mItemList = new ArrayList<JYXMessage>();

	private LayoutInflater inflater;
	private Context context;
	private Map<String, Timer> timers = new Hashtable<String, Timer>();
    private BaseActivity	activity;

	public ResInfoAdapter(Context ctx) {

		this.context = ctx;
		inflater = LayoutInflater.from(ctx);
		// Throws ClassCastException for any Context that is not a BaseActivity.
		activity = (BaseActivity)ctx;
	}
	
	/**
	 * Appends without notifying the view, so call refresh afterwards or the grid keeps its old
	 * count.
	 */
	public void addItem(JYXMessage item){
		mItemList.add(item);
	}
	
	/**
	 * Keeps the caller's list object itself rather than a copy, so later deletions here also
	 * remove entries from the caller's list.
	 */
	public void addItemList(ArrayList<JYXMessage> items){
		mItemList = items;
		refresh();
	}
	
	/**
	 * Returns null rather than an empty list when there are no items, so callers must check for
	 * null.
	 */
	public ArrayList<JYXMessage> getDataList(){
		if(mItemList != null && mItemList.size() > 0)
			return mItemList;
		return null;
	}

	@Override
	public int getCount() {

		return mItemList.size();
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public JYXMessage getItem(int position) {
		return mItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 16;
	}

	@SuppressLint("NewApi")
    @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		final JYXMessage message = getItem(position);
		
		// A recycled cell already carries its ViewHolder as tag, so inflation and view lookup
		// happen only for new cells.
		if (convertView == null ) {
			viewHolder = new ViewHolder();
			
			convertView = inflater.inflate(R.layout.like_grid_picture_item, null);
			viewHolder.iv = (ImageView) convertView.findViewById(R.id.like_grid_iv);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The listener is set again on every bind so it captures this row's message and position;
		// a recycled cell would otherwise delete the row it first showed.
		viewHolder.iv.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				deleteHomeworkFile(message,position);
				return true;
			}
		});		
		// Assumes every message here has an image body; any other body type throws
		// ClassCastException.
		final ImageMessageBody	imgBody = (ImageMessageBody)message.getBody();
		String filePath = imgBody.getLocalUrl();
		// A readable local file wins; a null path or a file deleted from disk falls back to the
		// thumbnail URL.
		if (filePath != null && new File(filePath).exists()) {
			showImageView( viewHolder.iv, filePath,false);
		} else {
			showImageView( viewHolder.iv, imgBody.getThumbnailUrl(), true);
		}
		return convertView;
	}


	private boolean showImageView( ImageView iv, String uri,boolean isRemote) {
		if(isRemote){
			ImageLoader.getInstance().displayImage(uri, iv);
		}else{
			String newuri = Uri.fromFile(new File(uri)).toString();
			String decoded = Uri.decode(newuri);
			ImageLoader.getInstance().displayImage(decoded, iv);
		}

		return true;
	}
	
	public static class ViewHolder{
		public ImageView iv;
		
	}
    private void deleteHomeworkFile(final JYXMessage message,final int position){
    	mDeleteDialog = new  AlertDialog.Builder(activity).create();
    	// show() comes before setContentView because showing an AlertDialog installs its default
    	// layout, which would replace content set earlier.
    	mDeleteDialog.show();
    	mDeleteDialog.setContentView(R.layout.del_alert_dialog);
    	mDeleteDialog.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDeleteDialog.dismiss();
			}
		});
    	mDeleteDialog.findViewById(R.id.confim_tv).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// received items cannot be removed
				if(message.getDirect()!= JYXMessage.Direct.RECEIVE){
					// Removes by the index captured when the cell was bound; later items shift
					// down one place and the grid is redrawn.
					mItemList.remove(position);
					notifyDataSetChanged();
				}
				mDeleteDialog.dismiss();
			}
		});
    	
    }

}
