/*
 * Turns a selected filter item within its group into query parameters, as key-value pairs.
 */
package com.dortefen.guchejia.carlist.others;

import com.dortefen.guchejia.carlist.bean.FilterItemBean;

import java.util.HashMap;

public interface FilterRule {
    public HashMap<String,String> generateRule(FilterItemBean group, FilterItemBean item) ;
}
