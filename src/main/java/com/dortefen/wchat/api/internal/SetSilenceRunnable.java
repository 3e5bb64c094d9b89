/*
 * Holds one call's arguments until it runs: run passes userId, type, value and callback unchanged
 * to ContactsImp.setSilenceAsync on the executing thread; the boolean is fixed at construction, so
 * each instance always sends the same setting.
 */
package com.dortefen.wchat.api.internal;

import com.dortefen.wchat.api.Define;

/**
 * Queues setSilenceAsync; the result reaches the caller only through the callback.
 */
class SetSilenceRunnable implements Runnable {
    final ContactsImp contactsImp;
    final String userId;
    final int type;
    final boolean value;
    final Define.ErrorOnlyCb callback;

    SetSilenceRunnable(ContactsImp contactsImp, String userId, int type, boolean value, Define.ErrorOnlyCb callback) {
        this.contactsImp = contactsImp;
        this.userId = userId;
        this.type = type;
        this.value = value;
        this.callback = callback;
    }

    @Override
    public void run() {
        contactsImp.setSilenceAsync(userId, type, value, callback);
    }
}
