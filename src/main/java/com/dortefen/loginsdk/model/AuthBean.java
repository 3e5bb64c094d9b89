package com.dortefen.loginsdk.model;

/**
 * 授权登录的返回
 */
public class AuthBean extends PassportCommonBean {
}
