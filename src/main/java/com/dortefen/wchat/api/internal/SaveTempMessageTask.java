/*
 * Holds back MessageImp.saveTempMsgAsync for one Msg and reports through a SaveFakeMsgCallback,
 * the same callback type that SaveFakeMessageTask uses.
 */
package com.dortefen.wchat.api.internal;

import com.dortefen.wchat.api.Define;

class SaveTempMessageTask implements Runnable {
    final MessageImp messageImp;
    final Define.Msg msg;
    final Define.SaveFakeMsgCallback callback;

    SaveTempMessageTask(MessageImp messageImp, Define.Msg msg, Define.SaveFakeMsgCallback callback) {
        this.messageImp = messageImp;
        this.msg = msg;
        this.callback = callback;
    }

    @Override
    public void run() {
        messageImp.saveTempMsgAsync(msg, callback);
    }
}
