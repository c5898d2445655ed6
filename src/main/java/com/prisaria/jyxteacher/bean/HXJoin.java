package com.prisaria.jyxteacher.bean;

/**
 * Chat credentials and group id returned when joining a class's chat group (key "Item").
 */
public class HXJoin extends ServiceResult {
    private ItemEntity Item;

    public ItemEntity getItem() {
        return Item;
    }

    public static class ItemEntity {
        private String Username;
        private String Password;
        private String Groupid;

        public String getUsername() {
            return Username;
        }

        public String getPassword() {
            return Password;
        }

        public String getGroupid() {
            return Groupid;
        }
    }
}
