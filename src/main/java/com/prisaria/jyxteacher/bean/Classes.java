/*
 * Carries one page of classes grouped by grade: page and item totals, then grade entries that each
 * hold classes with an id and a name. Field names serve directly as JSON keys, since only the
 * innermost type has annotations.
 */
package com.prisaria.jyxteacher.bean;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class Classes extends ServiceResult  {

    /**
     * Capitalised field names match the JSON keys that Gson reads by default.
     */
    private int PagesCount;
    private int ItemsCount;
    private List<ListEntity> List;

    public int getPagesCount() {
        return PagesCount;
    }

    public void setPagesCount(int PagesCount) {
        this.PagesCount = PagesCount;
    }

    public int getItemsCount() {
        return ItemsCount;
    }

    public void setItemsCount(int ItemsCount) {
        this.ItemsCount = ItemsCount;
    }

    public List<ListEntity> getList() {
        return List;
    }

    public void setList(List<ListEntity> List) {
        this.List = List;
    }

    public static class ListEntity {
        private String GradeName;
        private List<ClassesEntity> Classes;

        public String getGradeName() {
            return GradeName;
        }

        public void setGradeName(String GradeName) {
            this.GradeName = GradeName;
        }

        public List<ClassesEntity> getClasses() {
            return Classes;
        }

        public void setClasses(List<ClassesEntity> Classes) {
            this.Classes = Classes;
        }

        public static class ClassesEntity implements Serializable {

            @Expose
            private String ClassId;
            @Expose
            private String ClassName;

            public String getClassId() {
                return ClassId;
            }

            public void setClassId(String ClassId) {
                this.ClassId = ClassId;
            }

            public String getClassName() {
                return ClassName;
            }

            public void setClassName(String ClassName) {
                this.ClassName = ClassName;
            }
        }
    }
}
