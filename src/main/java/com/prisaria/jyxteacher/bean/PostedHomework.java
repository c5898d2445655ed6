/*
 * Holds one page of a homework's students. Each entry gives the student's name and photo and, if
 * the student submitted, the submission's id and grade. setGrade lets the client record a
 * correction in place, turning a Grade of 0 into a mark without refetching the page.
 */
package com.prisaria.jyxteacher.bean;

import java.util.List;

/**
 * Paged list of a homework's students with their submissions.
 */
public class PostedHomework extends ServiceResult {

    private int PagesCount;
    private List<ListEntity> List;

    public int getPagesCount() {
        return PagesCount;
    }

    public List<ListEntity> getList() {
        return List;
    }

    public static class ListEntity {
        private String StudentName;
        private String StudentPhoto;
        /**
         * Null when the student has not submitted.
         */
        private HomeworkPostedEntity HomeworkPosted;

        public String getStudentName() {
            return StudentName;
        }

        public String getStudentPhoto() {
            return StudentPhoto;
        }

        public HomeworkPostedEntity getHomeworkPosted() {
            return HomeworkPosted;
        }

        /**
         * A submission; Grade 0 means not yet corrected.
         */
        public static class HomeworkPostedEntity {
            /**
             * Id identifies the submission itself, not the student.
             */
            private int Id;
            private int Grade;

            public int getId() {
                return Id;
            }

            public int getGrade() {
                return Grade;
            }

            /**
             * Any non-zero value counts as corrected.
             */
            public void setGrade(int Grade) {
                this.Grade = Grade;
            }
        }
    }
}
