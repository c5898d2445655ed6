package com.prisaria.jyxteacher.bean;

/**
 * Selectable list entry: a shown name, the id it stands for, and whether it is selected.
 */
public class NameBean {

    private String name;
    private String id;
    private boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
