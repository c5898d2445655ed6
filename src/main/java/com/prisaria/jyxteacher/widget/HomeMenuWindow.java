/*
 * Builds a focusable popup menu that lists sections of the app. When an entry is tapped, it asks
 * the owning BaseActivity to navigate to that entry's position and then closes itself. The
 * constructor fills the list from one of two label arrays, chosen by the stored "ISDISPLAY"
 * preference. After construction, centerShow places the window near the bottom-right corner of the
 * screen.
 */
package com.prisaria.jyxteacher.widget;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.hyphenate.util.DensityUtil;
import com.prisaria.jyxteacher.R;
import com.prisaria.jyxteacher.base.BaseActivity;
import com.prisaria.jyxteacher.utils.Constants;
import com.prisaria.jyxteacher.utils.PreferenceUitl;

public class HomeMenuWindow extends PopupWindow implements Constants {

    private BaseActivity mContext;

    public HomeMenuWindow(BaseActivity context) {
        super(context);
        mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_menu_layout, null);
        ListView listView = (ListView) view.findViewById(R.id.menu_lv);
        ArrayAdapter adapter;
        // The preference defaults to true when unset, which gives six entries. When false, the
        // last entry is left out, so positions 0 to 4 mean the same in both lists.
        if (PreferenceUitl.getInstance(context).getBoolean("ISDISPLAY", true)) {
            String[] strs = new String[]{"首页", "校园网站", "通知消息", "学生作业", "德育评价",
                    "在线交流"};
            adapter = new ArrayAdapter<>(mContext, R.layout.message_spn_item, strs);
        } else {
            String[] strs = new String[]{"首页", "校园网站", "通知消息", "学生作业",
                    "德育评价"};
            adapter = new ArrayAdapter<>(mContext, R.layout.message_spn_item, strs);
        }
        listView.setAdapter(adapter);
        setContentView(view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mContext != null) {
                    // The list position is passed unchanged, so turnToActivity must map indexes in
                    // the same order as the label arrays above.
                    mContext.turnToActivity(position);
                }
                dismiss();
            }
        });
        setContentView(view);
        // A background drawable is set so that the focusable popup can be dismissed by touches
        // outside it and by the back key.
        setBackgroundDrawable(new BitmapDrawable());
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
    }


    public void centerShow(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // Both offsets are converted from dp to pixels: 70 dp up from the bottom edge and 20 dp in
        // from the right edge of the anchor's window.
        int bottom = DensityUtil.dip2px(mContext, 70);
        int right = DensityUtil.dip2px(mContext, 20);
        showAtLocation(v, Gravity.BOTTOM | Gravity.RIGHT, right, bottom);
        setOutsideTouchable(true);
    }
}
