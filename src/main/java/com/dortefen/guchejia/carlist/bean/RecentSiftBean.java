/*
 * Holds one recently browsed list as six plain strings behind getters and setters, serializable so
 * the whole object can be written out or passed in a Bundle.
 */
package com.dortefen.guchejia.carlist.bean;

import java.io.Serializable;

/**
 * A recently browsed list: its title, list parameters and filter parameters.
 */
public class RecentSiftBean implements Serializable {
    private String title;
    /**
     * params and filterParams are kept as opaque text; nothing here parses or checks them, and
     * every field stays null until set.
     */
    private String params;
    private String filterParams;
    private String url;
    private String cateName;
    private String metaAction;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getFilterParams() {
        return filterParams;
    }

    public void setFilterParams(String filterParams) {
        this.filterParams = filterParams;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public String getMetaAction() {
        return metaAction;
    }

    public void setMetaAction(String metaAction) {
        this.metaAction = metaAction;
    }
}
