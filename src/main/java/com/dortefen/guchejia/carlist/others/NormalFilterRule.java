/*
 * Default rule: maps the group's id to the item's value, using an empty string when the value is
 * null or empty, so the key is always present in the result.
 */
package com.dortefen.guchejia.carlist.others;

import android.text.TextUtils;

import com.dortefen.guchejia.carlist.bean.FilterItemBean;

import java.util.HashMap;

public class NormalFilterRule implements FilterRule {
    @Override
    public HashMap<String, String> generateRule(FilterItemBean group, FilterItemBean item) {
        HashMap<String,String> map = new HashMap<String,String>();
        map.put(group.getId(), TextUtils.isEmpty(item.getValue())?"" : item.getValue()) ;

        return map;
    }
}
