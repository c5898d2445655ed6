package com.prisaria.jyxteacher.widget;

import android.content.Context;

import com.prisaria.jyxteacher.bean.Classes;

import java.util.ArrayList;
import java.util.List;

/**
 * Class picker: an optional "all" row (id "0"), then the classes. getId() is the chosen class id.
 */
public class ClassSelectView extends ListPopup {

    /**
     * grouped shows each grade as a header over its classes; otherwise rows read
     * "GradeName ClassName". The chosen name is "GradeName ClassName" either way.
     */
    public ClassSelectView(Context context, List<Classes.ListEntity> grades, String allLabel, boolean grouped) {
        super(context, gradeRows(grades, allLabel, grouped));
    }

    public ClassSelectView(Context context, ArrayList<Classes.ListEntity.ClassesEntity> classes, String allLabel) {
        super(context, classRows(classes, allLabel));
    }

    private static List<String[]> gradeRows(List<Classes.ListEntity> grades, String allLabel, boolean grouped) {
        List<String[]> rows = rows(allLabel);
        for (Classes.ListEntity grade : grades) {
            if (grouped) {
                rows.add(new String[]{null, grade.getGradeName(), null});
            }
            for (Classes.ListEntity.ClassesEntity entity : grade.getClasses()) {
                String name = grade.getGradeName() + " " + entity.getClassName();
                rows.add(new String[]{entity.getClassId(), grouped ? entity.getClassName() : name, name});
            }
        }
        return rows;
    }

    private static List<String[]> classRows(List<Classes.ListEntity.ClassesEntity> classes, String allLabel) {
        List<String[]> rows = rows(allLabel);
        for (Classes.ListEntity.ClassesEntity entity : classes) {
            rows.add(new String[]{entity.getClassId(), entity.getClassName(), entity.getClassName()});
        }
        return rows;
    }
}
