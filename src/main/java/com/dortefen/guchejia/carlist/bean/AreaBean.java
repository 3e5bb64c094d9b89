package com.dortefen.guchejia.carlist.bean;

import java.io.Serializable;

/**
 * An area (district or subway line) a list can be narrowed to.
 */
public class AreaBean implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
