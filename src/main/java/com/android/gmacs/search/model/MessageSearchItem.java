/*
 * Represents one matched message, with its plain text as content. In a group talk, title and
 * avatar not set by the caller are looked up lazily in UserInfoCacheLogic as the sender's group
 * member record, keyed by receiver as group and sender as member, and the content gets a "name："
 * prefix. collectGroupMemberToFetch asks for the sender. onGroupMemberInfoChanged writes the
 * fetched member's name and avatar into the item and clears the cached highlighted text.
 */
package com.android.gmacs.search.model;

import android.text.TextUtils;

import com.android.gmacs.chat.format.MessageUtils;
import com.common.gmacs.parse.Pair;
import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.parse.talk.TalkType;
import com.dortefen.wchat.logic.user.UserInfoCacheLogic;

import java.util.HashSet;

public class MessageSearchItem extends SearchItem {
    private Message message;
    private String extraText;
    private String prefix;
    /**
     * Only read by collectGroupMemberToFetch.
     */
    private boolean alwaysShowSender = false;

    public MessageSearchItem(Message message) {
        this.message = message;
        // The message and its content must be non-null.
        content = message.getMsgContent().getPlainText();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getTitle() {
        String displayTitle = super.getTitle();
        if (TextUtils.isEmpty(displayTitle) && isGroup()) {
            GroupMember groupMember = UserInfoCacheLogic.getInstance().getGroupMember(message.mReceiverInfo.mUserId, message.mReceiverInfo.mUserSource, message.mSenderInfo.mUserId, message.mSenderInfo.mUserSource);
            if (groupMember != null) {
                displayTitle = groupMember.getNameToShow();
                // Cached only when found, so a missing member is looked up again on the next call.
                title = displayTitle;
            }
        }
        return displayTitle;
    }

    @Override
    public String getAvatar() {
        String avatarUrl = super.getAvatar();
        if (TextUtils.isEmpty(avatarUrl) && isGroup()) {
            GroupMember groupMember = UserInfoCacheLogic.getInstance().getGroupMember(message.mReceiverInfo.mUserId, message.mReceiverInfo.mUserSource, message.mSenderInfo.mUserId, message.mSenderInfo.mUserSource);
            if (groupMember != null) {
                avatarUrl = groupMember.avatar;
                avatar = avatarUrl;
            }
        }
        return avatarUrl;
    }

    public void setAvatar(String avatarUrl)
    {
        avatar=avatarUrl;
    }

    @Override
    String getPrefix() {
        if (prefix == null) {
            // Uses MessageUtils.isGroupMessage, while getTitle and getAvatar use
            // TalkType.isGroupTalk.
            if (MessageUtils.isGroupMessage(message)) {
                String senderName = null;
                GroupMember groupMember = UserInfoCacheLogic.getInstance().getGroupMember(message.mReceiverInfo.mUserId, message.mReceiverInfo.mUserSource, message.mSenderInfo.mUserId, message.mSenderInfo.mUserSource);
                if (groupMember != null) {
                    senderName = groupMember.getNameToShow();
                }
                // No prefix is stored for an unknown or empty name, so the lookup repeats next
                // time.
                if (!TextUtils.isEmpty(senderName)) {
                    prefix = senderName + "：";
                }
            }
        }
        return prefix;
    }

    public void setAlwaysShowSender(boolean alwaysShowSender) {
        this.alwaysShowSender = alwaysShowSender;
    }

    public String getExtraText() {
        return extraText;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    @Override
    public boolean isGroup() {
        return TalkType.isGroupTalk(message);
    }

    @Override
    public HashSet<com.common.gmacs.parse.Pair> collectGroupMemberToFetch() {
        HashSet<com.common.gmacs.parse.Pair> needCollectMembers = null;
        // alwaysShowSender requests the sender even for messages that are not group messages.
        if (MessageUtils.isGroupMessage(message) || alwaysShowSender) {
            com.common.gmacs.parse.Pair senderPair = new com.common.gmacs.parse.Pair(message.mSenderInfo.mUserId, message.mSenderInfo.mUserSource);
            needCollectMembers = new HashSet<>(1);
            needCollectMembers.add(senderPair);
        }
        return needCollectMembers;
    }


    public Message getMessage() {
        return message;
    }

    @Override
    public void onGroupMemberInfoChanged(GroupMember groupMember) {
        // Overwrites any title or avatar given through the setters; spannedText must be cleared
        // because the prefix is built into it. groupMember must be non-null.
        prefix = groupMember.getNameToShow() + "：";
        title = groupMember.getNameToShow();
        avatar = groupMember.avatar;
        spannedText = null;// 清除缓存
        if (listener != null) {
            listener.onItemChanged(this); // 提示主体内容发生了变化
        }
    }

}
