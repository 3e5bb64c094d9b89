/*
 * Plain mutable record passed to LoginRecordStore; userId must be non-empty for save or remove to
 * act.
 */
package com.dortefen.loginsdk.model;

/**
 * 一次登录的记录：帐号、加密密码和会话
 */
public class LoginRecord {
    public String userId;
    public String accountName;
    public String password;
    public String cachedName;
    public String cachedEmail;
    public String ppu;
    public long timestamp;
}
