/*
 * Top-level detail result: info is kept as a raw fastjson JSONArray instead of typed beans,
 * alongside a sidDict string and a DetailOtherBean.
 */
package com.dortefen.guchejia.cydera.bean;

import com.alibaba.fastjson.JSONArray;

public class DetailResultBean {

    /**
     * Callers read the elements themselves, because this class does not fix their shape.
     */
    private JSONArray info;
    private String sidDict;
    private DetailOtherBean other;

    public String getSidDict() {
        return sidDict;
    }

    public void setSidDict(String sidDict) {
        this.sidDict = sidDict;
    }

    public JSONArray getInfo() {
        return info;
    }

    public void setInfo(JSONArray info) {
        this.info = info;
    }

    public DetailOtherBean getOther() {
        return other;
    }

    public void setOther(DetailOtherBean other) {
        this.other = other;
    }
}
