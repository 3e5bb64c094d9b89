package com.dortefen.guchejia.cydera.bean;

/**
 * One tag chip of a car list item: its text and its colour string ("#RRGGBB").
 */
public class CarListItemTagBean {

    private String text;
    private String color;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
