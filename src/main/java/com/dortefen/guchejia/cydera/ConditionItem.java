/*
 * Read-only accessors for a filter condition's view name, item id, item type, item JSONArray and
 * list name.
 */
package com.dortefen.guchejia.cydera;

import com.alibaba.fastjson.JSONArray;

public interface ConditionItem {
     String getViewName();

     String getViewItemId();

     String getViewItemType();

     JSONArray getViewItemList();

     String getListName();
}
