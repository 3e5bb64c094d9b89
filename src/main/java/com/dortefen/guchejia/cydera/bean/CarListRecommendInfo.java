/*
 * Holds a recommendation block: a content string, a type string and a list of InfoListBean
 * entries, with plain getters and setters and no checks.
 */
package com.dortefen.guchejia.cydera.bean;

import java.util.List;

public class CarListRecommendInfo {

    private String content;
    private String type;
    /**
     * Uses the same InfoListBean type as CydeRaRecommendBean, so entries have one shape in both.
     */
    private List<InfoListBean> infolist;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<InfoListBean> getInfolist() {
        return infolist;
    }

    public void setInfolist(List<InfoListBean> infolist) {
        this.infolist = infolist;
    }

}
