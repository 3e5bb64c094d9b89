package com.dortefen.guchejia.cydera.bean;

/**
 * One item of the detail's car info area: a title and its content.
 */
public class DetailCarBasicInfoBean {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
