package com.dortefen.guchejia.model;

import java.io.Serializable;

/**
 * One registration year a model can have (/comm/regdate.json): the year as value and its label.
 */
public class RegTimeBean implements Serializable {
    private String value;
    private String text;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
