package com.dortefen.wchat.api.bean;

/**
 * A contact (or group) with the relation the logged-in user has to it; filled by the native side.
 */
public class ContactInfo {
    public UserInfo user_info;
    public String remark;
    public int is_star;
    public int is_silent;
    public int is_stick_post;
    public int is_blacked;
    /**
     * set for groups only
     */
    public GroupInfo group_info;
}
