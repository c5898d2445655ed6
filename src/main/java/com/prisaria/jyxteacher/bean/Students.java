/*
 * Holds the students of one class. Each entry is Serializable and has setters, so the client can
 * fill ClassId after loading and pass students between screens in Intent extras.
 */
package com.prisaria.jyxteacher.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Students of one class.
 */
public class Students extends ServiceResult {

    private List<ListEntity> List;

    public List<ListEntity> getList() {
        return List;
    }

    /**
     * Serializable, so students can travel in Intent extras. ClassId is set on the client only.
     */
    public static class ListEntity implements Serializable {
        private String StudentName;
        private String StudentNumber;
        /**
         * Null until a caller sets it, so code that reads it must allow for entries that were
         * never tagged.
         */
        private String ClassId;

        public String getStudentName() {
            return StudentName;
        }

        public void setStudentName(String StudentName) {
            this.StudentName = StudentName;
        }

        public String getStudentNumber() {
            return StudentNumber;
        }

        public void setStudentNumber(String StudentNumber) {
            this.StudentNumber = StudentNumber;
        }

        public String getClassId() {
            return ClassId;
        }

        public void setClassId(String ClassId) {
            this.ClassId = ClassId;
        }
    }
}
