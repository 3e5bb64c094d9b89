/*
 * Turns the filter bar JSON into a FilterBean, handing every filter object to one shared
 * FilterItemParser so each comes back as a full node tree.
 */
package com.dortefen.guchejia.carlist.utils;

import android.text.TextUtils;

import com.dortefen.guchejia.carlist.bean.FilterBean;
import com.dortefen.guchejia.carlist.bean.FilterItemBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Parses the filter bar ("getFilterInfo"): "filterItems" in bar order (the first three take the
 * bar's first three places), "more", "sort" and "local".
 */
public class FilterParser {
    private final FilterItemParser mItemParser = new FilterItemParser();

    public FilterBean parse(String jsonData) throws JSONException {
        FilterBean filterBean = new FilterBean();
        // Null or empty text gives a FilterBean with nothing set, not even an empty item list.
        if (TextUtils.isEmpty(jsonData)) {
            return filterBean;
        }
        JSONObject json = new JSONObject(jsonData);
        filterBean.setFilterType(json.optString("filterType"));
        filterBean.setType(json.optString("type"));
        filterBean.setShowKey(json.optString("showKey"));
        ArrayList<FilterItemBean> items = new ArrayList<>();
        // A missing or non-array "filterItems" leaves the list empty but still set.
        JSONArray array = json.optJSONArray("filterItems");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                items.add(mItemParser.parse(array.getJSONObject(i)));
            }
        }
        filterBean.setFilterIiems(items);
        // With fewer than three items the later slots stay unset; with more, the extras are
        // reachable only through the full list.
        if (items.size() > 0) filterBean.setOneFilterItemBean(items.get(0));
        if (items.size() > 1) filterBean.setTwoFilterItemBean(items.get(1));
        if (items.size() > 2) filterBean.setThreeFilterItemBean(items.get(2));
        // These keys must hold JSON objects when present; anything else throws JSONException.
        if (json.has("more")) filterBean.setMoreBeans(mItemParser.parse(json.getJSONObject("more")));
        if (json.has("sort")) filterBean.setSortBeans(mItemParser.parse(json.getJSONObject("sort")));
        if (json.has("local")) filterBean.setLocalFilterItemBean(mItemParser.parse(json.getJSONObject("local")));
        return filterBean;
    }
}
