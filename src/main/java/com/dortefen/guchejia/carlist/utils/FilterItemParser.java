/*
 * Builds a FilterItemBean tree from JSON, copying each known key into the bean and recursing
 * through parseList for "subList" and "subMap" to any depth. Children keep their JSON order.
 */
package com.dortefen.guchejia.carlist.utils;

import android.text.TextUtils;

import com.dortefen.guchejia.carlist.bean.FilterItemBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Parses one filter node and the nodes under it ("subList", "subMap") from its JSON text.
 */
public class FilterItemParser {

    /**
     * Null or empty text gives a blank bean instead of an error; text that is not a JSON object
     * throws JSONException.
     */
    public FilterItemBean parse(String jsonData) throws JSONException {
        if (TextUtils.isEmpty(jsonData)) {
            return new FilterItemBean();
        }
        return parse(new JSONObject(jsonData));
    }

    public FilterItemBean parse(JSONObject json) throws JSONException {
        FilterItemBean bean = new FilterItemBean();
        // optString turns a missing key into an empty string, so these string fields are not null
        // after parsing.
        bean.setId(json.optString("id"));
        bean.setValue(json.optString("value"));
        bean.setText(json.optString("text"));
        bean.setType(json.optString("type"));
        // Without "selectedText" the node's own text is used.
        bean.setSelectedText(json.optString("selectedText", json.optString("text")));
        bean.setSelected(json.optBoolean("selected"));
        bean.setFiltercate(json.optString("filtercate"));
        bean.setCmcspid(json.optString("cmcspid"));
        bean.setListtype(json.optString("listtype"));
        bean.setAction(json.optString("action"));
        bean.setSelectRange(json.optString("selectRange"));
        bean.setUnit(json.optString("unit"));
        bean.setListIcon(json.optString("listIcon"));
        bean.setPinyin(json.optString("pinyin"));
        bean.setHotTitle(json.optString("hotTitle"));
        bean.setConfirmText(json.optString("confirmText"));
        bean.setSquareColor(json.optString("squareColor"));
        bean.setSubItemDes(json.optString("subItemDes"));
        bean.setFilterType(json.optString("filterType"));
        bean.setUseChildSelected(json.optBoolean("useChildSelected"));
        // has() only checks presence; a "subList" that is not an array throws JSONException.
        if (json.has("subList")) {
            bean.setSubList(parseList(json.getJSONArray("subList")));
        }
        if (json.has("subMap")) {
            bean.setSubMap(parseList(json.getJSONArray("subMap")));
        }
        // A node is a parent (opens a further level) when the data says so or it has a sub list.
        bean.setParent(json.optBoolean("parent", bean.getSubList() != null && bean.getSubList().size() > 0));
        return bean;
    }

    private ArrayList<FilterItemBean> parseList(JSONArray array) throws JSONException {
        ArrayList<FilterItemBean> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(parse(array.getJSONObject(i)));
        }
        return list;
    }
}
