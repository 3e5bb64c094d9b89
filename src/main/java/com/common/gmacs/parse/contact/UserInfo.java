/*
 * Keeps the identity (id and source) fixed at construction, with the profile, remark and flags as
 * mutable fields that parseFromSDK fills from the SDK's ContactInfo. getNameToShow and
 * getSpellToCompare build display and sort keys from the remark first and the name second.
 * PinyinComparator sorts by the spelling key, and GroupMember overrides the display name.
 */
package com.common.gmacs.parse.contact;

import android.text.TextUtils;

import com.dortefen.wchat.api.bean.ContactInfo;

/**
 * 用户（联系人、群组、群成员）信息的公共部分
 */
public abstract class UserInfo {
    protected String id;
    protected int source;
    public String name;
    public String avatar;
    public String nameSpell;
    public String extra;
    /**
     * Starts non-null, but setRemark may store null, which is why the remark getters check for it.
     */
    public Remark remark = new Remark();
    protected boolean isSilent;
    protected boolean isStickPost;
    public long updateTime;

    public UserInfo(String id, int source) {
        this.id = id;
        this.source = source;
    }

    public String getId() {
        return id;
    }

    public int getSource() {
        return source;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNameSpell() {
        return nameSpell;
    }

    public boolean isSilent() {
        return isSilent;
    }

    public boolean isStickPost() {
        return isStickPost;
    }

    public String getRemarkName() {
        return remark == null ? null : remark.remark_name;
    }

    public String getRemarkSpell() {
        return remark == null ? null : remark.remark_spell;
    }

    public void setRemark(Remark remark) {
        this.remark = remark;
    }

    /**
     * 有备注名时显示备注名，否则显示名字
     */
    public String getNameToShow() {
        String remarkName = getRemarkName();
        if (!TextUtils.isEmpty(remarkName)) {
            return remarkName;
        }
        return name == null ? "" : name;
    }

    /**
     * 排序用的拼音：备注名的拼音，否则名字的拼音，都没有时用显示名
     */
    public String getSpellToCompare() {
        if (!TextUtils.isEmpty(getRemarkName())) {
            // A remark name without its own spelling is used as is. For example, remark "Xiao Li"
            // with an empty spelling sorts by "Xiao Li".
            return !TextUtils.isEmpty(getRemarkSpell()) ? getRemarkSpell() : getRemarkName();
        }
        if (!TextUtils.isEmpty(nameSpell)) {
            return nameSpell;
        }
        // With UserInfo's and GroupMember's getNameToShow this result is never null, which
        // PinyinComparator depends on when it reads the first character.
        return getNameToShow();
    }

    public void parseFromSDK(ContactInfo contactInfo) {
        if (contactInfo == null) {
            return;
        }
        // Without user_info, the name, avatar, spelling, extra and update time keep their previous
        // values.
        if (contactInfo.user_info != null) {
            name = contactInfo.user_info.user_name;
            avatar = contactInfo.user_info.avatar;
            nameSpell = contactInfo.user_info.name_spell;
            extra = contactInfo.user_info.extra;
            updateTime = contactInfo.user_info.update_time;
        }
        // A fresh Remark replaces the old one on every call, so a missing or empty remark string
        // clears the remark instead of keeping the last one.
        remark = new Remark();
        remark.parseFromJsonString(contactInfo.remark);
        // Only the value 1 sets these flags. Any other value clears them.
        isSilent = contactInfo.is_silent == 1;
        isStickPost = contactInfo.is_stick_post == 1;
    }
}
