/*
 * Turns a JSON response into a FilterBean whose single-filter list holds one FilterItemBean per
 * entry of the "pList" array, each entry parsed by FilterItemParser. Null or empty input returns a
 * FilterBean without any list set, while input with no "pList" gets an empty list.
 */
package com.dortefen.guchejia.carlist.utils;

import android.text.TextUtils;

import com.dortefen.guchejia.carlist.bean.FilterBean;
import com.dortefen.guchejia.carlist.bean.FilterItemBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 *  解析单切换过滤条件请求后的返回值
 *
 */
public class SingleFilterParser {

    public FilterBean parse(String jsonData) throws JSONException {

        FilterBean filterBean = new FilterBean();

        if (TextUtils.isEmpty(jsonData))
            return filterBean;

        // Text that is not a JSON object throws JSONException to the caller.
        JSONObject json = new JSONObject(jsonData);
        ArrayList<FilterItemBean> singleFilterItemList = new ArrayList<>();

        if (json.has("pList")) {
            JSONArray jsonArray = json.getJSONArray("pList");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // getString returns an object element as its JSON text, which FilterItemParser
                    // then parses again.
                    String data = jsonArray.getString(i);
                    FilterItemBean filterItemBean = new FilterItemParser().parse(data);
                    singleFilterItemList.add(filterItemBean);
                }
            }
        }

        filterBean.setSingleFilter(singleFilterItemList);

        return filterBean;
    }
}
