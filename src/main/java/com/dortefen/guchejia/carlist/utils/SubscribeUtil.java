/*
 * Turns the user's current filter selections into the JSON parameter string for a car-listing
 * subscription. getSubscribeParams sends each distinct filter item to dealPlist or dealMore by its
 * listtype, and each of those builds one flat map of string fields. Both use getSelectedPathList
 * to follow the chain of selected items down through nested sub-lists. A map that dealPlist nests
 * under "submap" is lifted out and added as its own list element right after its parent, and the
 * whole list is serialized with JsonUtils.listToJson.
 */
package com.dortefen.guchejia.carlist.utils;

import android.text.TextUtils;

import com.dortefen.guchejia.carlist.bean.FilterBean;
import com.dortefen.guchejia.carlist.bean.FilterItemBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 订阅解析的工具类(车源订阅)
 * 
 */
public class SubscribeUtil {

    public SubscribeUtil() {
    	
    }

    /**
     * 根据filterBean获取订阅参数
     * @param filterBean
     * @return
     */
    public static String getSubscribeParams(FilterBean filterBean) {
        // A null bean or a null item list yields an empty string rather than a serialized empty
        // list.
        if (filterBean == null || filterBean.getFilterIiems() == null) {
            return "";
        }

        List<Object> paramList = new ArrayList<Object>();

        ArrayList<FilterItemBean> items = filterBean.getDistinctFilterItems();

        for (FilterItemBean item : items) {
            HashMap<String, Object> itemMap = null;

            // Items whose listtype is neither "plist" nor "more" get no map and are left out of
            // the result.
            if ("plist".equals(item.getListtype())) {
                itemMap = dealPlist(item);
            } else if ("more".equals(item.getListtype())) {
                itemMap = dealMore(item);
            }
            if (itemMap != null && !itemMap.isEmpty()) {
                // Removing "submap" before adding the parent keeps the child from being serialized
                // inside it, and the child is appended next, so the output order is parent then
                // child.
                Object submap = itemMap.remove("submap");
                paramList.add(itemMap);
                if (submap != null) {
                    paramList.add(submap);
                }
            }
        }
        return JsonUtils.listToJson(paramList);
    }

    /**
     * Checkbox items are read from their own selection state: value "1" and the selected text when
     * selected, value "-1" and "不限" otherwise. Any other type follows the selected path through
     * its sub-list and returns null when there is no sub-list.
     */
    private static HashMap<String, Object> dealMore(FilterItemBean item) {
        HashMap<String, Object> itemMap = new HashMap<String, Object>();
        if ("checkbox".equals(item.getType())) {
            itemMap.put("itemname", StringUtils.nvl(item.getText()));
            itemMap.put("paramname", StringUtils.nvl(item.getId()));
            itemMap.put("type", StringUtils.nvl(item.getType()));
            String text = item.getSelectedText();
            itemMap.put("text", StringUtils.nvl((!item.isSelected()) ? "不限" : text));
            itemMap.put("value", item.isSelected() ? "1" : "-1");
            itemMap.put("flag", StringUtils.nvl(item.getListtype()));
            itemMap.put("isselect", String.valueOf(item.isSelected()));
            return itemMap;
        } else {
            if (item.getSubList() == null || item.getSubList().isEmpty()) {
                return null;
            }
            ArrayList<FilterItemBean> selectedList = new ArrayList<FilterItemBean>();
            selectedList = getSelectedPathList(item.getSubList(), selectedList);
            itemMap.put("itemname", StringUtils.nvl(item.getText()));
            itemMap.put("paramname", StringUtils.nvl(item.getId()));
            itemMap.put("flag", StringUtils.nvl(item.getListtype()));
            String value = null;
            String txt = null;
            // Each pass overwrites value, text, type and isselect, so the deepest selected entry
            // wins, except that a "不限" entry after the first stops the loop. For example, the path
            // [brand A, series X] takes series X, while [brand A, 不限] keeps brand A.
            for (int i = 0, minIndex = selectedList.size(); i < minIndex; i++) {
            	FilterItemBean tempItem = selectedList.get(i);
                if ("不限".equals(tempItem.getText()) && i != 0)
                    break;
                // For the "cmcspid" parameter the value comes from getCmcspid instead of getValue.
                value = "cmcspid".equals(item.getId()) ? StringUtils.nvl(tempItem.getCmcspid())
                        : StringUtils.nvl(tempItem.getValue());
                txt = StringUtils.nvl(tempItem.getSelectedText());
                itemMap.put("type", StringUtils.nvl(tempItem.getType()));
                itemMap.put("isselect", String.valueOf(tempItem.isSelected()));
            }
            // Without this fallback, text and value would stay null when nothing below the item is
            // selected.
            if (selectedList.isEmpty()) { // 子项无选中, 摘取当前数据就可以
                value = StringUtils.nvl(item.getValue());
                txt = StringUtils.nvl(item.getSelectedText());
                itemMap.put("type", StringUtils.nvl(item.getType()));
                itemMap.put("isselect", String.valueOf(item.isSelected()));
            }
            itemMap.put("text", txt);
            itemMap.put("value", value);
            return itemMap;
        }
    }

