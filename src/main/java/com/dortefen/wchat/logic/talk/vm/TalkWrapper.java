package com.dortefen.wchat.logic.talk.vm;

import com.common.gmacs.parse.Pair;
import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.talk.Talk;
import com.dortefen.wchat.logic.user.IGroupMemberCollector;
import com.dortefen.wchat.logic.user.IGroupMemberSubscriber;

import java.util.HashSet;

/**
 * A chat talk as a row of the talk list. Subclasses add display data; by default no group
 * members are fetched for the row.
 */
public class TalkWrapper implements ITalk, IGroupMemberCollector, IGroupMemberSubscriber {

    private Talk talk;

    public Talk getTalk() {
        return talk;
    }

    void setTalk(Talk talk) {
        this.talk = talk;
    }

    @Override
    public long getSortableTimeStamp() {
        return talk == null ? 0 : talk.mTalkSortTime;
    }

    @Override
    public boolean isStickPost() {
        return talk != null && talk.mTalkOtherUserInfo != null && talk.mTalkOtherUserInfo.isStickPost();
    }

    @Override
    public int getUnreadCount() {
        return talk == null ? 0 : (int) talk.mNoReadMsgCount;
    }

    @Override
    public HashSet<Pair> collectGroupMemberToFetch() {
        return null;
    }

    @Override
    public void onGroupMemberInfoChanged(GroupMember groupMember) {
    }
}
