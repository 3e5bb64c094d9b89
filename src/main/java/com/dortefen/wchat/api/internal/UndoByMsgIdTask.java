/*
 * Mirrors DeleteByMsgIdTask, with the same talk id, talk type and message id in constructor order.
 * It calls MessageImp.undoByMsgIdAsync instead and reports through an UndoByMsgIdCallback.
 */
package com.dortefen.wchat.api.internal;

import com.dortefen.wchat.api.Define;

class UndoByMsgIdTask implements Runnable {
    final MessageImp messageImp;
    final String talkId;
    final int talkType;
    final long msgId;
    final Define.UndoByMsgIdCallback callback;

    UndoByMsgIdTask(MessageImp messageImp, String talkId, int talkType, long msgId, Define.UndoByMsgIdCallback callback) {
        this.messageImp = messageImp;
        this.talkId = talkId;
        this.talkType = talkType;
        this.msgId = msgId;
        this.callback = callback;
    }

    @Override
    public void run() {
        messageImp.undoByMsgIdAsync(talkId, talkType, msgId, callback);
    }
}
