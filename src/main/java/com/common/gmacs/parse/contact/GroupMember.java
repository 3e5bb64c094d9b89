/*
 * Holds one member of a group as a UserInfo plus group-only fields: a nickname inside the group,
 * its spelling, an authority level and a forbidden flag. Members come in from the SDK member bean
 * through parseFromSDK and go back out as an array through putIntoSDKBatch. Profile fields that
 * bean does not carry are filled later by updateFromContact or checkAndUpdate. isSameGroupMember
 * matches members by id and source, while checkAndUpdate compares and copies every other field.
 */
package com.common.gmacs.parse.contact;

import android.text.TextUtils;

import com.dortefen.wchat.api.bean.GroupInfo;

import java.util.List;

/**
 * 群成员；authority 1群主 2管理员 3成员 4已不在群中
 */
public class GroupMember extends UserInfo {
    protected String groupNickName;
    protected String groupNickNameSpell;
    protected int authority;
    /**
     * Set only by parseFromSDK and checkAndUpdate in this class.
     */
    protected boolean isForbidden;

    public GroupMember(String id, int source) {
        super(id, source);
    }

    public GroupMember(String id, int source, int authority) {
        super(id, source);
        this.authority = authority;
    }

    public String getGroupNickName() {
        return groupNickName;
    }

    public void setGroupNickName(String groupNickName) {
        this.groupNickName = groupNickName;
    }

    public String getGroupNickNameSpell() {
        return groupNickNameSpell;
    }

    public void setGroupNickNameSpell(String groupNickNameSpell) {
        this.groupNickNameSpell = groupNickNameSpell;
    }

    public int getAuthority() {
        return authority;
    }

    public void setAuthority(int authority) {
        this.authority = authority;
    }

    public boolean isForbidden() {
        return isForbidden;
    }

    /**
     * 备注名优先，其次群昵称，最后名字
     */
    @Override
    public String getNameToShow() {
        // The remark name wins even over the group nickname, so a member with remark "Boss" and
        // group nickname "Li" shows as "Boss". The result is never null.
        if (!TextUtils.isEmpty(getRemarkName())) {
            return getRemarkName();
        }
        if (!TextUtils.isEmpty(groupNickName)) {
            return groupNickName;
        }
        return name == null ? "" : name;
    }

    public boolean isSameGroupMember(GroupMember other) {
        // Identity is the pair of id and source. TextUtils.equals treats two null ids as equal.
        return other != null && TextUtils.equals(id, other.id) && source == other.source;
    }

    /**
     * 用other更新自己，有变化时返回true
     */
    public boolean checkAndUpdate(GroupMember other) {
        // A null member gives nothing to merge, and comparing a member with itself could never
        // find a change, so both return false before any field is read.
        if (other == null || other == this) {
            return false;
        }
        // Id and source are neither compared nor copied, so the merge keeps this member's
        // identity.
        boolean changed = !TextUtils.equals(name, other.name) || !TextUtils.equals(avatar, other.avatar)
                || !TextUtils.equals(nameSpell, other.nameSpell)
                || !TextUtils.equals(groupNickName, other.groupNickName)
                || !TextUtils.equals(groupNickNameSpell, other.groupNickNameSpell)
                || authority != other.authority || isForbidden != other.isForbidden
                || !TextUtils.equals(getRemarkName(), other.getRemarkName())
                || !TextUtils.equals(getRemarkSpell(), other.getRemarkSpell());
        if (changed) {
            name = other.name;
            avatar = other.avatar;
            nameSpell = other.nameSpell;
            groupNickName = other.groupNickName;
            groupNickNameSpell = other.groupNickNameSpell;
            authority = other.authority;
            isForbidden = other.isForbidden;
            // The Remark reference itself is taken, so both members then share one Remark object,
            // and a later edit to it shows in both.
            remark = other.remark;
        }
        return changed;
    }

    public void updateFromContact(Contact contact) {
        if (contact == null) {
            return;
        }
        // Only profile fields are copied. Group nickname, authority and forbidden flag stay as
        // they were.
        name = contact.name;
        avatar = contact.avatar;
        nameSpell = contact.nameSpell;
        remark = contact.remark;
    }

    static GroupMember parseFromSDK(GroupInfo.MemberInfo info) {
        // Name, avatar and name spelling are not set here, so until they are filled getNameToShow
        // falls back to the group nickname or an empty string.
        GroupMember member = new GroupMember(info.user_id, info.user_source, info.authority);
        member.groupNickName = info.nick_name;
        member.groupNickNameSpell = info.nick_spell;
        member.isForbidden = info.is_forbidden;
        return member;
    }

    public static GroupInfo.MemberInfo[] putIntoSDKBatch(List<GroupMember> members) {
        if (members == null) {
            // A null list gives an empty array rather than null, so callers can pass the result on
            // directly.
            return new GroupInfo.MemberInfo[0];
        }
        GroupInfo.MemberInfo[] result = new GroupInfo.MemberInfo[members.size()];
        for (int i = 0; i < result.length; i++) {
            GroupMember m = members.get(i);
            // Each entry carries id, source, authority, and the group nickname with its spelling,
            // in list order.
            result[i] = new GroupInfo.MemberInfo(m.id, m.source, m.authority, m.groupNickName, m.groupNickNameSpell);
        }
        return result;
    }
}
