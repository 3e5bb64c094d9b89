/*
 * Holds back a contacts fetch: run() calls ContactsImp.getContactsAsync with the stored callback,
 * and results come back through that callback rather than from run().
 */
package com.dortefen.wchat.api.internal;

import com.dortefen.wchat.api.Define;

class GetContactsTask implements Runnable {
    final ContactsImp contactsImp;
    final Define.GetContactsCb getContactsCb;

    GetContactsTask(ContactsImp contactsImp, Define.GetContactsCb getContactsCb) {
        this.contactsImp = contactsImp;
        this.getContactsCb = getContactsCb;
    }

    @Override
    public void run() {
        contactsImp.getContactsAsync(getContactsCb);
    }
}
