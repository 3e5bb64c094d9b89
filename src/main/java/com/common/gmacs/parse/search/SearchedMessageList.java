/*
 * Holds one message-search hit: the talk it belongs to, whether that talk is ready, the matched
 * message and the local ids of the matched messages.
 */
package com.common.gmacs.parse.search;

import com.common.gmacs.parse.message.Message;
import com.common.gmacs.parse.talk.Talk;
import com.dortefen.wchat.api.bean.GlobalSearchedMsgs;

/**
 * chat-android 消息搜索结果WO
 */

public class SearchedMessageList {
    // 会话对象
    private Talk talk;
    // 会话是否有效
    private boolean talkReady;
    // 匹配的消息
    private Message message;
    // 匹配的消息local id
    private long[] messageLocalIds;

    public SearchedMessageList(GlobalSearchedMsgs globalSearchedMsgs) {
        this.talk = Talk.buildTalk(globalSearchedMsgs.talk);
        this.talkReady = globalSearchedMsgs.talk_ready;
        this.message = Message.buildMessage(globalSearchedMsgs.msg);
        // The array is kept by reference, so changes to the response array show through
        // getMessageLocalIds.
        this.messageLocalIds = globalSearchedMsgs.local_ids;
    }


    public Talk getTalk() {
        return talk;
    }

    public boolean isTalkReady() {
        return talkReady;
    }

    public long[] getMessageLocalIds() {
        return messageLocalIds;
    }

    public Message getMessage() {
        return message;
    }

}
