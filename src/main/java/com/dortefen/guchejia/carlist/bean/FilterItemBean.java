/*
 * Holds one node of the filter tree as FilterItemParser builds it: display text, request value, a
 * selection flag and two child lists, subList and subMap. Parameters are built top-down:
 * getChildFilterParams on a button asks each group in its subList for getFilterParms, and each
 * group joins the values of its selected choices under its own id. Selection lives only in the
 * choices' selected flags, so toggling those is what changes the parameters produced. clone copies
 * this node alone, sharing its children with the original.
 */
package com.dortefen.guchejia.carlist.bean;

import android.text.TextUtils;
import android.util.Pair;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One node of the filter tree: a filter button (price, category, brand, more...), a group under it
 * or a choice. Choices with id "-1" stand for "any" (不限).
 */
public class FilterItemBean implements Serializable, Cloneable {
    private String id;
    private String value;
    private String text;
    private String type;
    private String selectedText;
    /**
     * Read on choices by getFilterParms to decide which values go into the request.
     */
    private boolean selected;
    /**
     * Set by FilterItemParser from "parent", or when that key is absent, from whether subList is
     * non-empty.
     */
    private boolean parent;
    private String filtercate;
    private String cmcspid;
    private String listtype;
    private String action;
    private String selectRange;
    private String unit;
    private String listIcon;
    private String pinyin;
    private String hotTitle;
    private String confirmText;
    private String squareColor;
    private String subItemDes;
    private String filterType;
    private boolean useChildSelected;
    /**
     * Children used for parameter building: a button's groups, or a group's choices; null when the
     * JSON had no "subList".
     */
    private ArrayList<FilterItemBean> subList;
    /**
     * A second child list kept apart from subList; neither parameter method reads it.
     */
    private ArrayList<FilterItemBean> subMap;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSelectedText() {
        return selectedText;
    }

    public void setSelectedText(String selectedText) {
        this.selectedText = selectedText;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isParent() {
        return parent;
    }

    public void setParent(boolean parent) {
        this.parent = parent;
    }

    public String getFiltercate() {
        return filtercate;
    }

    public void setFiltercate(String filtercate) {
        this.filtercate = filtercate;
    }

    public String getCmcspid() {
        return cmcspid;
    }

    public void setCmcspid(String cmcspid) {
        this.cmcspid = cmcspid;
    }

    public String getListtype() {
        return listtype;
    }

    public void setListtype(String listtype) {
        this.listtype = listtype;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getSelectRange() {
        return selectRange;
    }

    public void setSelectRange(String selectRange) {
        this.selectRange = selectRange;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getListIcon() {
        return listIcon;
    }

    public void setListIcon(String listIcon) {
        this.listIcon = listIcon;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getHotTitle() {
        return hotTitle;
    }

    public void setHotTitle(String hotTitle) {
        this.hotTitle = hotTitle;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public String getSquareColor() {
        return squareColor;
    }

    public void setSquareColor(String squareColor) {
        this.squareColor = squareColor;
    }

    public String getSubItemDes() {
        return subItemDes;
    }

    public void setSubItemDes(String subItemDes) {
        this.subItemDes = subItemDes;
    }

    public boolean getUseChildSelected() {
        return useChildSelected;
    }

    public void setUseChildSelected(boolean useChildSelected) {
        this.useChildSelected = useChildSelected;
    }

    public ArrayList<FilterItemBean> getSubList() {
        return subList;
    }

    public void setSubList(ArrayList<FilterItemBean> subList) {
        this.subList = subList;
    }

    public ArrayList<FilterItemBean> getSubMap() {
        return subMap;
    }

    public void setSubMap(ArrayList<FilterItemBean> subMap) {
        this.subMap = subMap;
    }

    public String getFilterType() {
        return filterType;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    /**
     * False for both a null and an empty subMap.
     */
    public boolean isHasSubMap() {
        return subMap != null && subMap.size() > 0;
    }

    /**
     * The request parameters this node's selection stands for: its id with the values of its selected
     * choices joined by ",". Null when nothing but "any" is selected.
     */
    public Pair<String, String>[] getFilterParms() {
        // The id becomes the parameter key, so a node without an id or without choices yields
        // nothing.
        if (subList == null || TextUtils.isEmpty(id)) {
            return null;
        }
        StringBuilder values = new StringBuilder();
        for (FilterItemBean sub : subList) {
            // Example: choices -1 (selected), one with value 10 (selected), one with value 20 (not
            // selected) and one with value 30 (selected) give "10,30"; the selected any choice and
            // choices with empty values are skipped.
            if (sub.isSelected() && !"-1".equals(sub.getId()) && !TextUtils.isEmpty(sub.getValue())) {
                // Commas go only between values, never leading or trailing.
                if (values.length() > 0) {
                    values.append(",");
                }
                values.append(sub.getValue());
            }
        }
        // Nothing selected, only any selected, or only empty values all return null rather than an
        // empty value.
        if (values.length() == 0) {
            return null;
        }
        // Always exactly one pair; a raw array is created because Java cannot create generic
        // arrays directly.
        return new Pair[]{new Pair<>(id, values.toString())};
    }

    /**
     * The parameters of the groups under this node, each group's own getFilterParms.
     */
    public Pair<String, String>[] getChildFilterParams() {
        if (subList == null) {
            return null;
        }
        ArrayList<Pair<String, String>> pairs = new ArrayList<>();
        for (FilterItemBean sub : subList) {
            // Groups with no id, no choices or no real selection return null and add nothing.
            Pair<String, String>[] subParams = sub.getFilterParms();
            if (subParams != null) {
                for (Pair<String, String> p : subParams) {
                    pairs.add(p);
                }
            }
        }
        // Null rather than an empty array when no group contributes, so callers must check for
        // null.
        return pairs.isEmpty() ? null : pairs.toArray(new Pair[pairs.size()]);
    }

    @Override
    public FilterItemBean clone() {
        try {
            // Object.clone copies fields one by one, so subList and subMap are the same list
            // objects as in the original; changing a child's selected flag through the copy
            // changes the original too.
            return (FilterItemBean) super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so super.clone() does not throw here.
            return null;
        }
    }
}