    /**
     * Handles two layouts. With no sub-map, it walks the selected path of the sub-list as dealMore
     * does. With a sub-map, the first selected entry fills the parent fields and a later selected
     * entry becomes a child map under "submap". Returns null only when both the sub-map and the
     * sub-list are absent or empty.
     */
    private static HashMap<String, Object> dealPlist(FilterItemBean item) {
        // plist存在混合(submap)以及单层(sublist)结构两种情况, 分别处理
        if (item.getSubMap() == null || item.getSubMap().isEmpty()) {
            if (item.getSubList() == null || item.getSubList().isEmpty()) {
                return null;
            }
            ArrayList<FilterItemBean> selectedList = new ArrayList<FilterItemBean>();
            selectedList = getSelectedPathList(item.getSubList(), selectedList);
            HashMap<String, Object> itemMap = new HashMap<String, Object>();
            itemMap.put("itemname", StringUtils.nvl(item.getText()));
            itemMap.put("paramname", StringUtils.nvl(item.getId()));
            itemMap.put("flag", StringUtils.nvl(item.getListtype()));
            String value = null;
            String txt = null;
            for (int i = 0, minIndex = selectedList.size(); i < minIndex; i++) {
            	FilterItemBean tempItem = selectedList.get(i);
                if ("不限".equals(tempItem.getText()) && i != 0)
                    break;
                value = "cmcspid".equals(item.getId()) ? StringUtils.nvl(tempItem.getCmcspid())
                        : TextUtils.isEmpty(tempItem.getValue()) ? "-1" : tempItem.getValue();
                txt = StringUtils.nvl(tempItem.getSelectedText());
                itemMap.put("type", StringUtils.nvl(tempItem.getType()));
                itemMap.put("isselect", String.valueOf(tempItem.isSelected()));
            }
            if (selectedList.isEmpty()) { // 子项无选中, 摘取当前数据就可以
                value = TextUtils.isEmpty(item.getValue()) ? "-1" : item.getValue();
                txt = StringUtils.nvl(item.getSelectedText());
                itemMap.put("type", StringUtils.nvl(item.getType()));
                itemMap.put("isselect", String.valueOf(item.isSelected()));
            }
            itemMap.put("text", txt);
            itemMap.put("value", value);
            return itemMap;
        } else {
            // If nothing in the sub-map is selected, the returned map holds only itemname,
            // paramname and flag.
            ArrayList<FilterItemBean> selectedList = new ArrayList<FilterItemBean>();
            selectedList = getSelectedPathList(item.getSubMap(), selectedList);

            HashMap<String, Object> itemMap = new HashMap<String, Object>();
            itemMap.put("itemname", StringUtils.nvl(item.getText()));
            itemMap.put("paramname", StringUtils.nvl(item.getId()));
            itemMap.put("flag", StringUtils.nvl(item.getListtype()));
            FilterItemBean tempItem;
            for (int i = 0, minIndex = selectedList.size(); i < minIndex; i++) {
                tempItem = selectedList.get(i);
                // The first path element describes the parent parameter itself, so it is written
                // into itemMap and skipped for sub-map handling.
                if (i == 0) {
                    itemMap.put("value",
                            "cmcspid".equals(item.getId()) ? StringUtils.nvl(tempItem.getCmcspid()) : TextUtils.isEmpty(tempItem.getValue()) ? "-1" : tempItem.getValue());
                    itemMap.put("text", StringUtils.nvl(tempItem.getSelectedText()));
                    itemMap.put("isselect", String.valueOf(tempItem.isSelected()));
                    itemMap.put("type", StringUtils.nvl(tempItem.getType()));
                    continue;
                }
                // 不限的情况, 不做处理
                if ("不限".equals(tempItem.getText()))
                    continue;
                // The copy keeps the parent's itemname and flag, drops any earlier submap, and the
                // fields below replace the rest. Each later entry overwrites "submap", so only the
                // last one that is not "不限" is kept.
                HashMap<String, Object> subItem = new HashMap<String, Object>(itemMap);
                subItem.remove("submap");
                // The child entry is keyed by the child's own cmcspid rather than by the parent
                // id.
                subItem.put("paramname", StringUtils.nvl(tempItem.getCmcspid()));
                subItem.put("text", StringUtils.nvl(tempItem.getSelectedText()));
                subItem.put("value", StringUtils.nvl(tempItem.getValue()));
                subItem.put("isselect", String.valueOf(tempItem.isSelected()));
                subItem.put("type", StringUtils.nvl(tempItem.getType()));
                itemMap.put("submap", subItem);
            }
            return itemMap;
        }
    }

	/**
	 * Walks one level at a time, takes the first selected item, appends it to result and recurses
	 * into its sub-list. It stops at the first selected item that has no sub-list, or at a level
	 * with nothing selected. For example, [A unselected, B selected with sub-list [C selected]]
	 * gives [B, C]. The same result list is filled and returned.
	 */
	private static ArrayList<FilterItemBean> getSelectedPathList(ArrayList<FilterItemBean> list, ArrayList<FilterItemBean> result) {
        for (FilterItemBean tempItem : list) {
            if (!tempItem.isSelected()) // 有选中不限和无不限的情况，只根据有无选中状态判断
                continue;
            result.add(tempItem);
            if (tempItem.getSubList() != null && !tempItem.getSubList().isEmpty()) {// 此时为混合的型
                return getSelectedPathList(tempItem.getSubList(), result);
            } else { // 列表筛选 到顶层后 不继续深入
                break;
            }
        }
        return result;
    }

}
