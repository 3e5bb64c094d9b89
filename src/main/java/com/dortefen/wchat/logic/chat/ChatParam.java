/*
 * Holds the settings for one chat session: who the other party is (ID, source, talk type), which
 * history message to focus on, how many messages to fetch per request and keep on screen, and an
 * optional cached TalkVM. Fields are public and can be changed after construction through the
 * setters. Equality and hashing cover every field except talkCache, so two params for the same
 * party and settings count as equal even when their caches differ.
 */
package com.dortefen.wchat.logic.chat;

import android.text.TextUtils;

import com.dortefen.wchat.logic.talk.vm.TalkVM;

/**
 * 聊天的一些参数
 */

public class ChatParam {
    // 对方ID
    public String otherId;
    // 对方来源
    public int otherSource;
    // 对方类型
    public int talkType;
    // 历史定位消息的本地id
    public long focusMessageLocalId;
    // 每次从远端拉取过来的消息个数
    public int msgCountPerRequest = 20;
    // 在UI上显示的最大消息条数
    public int maxMsgCountOnUI = 100;

    /**
     * Left out of equals and hashCode, so it has no effect on whether two params match.
     */
    public TalkVM talkCache;

    public ChatParam(String otherId, int otherSource, int talkType) {
        this.otherId = otherId;
        this.otherSource = otherSource;
        this.talkType = talkType;
    }

    public void setFocusMessageLocalId(long focusMessageLocalId) {
        this.focusMessageLocalId = focusMessageLocalId;
    }

    public void setMsgCountPerRequest(int msgCountPerRequest) {
        this.msgCountPerRequest = msgCountPerRequest;
    }

    public void setMaxMsgCountOnUI(int maxMsgCountOnUI) {
        this.maxMsgCountOnUI = maxMsgCountOnUI;
    }

    public void setTalkCache(TalkVM talkCache) {
        this.talkCache = talkCache;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ChatParam)) {
            return false;
        }
        ChatParam other = (ChatParam) obj;
        // Matches only when all five numeric fields are equal and otherId matches;
        // TextUtils.equals treats two null IDs as equal.
        return !(otherSource != other.otherSource || talkType != other.talkType
                || focusMessageLocalId != other.focusMessageLocalId
                || msgCountPerRequest != other.msgCountPerRequest
                || maxMsgCountOnUI != other.maxMsgCountOnUI
                || !TextUtils.equals(otherId, other.otherId));
    }

    @Override
    public int hashCode() {
        // A null otherId hashes to 0, so two params with null IDs that equals accepts also get the
        // same hash.
        int result = otherId != null ? otherId.hashCode() : 0;
        result = 31 * result + otherSource;
        result = 31 * result + talkType;
        // Folds the high 32 bits of the long into the low 32, so IDs that differ only above bit 31
        // still change the hash.
        result = 31 * result + (int) (focusMessageLocalId ^ (focusMessageLocalId >>> 32));
        result = 31 * result + msgCountPerRequest;
        result = 31 * result + maxMsgCountOnUI;
        return result;
    }
}
