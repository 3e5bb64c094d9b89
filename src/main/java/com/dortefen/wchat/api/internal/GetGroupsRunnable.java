package com.dortefen.wchat.api.internal;

import com.dortefen.wchat.api.Define;

/**
 * Queues getGroupsAsync; the result reaches the caller only through the callback.
 */
class GetGroupsRunnable implements Runnable {
    final ContactsImp contactsImp;
    final Define.GetContactsCb callback;

    GetGroupsRunnable(ContactsImp contactsImp, Define.GetContactsCb callback) {
        this.contactsImp = contactsImp;
        this.callback = callback;
    }

    @Override
    public void run() {
        contactsImp.getGroupsAsync(callback);
    }
}
