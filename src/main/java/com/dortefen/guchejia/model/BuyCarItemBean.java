package com.dortefen.guchejia.model;

import java.io.Serializable;
import java.util.List;

/**
 * One row of the fast-buy lead form (/appapi/sellingClueConfig): its field name, title, type
 * (input, select or radio), whether it must be filled (isFocus 1), the hint of an input and the
 * choices of a select.
 */
public class BuyCarItemBean implements Serializable {
    private String name;
    private String title;
    private String inputType;
    private int isFocus;
    private String placeholder;
    private List<Tag> tags;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInputType() {
        return inputType;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    public int getIsFocus() {
        return isFocus;
    }

    public void setIsFocus(int isFocus) {
        this.isFocus = isFocus;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    /**
     * One choice of a select row.
     */
    public static class Tag implements Serializable {
        public String text;
    }
}
