/*
 * Captures the contacts implementation, user id, type and callback in final fields at
 * construction. run() hands them unchanged to delContactAsync, so the call happens on whatever
 * thread runs this object.
 */
package com.dortefen.wchat.api.internal;

import com.dortefen.wchat.api.Define;

/**
 * Queues delContactAsync; the result reaches the caller only through the callback.
 */
class DelContactRunnable implements Runnable {
    final ContactsImp contactsImp;
    final String userId;
    final int type;
    final Define.DelContactCb callback;

    DelContactRunnable(ContactsImp contactsImp, String userId, int type, Define.DelContactCb callback) {
        this.contactsImp = contactsImp;
        this.userId = userId;
        this.type = type;
        this.callback = callback;
    }

    @Override
    public void run() {
        contactsImp.delContactAsync(userId, type, callback);
    }
}
