/*
 * Serializable bean for an app update check, mapping the reply fields to private strings, each
 * with a getter and setter. The up-to-date flag, forced-update flag and version number are all
 * kept as text. A caller therefore compares string values rather than reading booleans or numbers.
 * Code is stored here directly, since the class does not extend BaseResponse.
 */
package com.dortefen.guchejia.net.Response;

import java.io.Serializable;

public class CheckUpdataResponse implements Serializable {

    private String update;   //是否是最新版本
    private String desc;     //APP更新版本内容
    private String downloadURL_android;  //下载地址
    private String andVer;  //下载的版本号
    /**
     * Unlike the other fields, code carries no note on its meaning.
     */
    private String code;
    private String forceUpdate;  //是否需要强制更新

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDownloadURL_android() {
        return downloadURL_android;
    }

    public void setDownloadURL_android(String downloadURL_android) {
        this.downloadURL_android = downloadURL_android;
    }

    public String getAndVer() {
        return andVer;
    }

    public void setAndVer(String andVer) {
        this.andVer = andVer;
    }

    public String getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(String forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
