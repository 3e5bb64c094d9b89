package com.dortefen.wmda.autobury.model;

/**
 * A value set on a page (its id, type or cate id), keyed by the page object's hash.
 */
public class PageStateEvent {
    private final int pageId;
    private final String value;

    public PageStateEvent(int pageId, String value) {
        this.pageId = pageId;
        this.value = value;
    }

    public int getPageId() {
        return pageId;
    }

    public String getValue() {
        return value;
    }
}
