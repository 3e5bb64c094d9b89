/*
 * Converts one talk-level search hit into a Talk, its ready flag, a count, and the matched
 * messages with their local ids.
 */
package com.common.gmacs.parse.search;

import com.common.gmacs.parse.message.Message;
import com.common.gmacs.parse.talk.Talk;
import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.api.bean.GlobalSearchedTalk;

import java.util.ArrayList;

/**
 * chat-android 搜索结果WO
 */

public class SearchedTalk {
    // 会话对象
    private Talk talk;
    // 会话是否有效
    private boolean talkReady;
    // 匹配的消息数量
    private int msgCount;
    // 匹配的消息
    private ArrayList<Message> messageList;
    // 匹配的消息local id
    private long[] messageLocalIds;


    public SearchedTalk(GlobalSearchedTalk globalSearchedTalk) {
        this.talk = Talk.buildTalk(globalSearchedTalk.talk);
        this.talkReady = globalSearchedTalk.talk_ready;
        // Taken from the response's extra_count field rather than derived from msg_list.
        this.msgCount = globalSearchedTalk.extra_count;
        this.messageList = new ArrayList<>();
        this.messageLocalIds = new long[globalSearchedTalk.msg_list.length];

        int i = 0;
        // Messages and ids are filled in one pass, so messageList.get(i) and messageLocalIds[i]
        // belong to the same message. msg_list must be non-null because its length sizes the
        // array.
        for (Define.Msg msg : globalSearchedTalk.msg_list) {
            messageList.add(Message.buildMessage(msg));
            messageLocalIds[i++] = msg.local_id;
        }
    }


    public Talk getTalk() {
        return talk;
    }

    public boolean isTalkReady() {
        return talkReady;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public ArrayList<Message> getMessageList() {
        return messageList;
    }

    public long[] getMessageLocalIds() {
        return messageLocalIds;
    }
}
