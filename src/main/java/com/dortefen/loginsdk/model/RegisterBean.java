/*
 * getRegisterPpu simply returns the inherited ppu; no separate field is stored.
 */
package com.dortefen.loginsdk.model;

/**
 * 注册接口的返回，注册成功后服务端直接下发登录态 PPU
 */
public class RegisterBean extends PassportCommonBean {

    public String getRegisterPpu() {
        return getPpu();
    }
}
