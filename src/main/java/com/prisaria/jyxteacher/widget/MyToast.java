/*
 * Shows text messages in a custom white-on-gray toast. One static Toast is reused, so each new
 * message replaces the previous view instead of queuing another toast.
 */
package com.prisaria.jyxteacher.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.prisaria.jyxteacher.R;

public class MyToast
{
	private static Toast mToast;

	public static void show(Context context, int msg)
	{
		show(context, context.getResources().getString(msg), Toast.LENGTH_SHORT);
	}
	
	public static void show(Context context, int msg, int duration)
	{
	    show(context, context.getResources().getString(msg), duration);
	}
	
	public static void show(Context context, String msg)
	{
		// Null or empty text is replaced by a fixed placeholder message; the resource-id overloads
		// pass the resolved string without this check.
		show(context, ("".equals(msg) || msg == null) ? "暂无数据" : msg, Toast.LENGTH_SHORT);
	}
	
	public static void show(Context context, String msg, int duration)
	{
		TextView txt = new TextView(context);
		txt.setTextSize(16);
		txt.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		txt.setText(msg);
		txt.setTextColor(context.getResources().getColor(android.R.color.white));
		txt.setBackgroundResource(R.drawable.background_standard_gray);
		txt.setPadding(40, 20, 40, 20);
		// The Toast is created with the first caller's context and then kept for every later call.
		if (mToast == null)
		{
			mToast = new Toast(context);
		}
		mToast.setView(txt);
		mToast.setDuration(duration);
		mToast.show();
		mToast.show();
	}
}
