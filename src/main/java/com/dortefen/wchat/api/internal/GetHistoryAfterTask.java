/*
 * Captures talk id, talk type, an anchor message id, a count and a callback, and on run() forwards
 * them to MessageImp.getHistoryAfterAsync. It matches GetHistoryTask field for field and differs
 * only in calling the after-variant.
 */
package com.dortefen.wchat.api.internal;

import com.dortefen.wchat.api.Define;

class GetHistoryAfterTask implements Runnable {
    final MessageImp messageImp;
    final String talkId;
    final int talkType;
    final long msgId;
    final int count;
    final Define.GetHistoryCallback callback;

    GetHistoryAfterTask(MessageImp messageImp, String talkId, int talkType, long msgId, int count, Define.GetHistoryCallback callback) {
        this.messageImp = messageImp;
        this.talkId = talkId;
        this.talkType = talkType;
        this.msgId = msgId;
        this.count = count;
        this.callback = callback;
    }

    @Override
    public void run() {
        messageImp.getHistoryAfterAsync(talkId, talkType, msgId, count, callback);
    }
}
