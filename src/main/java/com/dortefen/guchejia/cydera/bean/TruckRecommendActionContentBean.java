/*
 * Plain data holder for the content of a recommendation action: seven string fields and one
 * fastjson JSONObject, each exposed through a bare getter and setter with no checks or defaults,
 * so any value stays null until it is set. The class is Serializable, so instances can go through
 * Java serialization as long as the stored JSONObject can.
 */
package com.dortefen.guchejia.cydera.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class TruckRecommendActionContentBean implements Serializable {
    private String cateid;
    private String title;
    private String action;
    private String pagetype;
    private String list_name;
    /**
     * Untyped JSON map whose keys are whatever the source data carried; setParams stores the given
     * reference as is, so later changes to that object show through here.
     */
    private JSONObject params;
    private String meta_url;
    private String formatsource;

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
