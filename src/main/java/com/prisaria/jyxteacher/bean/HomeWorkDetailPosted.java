/*
 * Holds one student's submitted homework from a service reply: name, photo, posting time, grade
 * and a list of media items, each with an int type and a path. With no annotations, Gson uses the
 * field names as JSON keys.
 */
package com.prisaria.jyxteacher.bean;

import java.util.List;

public class HomeWorkDetailPosted extends ServiceResult {

    private ItemEntity Item;

    public ItemEntity getItem() {
        return Item;
    }

    public void setItem(ItemEntity Item) {
        this.Item = Item;
    }

    public static class ItemEntity {

        private String StudentName;
        /**
         * Typed Object, so Gson stores whatever the JSON holds, a String for a string and a map
         * for an object; check the type before using it.
         */
        private Object StudentPhoto;
        private String PostedTime;
        /**
         * Defaults to 0 when the key is missing.
         */
        private int Grade;

        private List<MediaEntity> Media;

        public String getStudentName() {
            return StudentName;
        }

        public void setStudentName(String StudentName) {
            this.StudentName = StudentName;
        }

        public Object getStudentPhoto() {
            return StudentPhoto;
        }

        public void setStudentPhoto(Object StudentPhoto) {
            this.StudentPhoto = StudentPhoto;
        }

        public String getPostedTime() {
            return PostedTime;
        }

        public void setPostedTime(String PostedTime) {
            this.PostedTime = PostedTime;
        }

        public int getGrade() {
            return Grade;
        }

        public void setGrade(int Grade) {
            this.Grade = Grade;
        }

        public List<MediaEntity> getMedia() {
            return Media;
        }

        public void setMedia(List<MediaEntity> Media) {
            this.Media = Media;
        }

        public static class MediaEntity {
            /**
             * An int code read as given; which number means which media kind is not defined here.
             */
            private int Type;
            private String Path;

            public int getType() {
                return Type;
            }

            public void setType(int Type) {
                this.Type = Type;
            }

            public String getPath() {
                return Path;
            }

            public void setPath(String Path) {
                this.Path = Path;
            }
        }
    }
}
