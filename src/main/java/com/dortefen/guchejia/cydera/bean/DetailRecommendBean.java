package com.dortefen.guchejia.cydera.bean;

import java.util.List;

/**
 * 推荐车源部分
 */

public class DetailRecommendBean {

    /**
     * Has the same fields as CydeRaRecommendBean but is a separate class, so a change to one
     * does not reach the other. info_action carries RecommendActionContentBean, while the actions
     * on each infolist entry carry ListActionContentBean.
     */
    private String areaType;
    private String showLog;
    private ActionBean<RecommendActionContentBean> info_action;
    private String title;
    private List<InfoListBean> infolist;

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
