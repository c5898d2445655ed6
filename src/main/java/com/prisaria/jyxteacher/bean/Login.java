package com.prisaria.jyxteacher.bean;

/**
 * Login reply: the token is the Message, the user's data is the Item.
 */
public class Login extends ServiceResult {

    private ItemEntity Item;

    public ItemEntity getItem() {
        return Item;
    }

    public static class ItemEntity {
        /**
         * Anything but 1 is stored as pref ROLE true.
         */
        private int Level;
        /**
         * 0 hides the online chat entry.
         */
        private int Isdisplay;
        private String Name;
        private String Classlist;
        /**
         * Photo URL.
         */
        private String Photo;

        public int getLevel() {
            return Level;
        }

        public int getIsdisplay() {
            return Isdisplay;
        }

        public String getName() {
            return Name;
        }

        public String getClasslist() {
            return Classlist;
        }

        public String getPhoto() {
            return Photo;
        }
    }
}
