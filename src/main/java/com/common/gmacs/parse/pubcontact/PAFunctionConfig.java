/*
 * Parses a menu JSON string into a two-level menu: top-level titles, a flat list of every
 * second-level title and URL, and a map from each top-level position to the second-level positions
 * it owns. buildPAFunctionConfig rejects empty input and then calls parseFromSDKPAFunctionConfig,
 * which appends into the instance's lists. The index map stays valid only while those lists are
 * not replaced or reordered after parsing.
 */
package com.common.gmacs.parse.pubcontact;

import android.text.TextUtils;
import android.util.SparseArray;


import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PAFunctionConfig implements ParseWrapPAFunctionConfig {
    private String menuData;
    private ArrayList<String> primaryTitle = new ArrayList<>();
    private ArrayList<String> primaryUrl = new ArrayList<>();
    private ArrayList<String> secondaryTitle = new ArrayList<>();
    private ArrayList<String> secondaryUrl = new ArrayList<>();
    /**
     * Key is the top-level item's position. The value lists indices into secondaryTitle and
     * secondaryUrl, or holds just -1 when the item has its own URL instead of a submenu.
     */
    private SparseArray<ArrayList<Integer>> secondaryContentIndex = new SparseArray<>();

    public String getMenuData() {
        return menuData;
    }

    public ArrayList<String> getPrimaryTitle() {
        return primaryTitle;
    }

    public void setPrimaryTitle(ArrayList<String> primaryTitle) {
        this.primaryTitle = primaryTitle;
    }

    public ArrayList<String> getSecondaryTitle() {
        return secondaryTitle;
    }

    public void setSecondaryTitle(ArrayList<String> secondaryTitle) {
        this.secondaryTitle = secondaryTitle;
    }

    public ArrayList<String> getPrimaryUrl() {
        return primaryUrl;
    }

    public void setPrimaryUrl(ArrayList<String> primaryUrl) {
        this.primaryUrl = primaryUrl;
    }

    public ArrayList<String> getSecondaryUrl() {
        return secondaryUrl;
    }

    public void setSecondaryUrl(ArrayList<String> secondaryUrl) {
        this.secondaryUrl = secondaryUrl;
    }

    public SparseArray<ArrayList<Integer>> getSecondaryContentIndex() {
        return secondaryContentIndex;
    }

    public void setSecondaryContentIndex(SparseArray<ArrayList<Integer>> secondaryContentIndex) {
        this.secondaryContentIndex = secondaryContentIndex;
    }

    /**
     * Example:
     * {"menu":[{"title":"A","menu":[{"title":"x","url":"u1"},{"title":"y","url":"u2"}]},{"title":"B","url":"u3"}]}
     * yields primaryTitle [A,B], secondaryTitle [x,y], secondaryUrl [u1,u2], primaryUrl [u3] and
     * index map {0:[0,1], 1:[-1]}. primaryUrl holds only items without submenus, so it does not
     * line up with primaryTitle.
     */
    @Override
    public void parseFromSDKPAFunctionConfig(String menuData) {
        JSONObject objData;
        ArrayList<Integer> secondaryTitleContent;
        try {
            objData = new JSONObject(menuData);
            JSONArray arrData = objData.optJSONArray("menu");
            if (arrData != null) {
                int arrLength = arrData.length();
                for (int iIndex = 0; iIndex < arrLength; iIndex++) {
                    secondaryTitleContent = new ArrayList<>();
                    JSONObject o = (JSONObject) arrData.opt(iIndex);
                    primaryTitle.add(o.optString("title"));
                    JSONArray elementMenu = o.optJSONArray("menu");
                    // An empty nested array still takes this branch, which leaves an empty index
                    // list and adds no primary URL.
                    if (elementMenu != null) {
                        //二级菜单
                        int elementLength = elementMenu.length();
                        for (int jIndex = 0; jIndex < elementLength; jIndex++) {
                            secondaryTitle.add(((JSONObject) elementMenu.opt(jIndex)).optString("title"));
                            secondaryUrl.add(((JSONObject) elementMenu.opt(jIndex)).optString("url"));
                            // Reading size-1 right after the add gives the entry's position in the
                            // flat list, so indices keep counting across different top-level
                            // items.
                            secondaryTitleContent.add(secondaryTitle.size() - 1);
                        }
                    } else {
                        //一级菜单有url的情况
                        primaryUrl.add(o.optString("url"));
                        secondaryTitleContent.add(-1);
                    }
                    secondaryContentIndex.put(iIndex, secondaryTitleContent);
                }
            }
            // Set only after a successful parse. On JSONException the lists may keep entries added
            // before the failure, while menuData stays unchanged.
            this.menuData = menuData;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static PAFunctionConfig buildPAFunctionConfig(String menuData) {
        // Null or empty input gives null; any other string yields an instance, even when it is not
        // valid JSON.
        if (TextUtils.isEmpty(menuData)) {
            return null;
        }
        PAFunctionConfig paFunctionConfig = new PAFunctionConfig();
        paFunctionConfig.parseFromSDKPAFunctionConfig(menuData);
        return paFunctionConfig;
    }
}
