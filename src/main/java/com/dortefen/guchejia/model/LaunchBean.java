package com.dortefen.guchejia.model;

/**
 * The splash ad of /appapi/getAppStartImg, cached under "launch_bean": code 100 when there is an
 * ad, its picture, the page a tap opens, and its expiry ("yyyy-MM-dd HH:mm:ss").
 */
public class LaunchBean {
    private int code;
    private String picUrl;
    private String picDirUrl;
    private String expire;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPicDirUrl() {
        return picDirUrl;
    }

    public void setPicDirUrl(String picDirUrl) {
        this.picDirUrl = picDirUrl;
    }

    public String getExpire() {
        return expire;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }
}
