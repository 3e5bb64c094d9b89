/*
 * Holds back MessageImp.saveFakeMsgAsync for one Msg. SaveTempMessageTask takes the same Msg and
 * SaveFakeMsgCallback types but calls saveTempMsgAsync.
 */
package com.dortefen.wchat.api.internal;

import com.dortefen.wchat.api.Define;

class SaveFakeMessageTask implements Runnable {
    final MessageImp messageImp;
    final Define.Msg msg;
    final Define.SaveFakeMsgCallback callback;

    SaveFakeMessageTask(MessageImp messageImp, Define.Msg msg, Define.SaveFakeMsgCallback callback) {
        this.messageImp = messageImp;
        this.msg = msg;
        this.callback = callback;
    }

    @Override
    public void run() {
        messageImp.saveFakeMsgAsync(msg, callback);
    }
}
