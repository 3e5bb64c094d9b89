/*
 * Holds back sending one Msg through MessageImp.sendAsync. The SendMessageCallback is passed along
 * and gets the outcome from that method, not from run().
 */
package com.dortefen.wchat.api.internal;

import com.dortefen.wchat.api.Define;

class SendMessageTask implements Runnable {
    final MessageImp messageImp;
    final Define.Msg msg;
    final Define.SendMessageCallback callback;

    SendMessageTask(MessageImp messageImp, Define.Msg msg, Define.SendMessageCallback callback) {
        this.messageImp = messageImp;
        this.msg = msg;
        this.callback = callback;
    }

    @Override
    public void run() {
        messageImp.sendAsync(msg, callback);
    }
}
