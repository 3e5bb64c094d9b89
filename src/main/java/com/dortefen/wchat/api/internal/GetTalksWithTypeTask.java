/*
 * Holds back MessageImp.getTalksWithTypeInternal across several talks at once: the talk id array,
 * the message type array, count and callback are forwarded as stored. Neither array is defaulted,
 * so a null array reaches the call unchanged.
 */
package com.dortefen.wchat.api.internal;

import com.dortefen.wchat.api.Define;

class GetTalksWithTypeTask implements Runnable {
    final MessageImp messageImp;
    final String[] talkIds;
    final String[] msgTypes;
    final int count;
    final Define.getTalksWithTypeCallback callback;

    GetTalksWithTypeTask(MessageImp messageImp, String[] talkIds, String[] msgTypes, int count, Define.getTalksWithTypeCallback callback) {
        this.messageImp = messageImp;
        this.talkIds = talkIds;
        this.msgTypes = msgTypes;
        this.count = count;
        this.callback = callback;
    }

    @Override
    public void run() {
        messageImp.getTalksWithTypeInternal(talkIds, msgTypes, count, callback);
    }
}
