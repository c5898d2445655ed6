/*
 * Holds one week topic's comments, likes or exposures. isSuccess and getMessage come from
 * ServiceResult, and getList gives the entries, each a plain holder of the strings as sent.
 */
package com.prisaria.jyxteacher.bean;

import java.util.List;

/**
 * Page of comments, likes or exposures posted on one week topic.
 */
public class CommentBean extends ServiceResult {

    private List<ListEntity> List;

    public List<ListEntity> getList() {
        return List;
    }

    public static class ListEntity {
        /**
         * Every field is kept as server text, so times and scores must be parsed before use.
         */
        private String CreatedTime;
        private String Student;
        private String Certify;
        /**
         * Score as text, e.g. "2.00".
         */
        private String Score;
        private String Title;
        /**
         * Comma-separated relative image paths.
         */
        private String Images;

        public String getCreatedTime() {
            return CreatedTime;
        }

        public String getStudent() {
            return Student;
        }

        public String getCertify() {
            return Certify;
        }

        public String getScore() {
            return Score;
        }

        public String getTitle() {
            return Title;
        }

        public String getImages() {
            return Images;
        }
    }
}
