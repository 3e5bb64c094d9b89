/*
 * Represents one conversation, built only through buildTalk or buildTalks from an SDK talk, since
 * the constructor is private. A talk is identified by the other party's source and id. getTalkId
 * joins the two as "source-id", and equals and hashCode compare the same pair, so two Talk objects
 * with different unread counts or times are still equal. The other party's info is typed as Group
 * or Contact by source, and the accessors return defaults when it is absent.
 */
package com.common.gmacs.parse.talk;

import android.text.TextUtils;

import com.common.gmacs.parse.contact.Contact;
import com.common.gmacs.parse.contact.Group;
import com.common.gmacs.parse.contact.UserInfo;
import com.common.gmacs.parse.message.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * chat-android talk
 */

public class Talk {
    /**
     * Default for the message id fields; buildTalk overwrites all three from the response.
     */
    public static final int NO_ID = -1;

    /* === 通过接口返回的字段 === */
    public int mTalkType;
    public long mTalkUpdateTime;
    public long mTalkSortTime;
    public String mTalkOtherUserId;
    public int mTalkOtherUserSource;
    public UserInfo mTalkOtherUserInfo;
    public String mDraftBoxMsg;
    public long mNoReadMsgCount;
    public boolean mHasAtMsg;
    public boolean isDeleted;
    public long otherShowedLastMsgId = NO_ID;
    public long lastShowedMsgId = NO_ID;
    public String sessionInfo;

    public long lastMessageMsgId = NO_ID;

    private Message lastMessage;

    private Talk() {

    }

    /**
     * Returns an empty string for a null message, or when the message has no other-party info or
     * user id. Otherwise it returns the same id as getTalkId(int, String).
     */
    public static String getTalkId(Message message) {
        if (message == null) {
            return "";
        }
        Message.MessageUserInfo talkOtherUserInfo = message.getTalkOtherUserInfo();
        if (talkOtherUserInfo != null && !TextUtils.isEmpty(talkOtherUserInfo.mUserId)) {
            return getTalkId(talkOtherUserInfo.mUserSource, talkOtherUserInfo.mUserId);
        }
        return "";
    }

    /**
     * Example: source 2 and id "abc" give "2-abc", and a null id gives "2-null".
     */
    public static String getTalkId(int otherSource, String otherId) {
        return otherSource + "-" + otherId;
    }

    public static Talk buildTalk(com.dortefen.wchat.api.bean.Talk talk) {
        if (talk == null) {
            return null;
        }
        Talk returnTalk = new Talk();
        //talk基本信息
        returnTalk.mTalkOtherUserSource = talk.other_source;
        returnTalk.mTalkOtherUserId = talk.other_id;
        returnTalk.mNoReadMsgCount = talk.unread_msg_count;
        returnTalk.mTalkType = talk.talk_type;
        returnTalk.mTalkUpdateTime = talk.talk_update_time;
        returnTalk.mTalkSortTime = talk.talk_sort_time;

        returnTalk.mDraftBoxMsg = talk.draft;

        long unreadAt = talk.unread_at;
        // Any positive unread_at marks an unread mention, and zero or negative means none.
        // is_deleted uses the same positive test.
        returnTalk.mHasAtMsg = unreadAt > 0;
        returnTalk.isDeleted = talk.is_deleted > 0;
        returnTalk.otherShowedLastMsgId = talk.other_last_showed_msg_id;
        returnTalk.lastShowedMsgId = talk.last_showed_msg_id;
        returnTalk.sessionInfo = talk.session_info;
        //对方的信息
        if (talk.contact_info != null) {
            UserInfo contact;
            // 来源值不小于10000的是群组
            if (talk.contact_info.user_info.user_source >= 10000) {
                contact = new Group(talk.contact_info.user_info.user_id, talk.contact_info.user_info.user_source);
            } else {
                contact = new Contact(talk.contact_info.user_info.user_id, talk.contact_info.user_info.user_source);
            }
            contact.parseFromSDK(talk.contact_info);
            returnTalk.mTalkOtherUserInfo = contact;
        }
        //最后一条消息
        if (talk.last_msg != null) {
            returnTalk.lastMessage = Message.buildMessage(talk.last_msg);
        }

        // Copied even when last_msg is null, so lastMessageMsgId may be set while getLastMessage
        // returns null.
        returnTalk.lastMessageMsgId = talk.last_msg_id;

        return returnTalk;
    }

    /**
     * Never returns null: null or empty input gives an empty list, and null entries are skipped.
     */
    public static List<Talk> buildTalks(List<com.dortefen.wchat.api.bean.Talk> talks) {
        List<Talk> chatAndroidTalks = new ArrayList<>();
        if (talks != null && !talks.isEmpty()) {
            Talk talk;
            for (com.dortefen.wchat.api.bean.Talk sdkTalk : talks) {
                talk = buildTalk(sdkTalk);
                if (talk != null) {
                    chatAndroidTalks.add(talk);
                }
            }
        }
        return chatAndroidTalks;
    }

    public Message getLastMessage() {
        return lastMessage;
    }

    public long getTalkUpdateTime() {
        return mTalkUpdateTime;
    }

    public String getTalkId() {
        if (!TextUtils.isEmpty(mTalkOtherUserId)) {
            return getTalkId(mTalkOtherUserSource, mTalkOtherUserId);
        } else {
            return "";
        }
    }

    public String getOtherAvatar() {
        if (mTalkOtherUserInfo != null) {
            return mTalkOtherUserInfo.avatar;
        } else {
            return null;
        }
    }

    /**
     * Both groups and talks with no other-party info give 0.
     */
    public int getOtherGender() {
        if (mTalkOtherUserInfo instanceof Contact) {
            return ((Contact) mTalkOtherUserInfo).getGender();
        } else {
            return 0;
        }
    }

    /**
     * Both flags are read from the other party's info and are false when it is missing.
     */
    public boolean isStickPost() {
        return mTalkOtherUserInfo != null && mTalkOtherUserInfo.isStickPost();
    }

    public boolean isSilent() {
        return mTalkOtherUserInfo != null && mTalkOtherUserInfo.isSilent();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || !(o instanceof Talk)) {
            return false;
        }

        Talk talk = (Talk) o;

        if (mTalkOtherUserSource != talk.mTalkOtherUserSource) {
            return false;
        }
        return mTalkOtherUserId != null ? mTalkOtherUserId.equals(talk.mTalkOtherUserId) : talk.mTalkOtherUserId == null;
    }

    @Override
    public int hashCode() {
        // Hashes the same source and id pair that equals compares, which keeps the two consistent.
        int result = mTalkOtherUserId != null ? mTalkOtherUserId.hashCode() : 0;
        result = 31 * result + mTalkOtherUserSource;
        return result;
    }

    @Override
    public String toString() {
        return "Talk{" +
                "mTalkOtherUserId=" + mTalkOtherUserId + "\n" +
                "mTalkOtherUserSource=" + mTalkOtherUserSource + "\n" +
                "mTalkOtherUserInfo=" + mTalkOtherUserInfo + "\n" +
                '}';
    }
}
