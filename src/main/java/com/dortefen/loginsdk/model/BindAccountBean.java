package com.dortefen.loginsdk.model;

/**
 * 授权页绑定的帐号信息
 */
public class BindAccountBean extends PassportCommonBean {
}
