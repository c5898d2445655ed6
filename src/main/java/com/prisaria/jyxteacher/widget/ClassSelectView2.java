package com.prisaria.jyxteacher.widget;

import android.content.Context;

import com.prisaria.jyxteacher.bean.Classes;

import java.util.ArrayList;
import java.util.List;

/**
 * Class picker used before the group chat; called with a null allLabel, so getId() stays "0"
 * when it closes without a choice.
 */
public class ClassSelectView2 extends ClassSelectView {

    public ClassSelectView2(Context context, List<Classes.ListEntity> grades, String allLabel, boolean grouped) {
        super(context, grades, allLabel, grouped);
    }

    public ClassSelectView2(Context context, ArrayList<Classes.ListEntity.ClassesEntity> classes, String allLabel) {
        super(context, classes, allLabel);
    }
}
