/*
 * Sets the send status of one message within a talk through
 * MessageImp.updateSendStatusWithLocalId. The message is addressed by localId rather than by a
 * message id, and the SendStatus value and callback are forwarded unchanged.
 */
package com.dortefen.wchat.api.internal;

import com.dortefen.wchat.api.Define;

class UpdateSendStatusTask implements Runnable {
    final MessageImp messageImp;
    final String talkId;
    final int talkType;
    final long localId;
    final Define.SendStatus sendStatus;
    final Define.UpdateSendStatusCallback callback;

    UpdateSendStatusTask(MessageImp messageImp, String talkId, int talkType, long localId, Define.SendStatus sendStatus, Define.UpdateSendStatusCallback callback) {
        this.messageImp = messageImp;
        this.talkId = talkId;
        this.talkType = talkType;
        this.localId = localId;
        this.sendStatus = sendStatus;
        this.callback = callback;
    }

    @Override
    public void run() {
        messageImp.updateSendStatusWithLocalId(talkId, talkType, localId, sendStatus, callback);
    }
}
