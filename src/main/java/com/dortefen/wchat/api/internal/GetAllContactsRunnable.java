package com.dortefen.wchat.api.internal;

import com.dortefen.wchat.api.Define;

/**
 * Queues getContactsAsync; the result reaches the caller only through the callback.
 */
class GetAllContactsRunnable implements Runnable {
    final ContactsImp contactsImp;
    final Define.GetContactsCb callback;

    GetAllContactsRunnable(ContactsImp contactsImp, Define.GetContactsCb callback) {
        this.contactsImp = contactsImp;
        this.callback = callback;
    }

    @Override
    public void run() {
        contactsImp.getContactsAsync(callback);
    }
}
