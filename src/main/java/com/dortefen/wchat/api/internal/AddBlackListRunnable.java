/*
 * Holds the contacts implementation, user id, type and callback in final fields set once by the
 * constructor. run() passes them unchanged to AddBlackListAsync, so the work happens on whichever
 * thread executes this object.
 */
package com.dortefen.wchat.api.internal;

import com.dortefen.wchat.api.Define;

/**
 * Queues AddBlackListAsync; the result reaches the caller only through the callback.
 */
class AddBlackListRunnable implements Runnable {
    final ContactsImp contactsImp;
    final String userId;
    final int type;
    final Define.AddBlackListCb callback;

    AddBlackListRunnable(ContactsImp contactsImp, String userId, int type, Define.AddBlackListCb callback) {
        this.contactsImp = contactsImp;
        this.userId = userId;
        this.type = type;
        this.callback = callback;
    }

    @Override
    public void run() {
        contactsImp.AddBlackListAsync(userId, type, callback);
    }
}
