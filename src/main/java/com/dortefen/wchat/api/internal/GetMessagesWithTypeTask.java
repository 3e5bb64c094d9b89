/*
 * Holds back MessageImp.getMessagesWithTypeInternal, which receives the talk id, talk type,
 * message type strings, before, count and callback in that order.
 */
package com.dortefen.wchat.api.internal;

import com.dortefen.wchat.api.Define;

class GetMessagesWithTypeTask implements Runnable {
    final MessageImp messageImp;
    final String talkId;
    final int talkType;
    final String[] msgTypes;
    final long before;
    final int count;
    final Define.getMsgsWithTypeCallback callback;

    GetMessagesWithTypeTask(MessageImp messageImp, String talkId, int talkType, String[] msgTypes, long before, int count, Define.getMsgsWithTypeCallback callback) {
        this.messageImp = messageImp;
        this.talkId = talkId;
        this.talkType = talkType;
        this.msgTypes = msgTypes;
        this.before = before;
        this.count = count;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Unlike GetMessagesTask, msgTypes is not defaulted here: a null array reaches
        // getMessagesWithTypeInternal as null.
        messageImp.getMessagesWithTypeInternal(talkId, talkType, msgTypes, before, count, callback);
    }
}
