/*
 * Represents one conversation whose messages matched a search. Its content is the text of the
 * single matched message when there is one, otherwise a count of matches; title and avatar come
 * from the other party of the talk. For group talks without a name or avatar, the title falls back
 * to up to 12 member names and the avatar grid to up to 4 member avatars from UserInfoCacheLogic.
 * collectGroupMemberToFetch requests those members, and a member update resets the derived values
 * and notifies the listener.
 */
package com.android.gmacs.search.model;

import android.graphics.Paint;
import android.text.TextUtils;

import com.android.gmacs.R;
import com.android.gmacs.conversation.item.TalkItemHelper;
import com.android.gmacs.widget.NetworkImageView;
import com.common.gmacs.parse.Pair;
import com.common.gmacs.parse.contact.Group;
import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.search.SearchedMessageList;
import com.common.gmacs.parse.talk.Talk;
import com.common.gmacs.parse.talk.TalkType;
import com.common.gmacs.utils.GmacsEnvi;
import com.dortefen.wchat.logic.user.UserInfoCacheLogic;

import java.util.HashSet;
import java.util.List;

public class MessageListSearchItem extends SearchItem {
    private SearchedMessageList messageList;
    private MessageSearchItem messageItem;
    private long[] messageLocalIds;
    private String talkName;

    public MessageListSearchItem(SearchedMessageList messageList) {
        this.messageList = messageList;
        messageLocalIds = messageList.getMessageLocalIds();
        // A single message takes priority over the count; with neither, content stays null.
        if (messageList.getMessage() != null) {
            messageItem = new MessageSearchItem(messageList.getMessage());
            content = messageItem.getContent();
        } else if (messageLocalIds != null && messageLocalIds.length > 0) {
            // For example 3 local ids pass "3" into the count string resource.
            content = GmacsEnvi.appContext.getString(R.string.wchat_search_history_count, String.valueOf(messageLocalIds.length));
        }

        Talk talk = messageList.getTalk();
        // Without a talk or its user info, avatar and talkName stay null and getTitle returns
        // null.
        if (talk != null && talk.mTalkOtherUserInfo != null) {
            avatar = talk.mTalkOtherUserInfo.getAvatar();
            talkName = talk.mTalkOtherUserInfo.getNameToShow();
        }
    }

    @Override
    public CharSequence buildSpannedText(String keyword, Paint contentPaint, int contentTextWidth, int expectMaxLine) {
        // Delegating lets the message item add its sender prefix, highlighting and cache; without
        // it the content is returned as is, unhighlighted and ignoring the keyword.
        if (messageItem != null) {
            return messageItem.buildSpannedText(keyword, contentPaint, contentTextWidth, expectMaxLine);
        }
        return content;
    }

    @Override
    public String getTitle() {
        // Cached once set; a group title stays null until the group is in the cache.
        if (title == null) {
            if (!TextUtils.isEmpty(talkName)) {
                title = talkName;
            } else {
                Talk talk = messageList.getTalk();
                if (talk != null && talk.mTalkOtherUserInfo instanceof Group) {
                    Group group = UserInfoCacheLogic.getInstance().getGroup(talk.mTalkOtherUserInfo.getId(), talk.mTalkOtherUserInfo.getSource());
                    if (group != null) {
                        title = TalkItemHelper.getMemberNames(group, 12);
                    }
                }
            }
        }
        return title;
    }

    @Override
    public String[] getAvatars() {
        if (avatars == null) {
            Talk talk = messageList.getTalk();
            if (talk != null && talk.mTalkOtherUserInfo instanceof Group) {
                Group temp = UserInfoCacheLogic.getInstance().getGroup(talk.mTalkOtherUserId, talk.mTalkOtherUserSource);
                if (temp != null) {
                    avatars = TalkItemHelper.getMemberAvatars(temp, 4, NetworkImageView.AVATAR_SIZE);
                }
            }
        }
        return avatars;
    }

    @Override
    public boolean isGroup() {
        return TalkType.isGroupTalk(messageList.getTalk());
    }

    @Override
    public HashSet<Pair> collectGroupMemberToFetch() {
        HashSet<Pair> needCollectMembers = null;
        Talk talk = messageList.getTalk();
        if (talk != null && talk.mTalkOtherUserInfo instanceof Group) {
            Group group = (Group) talk.mTalkOtherUserInfo;
            int maxCollect;

            // 12 gives a nameless talk enough member names for its title, 4 fills the avatar grid
            // of a named talk without avatar, and 0 means name and avatar already exist.
            if (TextUtils.isEmpty(talkName)) {
                maxCollect = 12;
            } else if (TextUtils.isEmpty(avatar)) {
                maxCollect = 4;
            } else {
                maxCollect = 0;
            }
            if (maxCollect > 0) {
                List<GroupMember> memberList = group.getMembers();
                if (memberList != null) {
                    needCollectMembers = new HashSet<>();
                    for (int i = 0; i < memberList.size() && i < maxCollect; i++) {
                        GroupMember temp = memberList.get(i);
                        needCollectMembers.add(new Pair(temp.getId(), temp.getSource()));
                    }
                    // An empty set is turned into null so callers only test for null.
                    if (needCollectMembers.isEmpty()) {
                        needCollectMembers = null;
                    }
                }
            }
        }
        return needCollectMembers;
    }

    public long[] getMessageLocalIds() {
        return messageLocalIds;
    }

    public SearchedMessageList getMessageList() {
        return messageList;
    }

    @Override
    public void onGroupMemberInfoChanged(GroupMember groupMember) {
        avatars = null;
        // The title is dropped only when it was built from member names; a real talk name is kept.
        if (TextUtils.isEmpty(talkName)) {
            title = null;
        }
        if (listener != null) {
            listener.onItemChanged(this); // 提示主体内容发生了变化
        }
    }
}
