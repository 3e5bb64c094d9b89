package com.dortefen.guchejia.model;

import java.io.Serializable;

/**
 * One choice of a single-choice list (truck types and brands): its text, value, and whether it is
 * the chosen one.
 */
public class SinglePickBean implements Serializable {
    private String text;
    private String value;
    private boolean selected;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
