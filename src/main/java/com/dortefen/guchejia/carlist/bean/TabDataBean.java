package com.dortefen.guchejia.carlist.bean;

import java.util.HashMap;

/**
 * One tab of a list page: its key and its target settings (use_cache, show_sift, show_thumb, ...).
 */
public class TabDataBean {
    private String tabKey;
    private HashMap<String, String> target = new HashMap<>();

    public String getTabKey() {
        return tabKey;
    }

    public void setTabKey(String tabKey) {
        this.tabKey = tabKey;
    }

    public HashMap<String, String> getTarget() {
        return target;
    }

    public void setTarget(HashMap<String, String> target) {
        this.target = target;
    }
}
