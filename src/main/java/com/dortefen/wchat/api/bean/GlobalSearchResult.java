package com.dortefen.wchat.api.bean;

/**
 * Result of a global search over contacts, groups, group members and messages.
 */
public class GlobalSearchResult {
    public SearchedGroupMember[] groupmembers = new SearchedGroupMember[0];
    public ContactInfo[] groups = new ContactInfo[0];
    public ContactInfo[] users = new ContactInfo[0];
    public GlobalSearchedMsgs[] searched_msgs = new GlobalSearchedMsgs[0];
}
