package com.prisaria.jyxteacher.bean;

/**
 * One entry of the homework filter popup: a label and the filter id sent as IsCorrected.
 */
public class HomeWorkScreening {

    private String name;
    private String id;

    public HomeWorkScreening(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
