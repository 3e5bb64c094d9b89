/*
 * Holds one call's arguments until it runs: run passes userId, type and callback unchanged to
 * ContactsImp.UnStarAsync on whichever thread executes it; exceptions from that call propagate out
 * of run.
 */
package com.dortefen.wchat.api.internal;

import com.dortefen.wchat.api.Define;

/**
 * Queues UnStarAsync; the result reaches the caller only through the callback.
 */
class UnStarRunnable implements Runnable {
    final ContactsImp contactsImp;
    final String userId;
    final int type;
    final Define.UnStarCb callback;

    UnStarRunnable(ContactsImp contactsImp, String userId, int type, Define.UnStarCb callback) {
        this.contactsImp = contactsImp;
        this.userId = userId;
        this.type = type;
        this.callback = callback;
    }

    @Override
    public void run() {
        contactsImp.UnStarAsync(userId, type, callback);
    }
}
