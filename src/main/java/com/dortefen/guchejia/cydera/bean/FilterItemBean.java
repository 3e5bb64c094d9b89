/*
 * Carries one filter entry as mutable fields with paired getters and setters and no logic of its
 * own. The item keeps its own choice in selected and selectedText, and viewItemList holds nested
 * items as an untyped fastjson JSONArray.
 */
package com.dortefen.guchejia.cydera.bean;

import com.alibaba.fastjson.JSONArray;

/**
 * One item of a filter list (a brand, a value, a "more" condition): its id, text and value, the
 * list it belongs to and whether it is selected; a "more" item holds its own items in viewItemList.
 */
public class FilterItemBean {

    private String id;
    private String text;
    private String value;
    private String cmcspid;
    private String listName;
    /**
     * false until it is set, so a new item starts unselected.
     */
    private boolean selected;
    private String selectedText;
    private String type;
    private String viewItemType;
    /**
     * A raw JSONArray rather than a typed list, so each element must be read or converted before
     * use, for example with toJavaList. It is null when the item has no nested items.
     */
    private JSONArray viewItemList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getCmcspid() {
        return cmcspid;
    }

    public void setCmcspid(String cmcspid) {
        this.cmcspid = cmcspid;
    }

    public String getListName() {
        return listName;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getSelectedText() {
        return selectedText;
    }

    public void setSelectedText(String selectedText) {
        this.selectedText = selectedText;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getViewItemType() {
        return viewItemType;
    }

    public void setViewItemType(String viewItemType) {
        this.viewItemType = viewItemType;
    }

    public JSONArray getViewItemList() {
        return viewItemList;
    }

    public void setViewItemList(JSONArray viewItemList) {
        this.viewItemList = viewItemList;
    }
}
