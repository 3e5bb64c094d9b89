package com.dortefen.wmda.autobury.model;

/**
 * A page parameter: the page object's hash, its slot (0..8), key and value.
 */
public class PageExtraEvent {
    private final int pageId;
    private final int index;
    private final String key;
    private final String value;

    public PageExtraEvent(int pageId, int index, String key, String value) {
        this.pageId = pageId;
        this.index = index;
        this.key = key;
        this.value = value;
    }

    public int getPageId() {
        return pageId;
    }

    public int getIndex() {
        return index;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
