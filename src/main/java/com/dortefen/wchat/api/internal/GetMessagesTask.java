/*
 * Fetches specific messages of one talk by their ids through MessageImp.getMessagesAsync.
 */
package com.dortefen.wchat.api.internal;

import com.dortefen.wchat.api.Define;

class GetMessagesTask implements Runnable {
    final MessageImp messageImp;
    final String talkId;
    final int talkType;
    final long[] msgIds;
    final Define.GetHistoryCallback callback;

    GetMessagesTask(MessageImp messageImp, String talkId, int talkType, long[] msgIds, Define.GetHistoryCallback callback) {
        this.messageImp = messageImp;
        this.talkId = talkId;
        this.talkType = talkType;
        this.msgIds = msgIds;
        this.callback = callback;
    }

    @Override
    public void run() {
        // A null msgIds is replaced by an empty long array, so getMessagesAsync always receives an
        // array. talkId and the callback get no such substitution.
        messageImp.getMessagesAsync(talkId, talkType, msgIds == null ? new long[0] : msgIds, callback);
    }
}
