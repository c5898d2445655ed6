package com.prisaria.jyxteacher.bean;

/**
 * Login reply: the token is the Message, the user's data is the Item.
 */
public class Login extends ServiceResult {

    private ItemEntity Item;

    public ItemEntity getItem() {
        return Item;
    }

    public void setItem(ItemEntity Item) {
        this.Item = Item;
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

        public void setLevel(int Level) {
            this.Level = Level;
        }

        public int getIsdisplay() {
            return Isdisplay;
        }

        public void setIsdisplay(int Isdisplay) {
            this.Isdisplay = Isdisplay;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getClasslist() {
            return Classlist;
        }

        public void setClasslist(String Classlist) {
            this.Classlist = Classlist;
        }

        public String getPhoto() {
            return Photo;
        }

        public void setPhoto(String Photo) {
            this.Photo = Photo;
        }
    }
}
