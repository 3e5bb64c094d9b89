/*
 * Holds one car entry as used in recommendation and list blocks. It carries text fields such as
 * title, price, runDistance and postDate, ids such as infoID and userID, a list of
 * CarListItemTagBean tags, and two actions typed with ListActionContentBean. Every field, numbers
 * and dates included, is a String, so parsing and formatting are left to callers. Getters and
 * setters only store and return values, with no checks or defaults.
 */
package com.dortefen.guchejia.cydera.bean;

import java.util.List;

public class InfoListBean {

    private String biz;
    private String buyTime;
    private String dataType;
    private String infoID;
    private String infoSource;
    private String miaoshu;
    private String picUrl;
    private String postDate;
    /**
     * price and runDistance are Strings, so no unit, range or numeric check applies here; compare
     * or sort them only after parsing.
     */
    private String price;
    private String runDistance;
    private String sidDict;
    private String title;
    private String userID;
    private String countType;
    /**
     * detailAction and action share the ListActionContentBean payload type but are separate
     * fields, so one may be set without the other.
     */
    private ActionBean<ListActionContentBean> detailAction;
    private ActionBean<ListActionContentBean> action;
    /**
     * Stays null until set, so callers iterating it should check for null as well as for an empty
     * list.
     */
    private List<CarListItemTagBean> carTags;
    /**
     * Kept as an opaque String that this class never reads or splits.
     */
    private String templateDataSur;

    public String getBiz() {
        return biz;
    }

    public void setBiz(String biz) {
        this.biz = biz;
    }

    public String getBuyTime() {
        return buyTime;
    }

    public void setBuyTime(String buyTime) {
        this.buyTime = buyTime;
    }

    public List<CarListItemTagBean> getCarTags() {
        return carTags;
    }

    public void setCarTags(List<CarListItemTagBean> carTags) {
        this.carTags = carTags;
    }

    public String getCountType() {
        return countType;
    }

    public void  setCountType(String countType) {
        this.countType = countType;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public ActionBean<ListActionContentBean> getDetailAction() {
        return detailAction;
    }

    public void setDetailAction(ActionBean<ListActionContentBean> detailAction) {
        this.detailAction = detailAction;
    }

    public ActionBean<ListActionContentBean> getAction() {
        return action;
    }

    public void setAction(ActionBean<ListActionContentBean> action) {
        this.action = action;
    }

    public String getInfoID() {
        return infoID;
    }

    public void setInfoID(String infoID) {
        this.infoID = infoID;
    }

    public String getInfoSource() {
        return infoSource;
    }

    public void setInfoSource(String infoSource) {
        this.infoSource = infoSource;
    }

    public String getMiaoshu() {
        return miaoshu;
    }

    public void setMiaoshu(String miaoshu) {
        this.miaoshu = miaoshu;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPostDate() {
        return postDate;
    }

    public void setPostDate(String postDate) {
        this.postDate = postDate;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRunDistance() {
        return runDistance;
    }

    public void setRunDistance(String runDistance) {
        this.runDistance = runDistance;
    }

    public String getSidDict() {
        return sidDict;
    }

    public void setSidDict(String sidDict) {
        this.sidDict = sidDict;
    }

    public String getTemplateDataSur() {
        return templateDataSur;
    }

    public void setTemplateDataSur(String templateDataSur) {
        this.templateDataSur = templateDataSur;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

}
