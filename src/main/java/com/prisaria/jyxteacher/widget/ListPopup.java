package com.prisaria.jyxteacher.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prisaria.jyxteacher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup list of choices behind the class and homework pickers. A row is {id, shown text, name};
 * a row with a null id is a group header and cannot be chosen. Choosing a row keeps its id and
 * name and closes the popup. The id is "0" until a row is chosen.
 */
class ListPopup extends PopupWindow {

    private String mId = "0";
    private String mName;

    ListPopup(Context context, final List<String[]> rows) {
        super(LayoutInflater.from(context).inflate(R.layout.list_popup, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        ListView listView = (ListView) getContentView();
        listView.setAdapter(new ArrayAdapter<String[]>(context, R.layout.list_popup_item, rows) {
            @Override
            public boolean isEnabled(int position) {
                return getItem(position)[0] != null;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) super.getView(position, convertView, parent);
                textView.setText(getItem(position)[1]);
                textView.setTextColor(isEnabled(position) ? 0xFF333333 : 0xFF999999);
                return textView;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mId = rows.get(position)[0];
                mName = rows.get(position)[2];
                dismiss();
            }
        });
    }

    /**
     * New row list, starting with the "all" row (id "0") unless allLabel is null.
     */
    static List<String[]> rows(String allLabel) {
        List<String[]> rows = new ArrayList<String[]>();
        if (allLabel != null) {
            rows.add(new String[]{"0", allLabel, allLabel});
        }
        return rows;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }
}
