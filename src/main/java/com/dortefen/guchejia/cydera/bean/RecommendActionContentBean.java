/*
 * Carries the payload of a section-level action, the type used for info_action in the
 * recommendation beans. It holds pagetype, action, meta_url, cateid, formatsource, title and
 * list_name, plus a raw fastjson JSONObject of params. It implements Serializable so it can travel
 * by Java serialization, and its getters and setters store values without checks.
 */
package com.dortefen.guchejia.cydera.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class RecommendActionContentBean implements Serializable{

    private String pagetype;
    private String action;
    private String meta_url;
    /**
     * Kept untyped, so whoever handles the action reads its keys by name.
     */
    private JSONObject params;
    private String cateid;
    private String formatsource;
    private String title;
    private String list_name;

    public String getCateid() {
        return cateid;
    }

    public void setCateid(String cateid) {
        this.cateid = cateid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public JSONObject getParams() {
        return params;
    }

    public void setParams(JSONObject params) {
        this.params = params;
    }

    public String getMeta_url() {
        return meta_url;
    }

    public void setMeta_url(String meta_url) {
        this.meta_url = meta_url;
    }

    public String getFormatsource() {
        return formatsource;
    }

    public void setFormatsource(String formatsource) {
        this.formatsource = formatsource;
    }
}
