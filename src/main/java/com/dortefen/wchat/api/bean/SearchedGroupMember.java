package com.dortefen.wchat.api.bean;

/**
 * A group member that matches a search, with the group it is in.
 */
public class SearchedGroupMember {
    public ContactInfo group;
    public String user_name;
    public String nick_name;
    public String remark;
}
