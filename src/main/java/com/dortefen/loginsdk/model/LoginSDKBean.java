/*
 * LoginBeanFactory fills operate, msg, userId, ppu, mobile, phone, name, nickname, email, face,
 * sex, verifiedmobile and weixinverified. The remaining fields (realName, address, birthday,
 * loginCity, vip, verifyBussiness, verifyEmail, verifyFace, verifyRealName) keep their defaults
 * unless a setter is called.
 */
package com.dortefen.loginsdk.model;

/**
 * 回调给接入方的登录结果：用户身份(userId、PPU)和用户资料。
 * 接入方会把它整体存成 JSON，所以每个字段都有 getter/setter。
 */
public class LoginSDKBean implements Bean {

    /**
     * Copied from Request.getOperate by LoginBeanFactory; stays 0 when no request is given.
     */
    private int operate;
    private String msg;
    private String userId;
    private String ppu;
    private String name;
    private String nickname;
    private String realName;
    /**
     * Set by createFromUserInfo from UserInfoBean.getMobile, the same value that goes into mobile.
     */
    private String phone;
    /**
     * Filled by both create and createFromUserInfo from the response's mobile.
     */
    private String mobile;
    private String email;
    private String address;
    private String birthday;
    /**
     * Avatar address, taken from UserInfoBean.getHeadUrl.
     */
    private String face;
    /**
     * -1 means unset; createFromUserInfo overwrites it with UserInfoBean's sex, which also
     * defaults to -1.
     */
    private int sex = -1;
    /**
     * Defaults to -1 and is not set by LoginBeanFactory.
     */
    private int loginCity = -1;
    private boolean vip;
    private boolean verifyBussiness;
    private boolean verifyEmail;
    private boolean verifyFace;
    /**
     * Taken from UserInfoBean.isPhoneVerified.
     */
    private boolean verifiedmobile;
    private boolean verifyRealName;
    /**
     * Taken from UserInfoBean.isWechatBound.
     */
    private boolean weixinverified;

    /**
     * Accessor names mirror the field spellings, including verifyBussiness, verifiedmobile and
     * weixinverified, so keep each pair in step with its field when editing.
     */
    public int getOperate() { return operate; }
    public void setOperate(int operate) { this.operate = operate; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getPpu() { return ppu; }
    public void setPpu(String ppu) { this.ppu = ppu; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getRealName() { return realName; }
    public void setRealName(String realName) { this.realName = realName; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getBirthday() { return birthday; }
    public void setBirthday(String birthday) { this.birthday = birthday; }
    public String getFace() { return face; }
    public void setFace(String face) { this.face = face; }
    public int getSex() { return sex; }
    public void setSex(int sex) { this.sex = sex; }
    public int getLoginCity() { return loginCity; }
    public void setLoginCity(int loginCity) { this.loginCity = loginCity; }
    public boolean isVip() { return vip; }
    public void setVip(boolean vip) { this.vip = vip; }
    public boolean isVerifyBussiness() { return verifyBussiness; }
    public void setVerifyBussiness(boolean verifyBussiness) { this.verifyBussiness = verifyBussiness; }
    public boolean isVerifyEmail() { return verifyEmail; }
    public void setVerifyEmail(boolean verifyEmail) { this.verifyEmail = verifyEmail; }
    public boolean isVerifyFace() { return verifyFace; }
    public void setVerifyFace(boolean verifyFace) { this.verifyFace = verifyFace; }
    public boolean isVerifiedmobile() { return verifiedmobile; }
    public void setVerifiedmobile(boolean verifiedmobile) { this.verifiedmobile = verifiedmobile; }
    public boolean isVerifyRealName() { return verifyRealName; }
    public void setVerifyRealName(boolean verifyRealName) { this.verifyRealName = verifyRealName; }
    public boolean isWeixinverified() { return weixinverified; }
    public void setWeixinverified(boolean weixinverified) { this.weixinverified = weixinverified; }
}
