package com.dortefen.guchejia.cydera.bean;

/**
 * One tag of the guarantee tags area with its text, text colour, fill (border_color) and outline
 * (stroke_color) colours.
 */
public class DetailCarTagBean {

    private String text;
    private String text_color;
    private String border_color;
    private String stroke_color;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText_color() {
        return text_color;
    }

    public void setText_color(String text_color) {
        this.text_color = text_color;
    }

    public String getBorder_color() {
        return border_color;
    }

    public void setBorder_color(String border_color) {
        this.border_color = border_color;
    }

    public String getStroke_color() {
        return stroke_color;
    }

    public void setStroke_color(String stroke_color) {
        this.stroke_color = stroke_color;
    }
}
