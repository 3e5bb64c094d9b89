/*
 * Passes one received message to RecentTalkImp.pushReceivedMsgN: the talk id and type, the content
 * string, the message type and its time. Values are fixed at construction and forwarded in
 * constructor order.
 */
package com.dortefen.wchat.api.internal;

class PushReceivedMessageTask implements Runnable {
    final RecentTalkImp recentTalkImp;
    final String id;
    final int type;
    final String content;
    final int msgType;
    final long msgTime;

    PushReceivedMessageTask(RecentTalkImp recentTalkImp, String id, int type, String content, int msgType, long msgTime) {
        this.recentTalkImp = recentTalkImp;
        this.id = id;
        this.type = type;
        this.content = content;
        this.msgType = msgType;
        this.msgTime = msgTime;
    }

    @Override
    public void run() {
        recentTalkImp.pushReceivedMsgN(id, type, content, msgType, msgTime);
    }
}
