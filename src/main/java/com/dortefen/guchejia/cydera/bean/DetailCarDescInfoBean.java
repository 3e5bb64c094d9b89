package com.dortefen.guchejia.cydera.bean;

/**
 * The description area of the detail: its title and the description text (HTML).
 */
public class DetailCarDescInfoBean {

    private String title;
    private String text;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
