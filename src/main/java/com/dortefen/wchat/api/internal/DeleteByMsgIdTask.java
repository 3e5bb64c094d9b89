/*
 * Captures talk id, talk type, message id and callback, and on run() passes them in that order to
 * MessageImp.deleteByMsgIdAsync. The outcome reaches the callback through that method, not through
 * run().
 */
package com.dortefen.wchat.api.internal;

import com.dortefen.wchat.api.Define;

class DeleteByMsgIdTask implements Runnable {
    final MessageImp messageImp;
    final String talkId;
    final int talkType;
    final long msgId;
    final Define.DeleteByMsgIdCallback callback;

    DeleteByMsgIdTask(MessageImp messageImp, String talkId, int talkType, long msgId, Define.DeleteByMsgIdCallback callback) {
        this.messageImp = messageImp;
        this.talkId = talkId;
        this.talkType = talkType;
        this.msgId = msgId;
        this.callback = callback;
    }

    @Override
    public void run() {
        messageImp.deleteByMsgIdAsync(talkId, talkType, msgId, callback);
    }
}
