/*
 * Carries the payload of an action attached to a list entry, the type used for InfoListBean's
 * action and detailAction. It holds ids such as infoID and userID, page and list names, two URL
 * strings, several other String fields, and a raw fastjson JSONObject under infolog. It implements
 * Serializable, so an instance can go through Java serialization, as an Intent extra needs.
 * infolog can travel along because fastjson's JSONObject is Serializable too. Getters and setters
 * only store values, and nothing is converted or validated.
 */
package com.dortefen.guchejia.cydera.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class ListActionContentBean implements Serializable{

    /**
     * Kept as a raw JSONObject rather than a typed bean, so its keys are whatever the source
     * supplied and readers look them up by name.
     */
    private JSONObject infolog;
    /**
     * Stored as text like the other String fields, so comparisons must be string comparisons;
     * nothing here converts it to another type.
     */
    private String backtoroot;
    private String infoID;
    private String showpub;
    private String infoSource;
    private String user_cache;
    private String pre_info;
    /**
     * data_url and charge_url are plain Strings, and no URL parsing or checking happens in this
     * class.
     */
    private String data_url;
    private String sourceKey;
    private String userID;
    private String title;
    private String showsift;
    private String countType;
    private String isfinish;
    private String local_name;
    private String action;
    private String pagetype;
    private String list_name;
    private String charge_url;
    /**
     * A String, unlike infolog, so any structure inside it is not parsed by this class.
     */
    private String recomInfo;

    public String getRecomInfo() {
        return recomInfo;
    }

    public void setRecomInfo(String recomInfo) {
        this.recomInfo = recomInfo;
    }

    public JSONObject  getInfolog() {
        return infolog;
    }

    public void setInfolog(JSONObject  infolog) {
        this.infolog = infolog;
    }

    public String getBacktoroot() {
        return backtoroot;
    }

    public void setBacktoroot(String backtoroot) {
        this.backtoroot = backtoroot;
    }

    public String getInfoID() {
        return infoID;
    }

    public void setInfoID(String infoID) {
        this.infoID = infoID;
    }

    public String getShowpub() {
        return showpub;
    }

    public void setShowpub(String showpub) {
        this.showpub = showpub;
    }

    public String getInfoSource() {
        return infoSource;
    }

    public void setInfoSource(String infoSource) {
        this.infoSource = infoSource;
    }

    public String getUser_cache() {
        return user_cache;
    }

    public void setUser_cache(String user_cache) {
        this.user_cache = user_cache;
    }

    public String getPre_info() {
        return pre_info;
    }

    public void setPre_info(String pre_info) {
        this.pre_info = pre_info;
    }

    public String getData_url() {
        return data_url;
    }

    public void setData_url(String data_url) {
        this.data_url = data_url;
    }

    public String getSourceKey() {
        return sourceKey;
    }

    public void setSourceKey(String sourceKey) {
        this.sourceKey = sourceKey;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShowsift() {
        return showsift;
    }

    public void setShowsift(String showsift) {
        this.showsift = showsift;
    }

    public String getIsfinish() {
        return isfinish;
    }

    public void setIsfinish(String isfinish) {
        this.isfinish = isfinish;
    }

    public String getLocal_name() {
        return local_name;
    }

    public void setLocal_name(String local_name) {
        this.local_name = local_name;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getPagetype() {
        return pagetype;
    }

    public void setPagetype(String pagetype) {
        this.pagetype = pagetype;
    }

    public String getList_name() {
        return list_name;
    }

    public void setList_name(String list_name) {
        this.list_name = list_name;
    }

    public String getCharge_url() {
        return charge_url;
    }

    public void setCharge_url(String charge_url) {
        this.charge_url = charge_url;
    }

    public String getCountType() {
        return countType;
    }

    public void setCountType(String countType) {
        this.countType = countType;
    }

}
