/*
 * Converts one global search response into app-level lists of matching group members, groups,
 * contacts and message results, and records the searched keyword. All the work happens in the
 * constructor. It requires every response list to be non-null, since each is iterated directly.
 * Afterwards all four lists are non-null, which toString relies on.
 */
package com.common.gmacs.parse.search;

import android.text.TextUtils;

import com.common.gmacs.core.ClientManager;
import com.common.gmacs.parse.contact.Contact;
import com.common.gmacs.parse.contact.Group;
import com.common.gmacs.utils.PinyinComparator;
import com.dortefen.wchat.api.bean.ContactInfo;
import com.dortefen.wchat.api.bean.GlobalSearchResult;
import com.dortefen.wchat.api.bean.GlobalSearchedMsgs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 全局搜索结果
 */

public class SearchResult {
    public List<SearchedGroupMember> searchedGroupMembers = new ArrayList<>();//群成员搜索结果
    public List<Group> groups; //群组搜索结果
    public List<Contact> contacts; //联系人搜索结果
    public List<SearchedMessageList> searchedTalks; //消息搜索结果

    public String keyword;

    public SearchResult(String keyword, GlobalSearchResult globalSearchResult) {
        //群成员
        SearchedGroupMember searchedGroupMember;
        for (com.dortefen.wchat.api.bean.SearchedGroupMember sdkSearchedGroupMember : globalSearchResult.groupmembers) {
            searchedGroupMember = new SearchedGroupMember();
            searchedGroupMember.group = new Group(sdkSearchedGroupMember.group.user_info.user_id, sdkSearchedGroupMember.group.user_info.user_source);
            searchedGroupMember.group.parseFromSDK(sdkSearchedGroupMember.group);
            searchedGroupMember.userName = sdkSearchedGroupMember.user_name;
            searchedGroupMember.groupNickName = sdkSearchedGroupMember.nick_name;
            searchedGroupMember.remark.parseFromJsonString(sdkSearchedGroupMember.remark);
            searchedGroupMembers.add(searchedGroupMember);
        }
        //群组
        groups = new ArrayList<>();
        Group group;
        for (ContactInfo contactInfo : globalSearchResult.groups) {
            group = new Group(contactInfo.user_info.user_id, contactInfo.user_info.user_source);
            group.parseFromSDK(contactInfo);
            groups.add(group);
        }
        //联系人
        contacts = new ArrayList<>();
        Contact contact;
        boolean hasSelf = false;
        boolean hasSystem = false;
        // Only the first entry matching the current user and the first with id SYSTEM_FRIEND and
        // source 1999 are dropped. Once a flag is set its check is skipped, so a repeat of either
        // entry would be kept.
        for (ContactInfo contactInfo : globalSearchResult.users) {
            if (!hasSelf && ClientManager.getInstance().isSelf(contactInfo.user_info.user_id, contactInfo.user_info.user_source)) {
                hasSelf = true;
                continue;
            }
            if (!hasSystem && TextUtils.equals(contactInfo.user_info.user_id, "SYSTEM_FRIEND") && contactInfo.user_info.user_source == 1999) {
                hasSystem = true;
                continue;
            }
            contact = new Contact(contactInfo.user_info.user_id, contactInfo.user_info.user_source);
            contact.parseFromSDK(contactInfo);
            contacts.add(contact);
        }
        // Contacts are reordered with PinyinComparator, while groups, members and messages keep
        // the response order.
        if (contacts.size() > 1) {
            Collections.sort(contacts, new PinyinComparator());
        }
        //消息
        searchedTalks = new ArrayList<>();
        // Each message group becomes a SearchedMessageList, whose talk is null when the response
        // carries none.
        for (GlobalSearchedMsgs globalSearchedTalk : globalSearchResult.searched_msgs) {
            searchedTalks.add(new SearchedMessageList(globalSearchedTalk));
        }
        //关键字
        this.keyword = keyword;
    }

    @Override
    public String toString() {
        return "SearchResult{" +
                "searchedGroupMembers=" + searchedGroupMembers.size() +
                ", groups=" + groups.size() +
                ", contacts=" + contacts.size() +
                ", searchedTalks=" + searchedTalks.size() +
                ", keyword='" + keyword + '\'' +
                '}';
    }
}
