package com.dortefen.guchejia.cydera.bean;

/**
 * One city of the city lists.
 */
public class CityItemBean {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
