/*
 * Holds one recommendation section: its title, area type and show-log string, the list of
 * InfoListBean entries, and one section-level action. Fields are only stored and returned, and
 * nothing is validated or defaulted.
 */
package com.dortefen.guchejia.cydera.bean;

import java.util.List;

public class CydeRaRecommendBean {

    private String areaType;
    private String showLog;
    private String title;
    private List<InfoListBean> infolist;
    /**
     * Parameterised with RecommendActionContentBean, unlike the ListActionContentBean actions on
     * each infolist entry, so section and entry actions carry different payloads.
     */
    private ActionBean<RecommendActionContentBean> info_action;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAreaType() {
        return areaType;
    }

    public void setAreaType(String areaType) {
        this.areaType = areaType;
    }

    public String getShowLog() {
        return showLog;
    }

    public void setShowLog(String showLog) {
        this.showLog = showLog;
    }

    public List<InfoListBean> getInfolist() {
        return infolist;
    }

    public void setInfolist(List<InfoListBean> infolist) {
        this.infolist = infolist;
    }

    public ActionBean<RecommendActionContentBean> getInfo_action() {
        return info_action;
    }

    public void setInfo_action(ActionBean<RecommendActionContentBean> info_action) {
        this.info_action = info_action;
    }
}
