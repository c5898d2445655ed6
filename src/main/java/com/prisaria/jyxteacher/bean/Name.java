/*
 * Service reply that carries one string value under the key Item.
 */
package com.prisaria.jyxteacher.bean;

public class Name extends ServiceResult {
    private String Item;
    
    public String getItem() {
        return Item;
    }
    
    public void setItem(String item) {
        Item = item;
    }
}
