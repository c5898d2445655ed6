/*
 * Turns homework filters into picker rows. The "all" row comes first only when a label is given,
 * then each filter follows with its name as both shown text and chosen name.
 */
package com.prisaria.jyxteacher.widget;

import android.content.Context;

import com.prisaria.jyxteacher.bean.HomeWorkScreening;

import java.util.ArrayList;
import java.util.List;

/**
 * Homework filter picker: the "all" row (id "0"), then each filter with its own id.
 */
public class HomeWorkSelectView extends ListPopup {

    public HomeWorkSelectView(Context context, ArrayList<HomeWorkScreening> list, String allLabel) {
        super(context, filterRows(list, allLabel));
    }

    /**
     * Static, so the rows exist before the superclass constructor, which needs them, runs.
     */
    private static List<String[]> filterRows(List<HomeWorkScreening> list, String allLabel) {
        List<String[]> rows = rows(allLabel);
        for (HomeWorkScreening screening : list) {
            // A filter whose id is null becomes a greyed header row that cannot be chosen.
            rows.add(new String[]{screening.getId(), screening.getName(), screening.getName()});
        }
        return rows;
    }
}
