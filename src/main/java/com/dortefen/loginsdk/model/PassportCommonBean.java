/*
 * Base of the passport response types: AuthBean, BindAccountBean, BindResult, RegisterBean and
 * UserInfoBean extend it, and LoginBeanFactory reads its msg, userId, ppu and mobile. It is a
 * mutable holder with one getter and setter per field.
 */
package com.dortefen.loginsdk.model;

/**
 * 通行证接口返回的公共字段：code 为 0 表示成功，其余为错误码，msg 为提示信息。
 */
public class PassportCommonBean implements Bean {

    /**
     * Starts at -1 rather than 0, so a bean whose code was never set does not read as success.
     */
    private int code = -1;
    private String msg;
    /**
     * Login-state ticket that LoginBeanFactory.create copies into LoginSDKBean; RegisterBean
     * exposes it again through getRegisterPpu.
     */
    private String ppu;
    private String userId;
    /**
     * Copied by create into LoginSDKBean.mobile; for a UserInfoBean it also feeds
     * LoginSDKBean.phone.
     */
    private String mobile;
    private String token;
    private String warnkey;
    private String vcodekey;
    private String title;
    private String url;
    private String deviceId;
    /**
     * Plain int defaulting to 0; the setter enforces no range.
     */
    private int isreg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getPpu() {
        return ppu;
    }

    public void setPpu(String ppu) {
        this.ppu = ppu;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getWarnkey() {
        return warnkey;
    }

    public void setWarnkey(String warnkey) {
        this.warnkey = warnkey;
    }

    public String getVcodekey() {
        return vcodekey;
    }

    public void setVcodekey(String vcodekey) {
        this.vcodekey = vcodekey;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getIsreg() {
        return isreg;
    }

    public void setIsreg(int isreg) {
        this.isreg = isreg;
    }
}
