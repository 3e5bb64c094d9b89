/*
 * Extends the common passport response with two string fields, status and account; status is text,
 * separate from the inherited integer code, and has no default.
 */
package com.dortefen.loginsdk.model;

/**
 * 第三方帐号绑定/换绑的结果：status "0" 为成功，account 为绑定的帐号
 */
public class BindResult extends PassportCommonBean {

    private String status;
    private String account;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
