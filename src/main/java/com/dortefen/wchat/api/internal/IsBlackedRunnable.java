/*
 * Holds a user id, type and callback when built; run passes them unchanged to
 * ContactsImp.isBlackedAsync, so the call happens on whichever thread executes the runnable, and
 * any exception it throws propagates out of run.
 */
package com.dortefen.wchat.api.internal;

import com.dortefen.wchat.api.Define;

/**
 * Queues isBlackedAsync; the result reaches the caller only through the callback.
 */
class IsBlackedRunnable implements Runnable {
    final ContactsImp contactsImp;
    final String userId;
    final int type;
    final Define.IsBlackedCb callback;

    IsBlackedRunnable(ContactsImp contactsImp, String userId, int type, Define.IsBlackedCb callback) {
        this.contactsImp = contactsImp;
        this.userId = userId;
        this.type = type;
        this.callback = callback;
    }

    @Override
    public void run() {
        contactsImp.isBlackedAsync(userId, type, callback);
    }
}
