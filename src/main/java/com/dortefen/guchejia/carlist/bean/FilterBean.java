/*
 * Holds a list result's filter bar as parsed data: the ordered filter items, single nodes for the
 * bar's first three places, the "more" drawer, the sort, the local filter and a list of single
 * filters. Most members are plain getters and setters. getDistinctFilterItems combines them,
 * giving each node once in a fixed order. The superclass is not Serializable, so under Java
 * serialization its json, status and msg fields are not written and come back null.
 */
package com.dortefen.guchejia.carlist.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The filter bar of a list result ("getFilterInfo"): the filter buttons in order, the ones the bar
 * shows in its first three places, the "more" drawer, the sort and the local (area) filter.
 */
public class FilterBean extends AbstractModleBean implements Serializable {
    private String filterType;
    private String type;
    private String showKey;
    /**
     * Starts empty, but setFilterIiems can set it to null, a case getDistinctFilterItems allows
     * for.
     */
    private ArrayList<FilterItemBean> filterItems = new ArrayList<>();
    /**
     * The nodes for the bar's first three places are set apart from filterItems, and
     * getDistinctFilterItems does not read them.
     */
    private FilterItemBean oneFilterItemBean;
    private FilterItemBean twoFilterItemBean;
    private FilterItemBean threeFilterItemBean;
    private FilterItemBean localFilterItemBean;
    private FilterItemBean sortBeans;
    private FilterItemBean moreBeans;
    /**
     * Has no initial value, so it is null until set, unlike filterItems.
     */
    private ArrayList<FilterItemBean> singleFilter;

    public String getFilterType() {
        return filterType;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getShowKey() {
        return showKey;
    }

    public void setShowKey(String showKey) {
        this.showKey = showKey;
    }

    public ArrayList<FilterItemBean> getFilterIiems() {
        return filterItems;
    }

    public void setFilterIiems(ArrayList<FilterItemBean> filterItems) {
        this.filterItems = filterItems;
    }

    /**
     * Every filter node once: the listed ones, then more, sort and local when not among them.
     */
    public ArrayList<FilterItemBean> getDistinctFilterItems() {
        // contains compares with FilterItemBean.equals, which is identity unless that class
        // overrides it.
        ArrayList<FilterItemBean> items = new ArrayList<>();
        if (filterItems != null) {
            for (FilterItemBean item : filterItems) {
                // Null entries are skipped, and a node listed twice stays at its first place.
                if (item != null && !items.contains(item)) {
                    items.add(item);
                }
            }
        }
        // Appended after the listed items in the order more, sort, local. Items [A, B] with more
        // M, sort B and local null give [A, B, M].
        for (FilterItemBean item : new FilterItemBean[]{moreBeans, sortBeans, localFilterItemBean}) {
            if (item != null && !items.contains(item)) {
                items.add(item);
            }
        }
        // A new list on each call, holding each node at most once and no nulls.
        return items;
    }

    public FilterItemBean getOneFilterItemBean() {
        return oneFilterItemBean;
    }

    public void setOneFilterItemBean(FilterItemBean oneFilterItemBean) {
        this.oneFilterItemBean = oneFilterItemBean;
    }

    public FilterItemBean getTwoFilterItemBean() {
        return twoFilterItemBean;
    }

    public void setTwoFilterItemBean(FilterItemBean twoFilterItemBean) {
        this.twoFilterItemBean = twoFilterItemBean;
    }

    public FilterItemBean getThreeFilterItemBean() {
        return threeFilterItemBean;
    }

    public void setThreeFilterItemBean(FilterItemBean threeFilterItemBean) {
        this.threeFilterItemBean = threeFilterItemBean;
    }

    public FilterItemBean getLocalFilterItemBean() {
        return localFilterItemBean;
    }

    public void setLocalFilterItemBean(FilterItemBean localFilterItemBean) {
        this.localFilterItemBean = localFilterItemBean;
    }

    public FilterItemBean getSortBeans() {
        return sortBeans;
    }

    public void setSortBeans(FilterItemBean sortBeans) {
        this.sortBeans = sortBeans;
    }

    public FilterItemBean getMoreBeans() {
        return moreBeans;
    }

    public void setMoreBeans(FilterItemBean moreBeans) {
        this.moreBeans = moreBeans;
    }

    public ArrayList<FilterItemBean> getSingleFilter() {
        return singleFilter;
    }

    public void setSingleFilter(ArrayList<FilterItemBean> singleFilter) {
        this.singleFilter = singleFilter;
    }
}
