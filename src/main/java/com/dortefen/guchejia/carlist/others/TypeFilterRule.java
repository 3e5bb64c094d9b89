/*
 * Builds parameters for a filter group that may carry filtercate and cmcspid values instead of a
 * plain id-value pair.
 */
package com.dortefen.guchejia.carlist.others;

import android.text.TextUtils;

import com.dortefen.guchejia.carlist.bean.FilterItemBean;

import java.util.HashMap;

public class TypeFilterRule implements FilterRule {
    @Override
    public HashMap<String, String> generateRule(FilterItemBean group, FilterItemBean item) {
        HashMap<String,String> map = new HashMap<String,String>();
        // Only when neither the group nor the item has a filtercate does it behave like
        // NormalFilterRule.
        if (TextUtils.isEmpty(group.getFiltercate()) && TextUtils.isEmpty(item.getFiltercate())) {
            map.put(group.getId(), TextUtils.isEmpty(item.getValue()) ? "" : item.getValue());
        } else if ("-1".equals(item.getId())){
            map.put("filtercate", "");
            map.put("cmcspid", "");
        } else {
            // cmcspid is left out entirely, not sent empty, when the item has none.
            map.put("filtercate", item.getFiltercate());
            if (!TextUtils.isEmpty(item.getCmcspid())){
                map.put("cmcspid", item.getCmcspid());
            }
        }
        return map;
    }
}
