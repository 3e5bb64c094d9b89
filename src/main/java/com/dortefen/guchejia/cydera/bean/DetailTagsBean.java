/*
 * Groups a guarantee area's title, its colour string and its list of DetailCarTagBean tags.
 */
package com.dortefen.guchejia.cydera.bean;

import java.util.List;

/**
 * The guarantee tags area: a coloured title and its tags.
 */
public class DetailTagsBean {

    private String title;
    private String title_color;
    /**
     * Null until setTags is called, so readers must check it before iterating.
     */
    private List<DetailCarTagBean> tags;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle_color() {
        return title_color;
    }

    public void setTitle_color(String title_color) {
        this.title_color = title_color;
    }

    public List<DetailCarTagBean> getTags() {
        return tags;
    }

    public void setTags(List<DetailCarTagBean> tags) {
        this.tags = tags;
    }
}
