package com.dortefen.wchat.api.bean;

/**
 * A user or group as the native side fills it; field names are the native side's.
 */
public class UserInfo {
    public String user_id;
    public int user_source;
    public String user_name;
    public String avatar;
    public int gender;
    public String phone;
    public String extra;
    public String name_spell;
    public long update_time;
}
