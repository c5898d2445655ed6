/*
 * Supplies a ViewPager with one ImageView per drawable resource id. All views are created up front
 * in the constructor and reused as pages are attached and detached.
 */
package com.prisaria.jyxteacher.widget.autoscrollviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

public class ScrollViewPagerAdapter extends PagerAdapter
{
	private ArrayList<ImageView> mImageViewList = new ArrayList<ImageView>();
	private Context mContext;
	private int[] mData = null;

	public ScrollViewPagerAdapter(Context context, int[] imageIds)
	{
		this.mContext = context;
		this.mData = imageIds;
		// A null array throws here, while an empty one gives a pager with zero pages.
		for (int i = 0; i < mData.length; i++)
		{
			ImageView imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.FIT_START);
			imageView.setImageResource(mData[i]);
			mImageViewList.add(imageView);
		}
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		// Every page reports the same title.
		return "1";
	}

	@Override
	public int getCount()
	{
		return ((mImageViewList != null && mImageViewList.size() > 0) ? mImageViewList.size() : 0);
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// Each page's key object is its own ImageView, so the match is by identity.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		// The prebuilt view is attached at full width and its own height and returned as its own
		// key; destroyItem only detaches it, so the same view can be attached again later.
		container.addView(mImageViewList.get(position), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return mImageViewList.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}

}
