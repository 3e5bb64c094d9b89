/*
 * Captures the arguments for MessageImp.getHistoryAsync (talk id, talk type, message id, count and
 * callback) and forwards them unchanged when run. GetHistoryAfterTask has the same fields but
 * calls getHistoryAfterAsync.
 */
package com.dortefen.wchat.api.internal;

import com.dortefen.wchat.api.Define;

class GetHistoryTask implements Runnable {
    final MessageImp messageImp;
    final String talkId;
    final int talkType;
    final long msgId;
    final int count;
    final Define.GetHistoryCallback callback;

    GetHistoryTask(MessageImp messageImp, String talkId, int talkType, long msgId, int count, Define.GetHistoryCallback callback) {
        this.messageImp = messageImp;
        this.talkId = talkId;
        this.talkType = talkType;
        this.msgId = msgId;
        this.count = count;
        this.callback = callback;
    }

    @Override
    public void run() {
        messageImp.getHistoryAsync(talkId, talkType, msgId, count, callback);
    }
}
