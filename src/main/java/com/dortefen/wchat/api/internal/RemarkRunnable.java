/*
 * Holds one call's five arguments until it runs: run passes userId, type, remark, direction and
 * callback, in that order and unchanged, to ContactsImp.RemarkAsync on whichever thread executes
 * it. Any exception from that call propagates out of run.
 */
package com.dortefen.wchat.api.internal;

import com.dortefen.wchat.api.Define;

/**
 * Queues RemarkAsync; the result reaches the caller only through the callback.
 */
class RemarkRunnable implements Runnable {
    final ContactsImp contactsImp;
    final String userId;
    final int type;
    final String remark;
    final String direction;
    final Define.RemarkCb callback;

    RemarkRunnable(ContactsImp contactsImp, String userId, int type, String remark, String direction, Define.RemarkCb callback) {
        this.contactsImp = contactsImp;
        this.userId = userId;
        this.type = type;
        this.remark = remark;
        this.direction = direction;
        this.callback = callback;
    }

    @Override
    public void run() {
        contactsImp.RemarkAsync(userId, type, remark, direction, callback);
    }
}
