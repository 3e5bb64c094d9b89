/*
 * Holds a response code, a TelBean action and an AuthCodeBean with security check results, exposed
 * through plain getters and setters.
 */
package com.dortefen.guchejia.cardetail.bean;

import com.dortefen.guchejia.carlist.utils.BaseType;

public class DGetTelBean implements BaseType{
    private int code;
    private TelBean action;
    private AuthCodeBean authCodeBean;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public TelBean getAction() {
        return action;
    }

    public void setAction(TelBean action) {
        this.action = action;
    }

    public AuthCodeBean getAuthCodeBean() {
        return authCodeBean;
    }

    public void setAuthCodeBean(AuthCodeBean authCodeBean) {
        this.authCodeBean = authCodeBean;
    }

    /**
     * Static nested class whose three strings are public fields, read and written directly with no
     * accessors.
     */
    public static class AuthCodeBean {
        //安全校验返回信息 开始
        public String ct;
        public String status;
        public String responseid;
        //安全校验返回信息 结束
    }
}
