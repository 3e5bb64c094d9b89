/*
 * Serializable description of a phone-call action: the number in plain or encrypted form, an
 * encryption flag, its length, and the info id, category id, contact name and title. Fields are
 * set and read through plain accessors with no checks. help returns fixed text that describes the
 * keys of the tel action JSON.
 */
package com.dortefen.guchejia.cardetail.bean;

import java.io.Serializable;

//电话点击
public class TelBean implements Serializable {
    /**
     * A fixed id lets serialized instances still be read after compatible field changes; changing
     * it makes older serialized data unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String jumpAction;
    private String cateId;
    private String content;  //交易用， 要解密
    private String infoId;//信息Id
    private String encryptNum;//解密后的号码
    private String phoneNum;//不加密号码
    private boolean isEncrypt; //是否加密
    private String url;
    private String len;  //号码长度
    private String title; //标题
    /**
     * Primitive long, so it reads 0 when never set.
     */
    private long key;
    private String username;
    private String recomLog;


    public String getJumpAction() {
        return jumpAction;
    }

    public void setJumpAction(String jumpAction) {
        this.jumpAction = jumpAction;
    }

    public String getCateId() {
		return cateId;
	}

	public void setCateId(String cateId) {
		this.cateId = cateId;
	}

	public long getKey() {
        return key;
    }

    public void setKey(long key) {
        this.key = key;
    }

    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }


	public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    
	public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }


    public String getEncryptNum() {
        return encryptNum;
    }

    public void setEncryptNum(String encryptNum) {
        this.encryptNum = encryptNum;
    }

    /**
     * Named getIsEncrypt, so JavaBeans-style introspection sees a property called isEncrypt.
     */
    public boolean getIsEncrypt() {
        return isEncrypt;
    }

    public void setIsEncrypt(boolean isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    public String getLen() {
        return len;
    }
    public void setLen(String len) {
        this.len = len;
    }

    public String getPhoneNum() {
        return phoneNum;
    }
    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getInfoId() {
        return infoId;
    }
    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }

    public void setRecomLog(String recomLog) {
        this.recomLog = recomLog;
    }
    
    public String getRecomLog() {
		return recomLog;
	}


	/**
	 * Reads no fields; it returns the same constant text on every call.
	 */
	public String help(){
        String data = "打电话\n" +
                "{\"action\":\"tel\",\"phonenum\":\"\",\"infoid\":\"\",\"cateid\":\"\",\"username\":\"\",\"len\":\"\",\"isencrypt\":\"\"}\n" +
                "【phonenum】：电话号码\n" +
                "【username】：联系人的名称\n" +
                "【cateid】：详情页对应的cateid\n" +
                "【len】：号码长度\n" +
                "【isencrypt】:是都需要解密，true表示直接使用号码，false表示需要使用aes解密";

        return data;
    }


}
