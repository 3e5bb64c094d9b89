/*
 * Represents a group contact that adds group counts, auth type, description and member list from
 * the SDK's group_info to what UserInfo parses. buildGroups keeps only entries whose source is
 * 10000 or more, the complement of Contact.buildContacts.
 */
package com.common.gmacs.parse.contact;

import com.dortefen.wchat.api.bean.ContactInfo;
import com.dortefen.wchat.api.bean.GroupInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组（source不小于10000）
 */
public class Group extends UserInfo {
    /**
     * Starts as an empty list so getMembers is not null when group_info is absent; parseFromSDK
     * replaces the list rather than appending to it.
     */
    public List<GroupMember> members = new ArrayList<>();
    public int currentCount;
    public int maxCount;
    public int authType;
    public String desc;

    public Group(String id, int source) {
        super(id, source);
    }

    public List<GroupMember> getMembers() {
        return members;
    }

    public int getCurrentCount() {
        return currentCount;
    }

    @Override
    public void parseFromSDK(ContactInfo contactInfo) {
        super.parseFromSDK(contactInfo);
        // Without group_info, the earlier member list and counts are left as they were.
        if (contactInfo == null || contactInfo.group_info == null) {
            return;
        }
        GroupInfo info = contactInfo.group_info;
        currentCount = info.current_count;
        maxCount = info.max_count;
        authType = info.auth_type;
        desc = info.desc;
        // A fresh list on each parse means re-parsing never duplicates members; null entries in
        // the SDK list are skipped.
        members = new ArrayList<>();
        if (info.member != null) {
            for (GroupInfo.MemberInfo memberInfo : info.member) {
                if (memberInfo != null) {
                    members.add(GroupMember.parseFromSDK(memberInfo));
                }
            }
        }
    }

    /**
     * 只取群组；输入为null时返回null
     */
    public static List<Group> buildGroups(List<ContactInfo> contactInfos) {
        // Null input returns null, while an empty input returns an empty list, so callers must
        // handle both.
        if (contactInfos == null) {
            return null;
        }
        List<Group> groups = new ArrayList<>();
        for (ContactInfo info : contactInfos) {
            if (info == null || info.user_info == null || info.user_info.user_source < 10000) {
                continue;
            }
            Group group = new Group(info.user_info.user_id, info.user_info.user_source);
            group.parseFromSDK(info);
            groups.add(group);
        }
        return groups;
    }
}
