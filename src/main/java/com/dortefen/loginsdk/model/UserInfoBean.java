/*
 * Extends the passport fields with profile data and binding flags.
 * LoginBeanFactory.createFromUserInfo reads name, nickName, email, headUrl, sex, mobile,
 * phoneVerified and wechatBound from it; areaCode, userType, passwordSet, mobileLogin, loggedIn,
 * qqBound and mobileBound are held but not read there.
 */
package com.dortefen.loginsdk.model;

/**
 * 用户信息接口返回的用户资料；data 为服务端返回的原始资料，为空表示会话数据丢失。
 */
public class UserInfoBean extends PassportCommonBean {

    /**
     * Held as Object, so callers must cast it; its value must itself be Serializable, or Java
     * serialization of this Bean throws NotSerializableException.
     */
    private Object data;
    private String name;
    private String nickName;
    private String email;
    private String areaCode;
    /**
     * Becomes LoginSDKBean.face.
     */
    private String headUrl;
    private int userType;
    /**
     * -1 means unknown; it is copied unchanged into LoginSDKBean.sex.
     */
    private int sex = -1;
    private boolean phoneVerified;
    private boolean passwordSet;
    private boolean mobileLogin;
    private boolean loggedIn;
    private boolean wechatBound;
    private boolean qqBound;
    private boolean mobileBound;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    /**
     * Same value as getNickName; both read nickName, so changing the field changes both.
     */
    public String getNick() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * Becomes LoginSDKBean.verifiedmobile.
     */
    public boolean isPhoneVerified() {
        return phoneVerified;
    }

    public void setPhoneVerified(boolean phoneVerified) {
        this.phoneVerified = phoneVerified;
    }

    public boolean isPasswordSet() {
        return passwordSet;
    }

    public void setPasswordSet(boolean passwordSet) {
        this.passwordSet = passwordSet;
    }

    public boolean isMobileLogin() {
        return mobileLogin;
    }

    public void setMobileLogin(boolean mobileLogin) {
        this.mobileLogin = mobileLogin;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /**
     * Becomes LoginSDKBean.weixinverified.
     */
    public boolean isWechatBound() {
        return wechatBound;
    }

    public void setWechatBound(boolean wechatBound) {
        this.wechatBound = wechatBound;
    }

    public boolean isQqBound() {
        return qqBound;
    }

    public void setQqBound(boolean qqBound) {
        this.qqBound = qqBound;
    }

    public boolean isMobileBound() {
        return mobileBound;
    }

    public void setMobileBound(boolean mobileBound) {
        this.mobileBound = mobileBound;
    }
}
