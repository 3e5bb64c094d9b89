/*
 * Holds the arguments of one call until it is run: run passes userId, type and callback unchanged
 * to ContactsImp.DeleteBlackListAsync on whichever thread executes it, and any exception that call
 * throws propagates out of run.
 */
package com.dortefen.wchat.api.internal;

import com.dortefen.wchat.api.Define;

/**
 * Queues DeleteBlackListAsync; the result reaches the caller only through the callback.
 */
class DeleteBlackListRunnable implements Runnable {
    final ContactsImp contactsImp;
    final String userId;
    final int type;
    final Define.DeleteBlackListCb callback;

    DeleteBlackListRunnable(ContactsImp contactsImp, String userId, int type, Define.DeleteBlackListCb callback) {
        this.contactsImp = contactsImp;
        this.userId = userId;
        this.type = type;
        this.callback = callback;
    }

    @Override
    public void run() {
        contactsImp.DeleteBlackListAsync(userId, type, callback);
    }
}
