/*
 * Hands one Msg and its SaveMessageCallback to MessageImp.saveAsync when run. The Msg is held by
 * reference, so changes made to it before run() are what saveAsync receives.
 */
package com.dortefen.wchat.api.internal;

import com.dortefen.wchat.api.Define;

class SaveMessageTask implements Runnable {
    final MessageImp messageImp;
    final Define.Msg msg;
    final Define.SaveMessageCallback callback;

    SaveMessageTask(MessageImp messageImp, Define.Msg msg, Define.SaveMessageCallback callback) {
        this.messageImp = messageImp;
        this.msg = msg;
        this.callback = callback;
    }

    @Override
    public void run() {
        messageImp.saveAsync(msg, callback);
    }
}
