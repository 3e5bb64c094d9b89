/*
 * Holds one batch lookup until it runs: run hands userIds and callback unchanged to
 * ContactsImp.GetLastUserInfoBatchAsync. The array is kept by reference, so changes the caller
 * makes to it before run executes reach the call.
 */
package com.dortefen.wchat.api.internal;

import com.dortefen.wchat.api.Define;

/**
 * Queues GetLastUserInfoBatchAsync; the result reaches the caller only through the callback.
 */
class GetLastUserInfoBatchRunnable implements Runnable {
    final ContactsImp contactsImp;
    final String[] userIds;
    final Define.GetUserInfoBatchCb callback;

    GetLastUserInfoBatchRunnable(ContactsImp contactsImp, String[] userIds, Define.GetUserInfoBatchCb callback) {
        this.contactsImp = contactsImp;
        this.userIds = userIds;
        this.callback = callback;
    }

    @Override
    public void run() {
        contactsImp.GetLastUserInfoBatchAsync(userIds, callback);
    }
}
