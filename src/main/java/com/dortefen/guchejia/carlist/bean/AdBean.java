/*
 * A serializable record of an ad's type, picture url and jump target, with plain getters and
 * setters and no other logic.
 */
package com.dortefen.guchejia.carlist.bean;

import com.dortefen.guchejia.carlist.utils.BaseType;

import java.io.Serializable;

/**
 * 广告的对象
 */
public class AdBean implements BaseType, Serializable {

    /**
     * The fixed id lets earlier serialized copies still deserialize as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -8394522605758485090L;

    /**
     * 广告类型
     */
    private String adType;

    /**
     * 广告的图片的url
     */
    private String picUrl;

    /**
     * 跳转的目标地址url
     */
    private String jumpTarget;

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getJumpTarget() {
        return jumpTarget;
    }

    public void setJumpTarget(String jumpTarget) {
        this.jumpTarget = jumpTarget;
    }
}
