/*
 * Holds one batch lookup until it runs: run hands userIds and callback unchanged to
 * ContactsImp.GetUserInfoBatchAsync. The array is kept by reference, so changes the caller makes
 * before run executes reach the call.
 */
package com.dortefen.wchat.api.internal;

import com.dortefen.wchat.api.Define;

/**
 * Queues GetUserInfoBatchAsync; the result reaches the caller only through the callback.
 */
class GetUserInfoBatchRunnable implements Runnable {
    final ContactsImp contactsImp;
    final String[] userIds;
    final Define.GetUserInfoBatchCb callback;

    GetUserInfoBatchRunnable(ContactsImp contactsImp, String[] userIds, Define.GetUserInfoBatchCb callback) {
        this.contactsImp = contactsImp;
        this.userIds = userIds;
        this.callback = callback;
    }

    @Override
    public void run() {
        contactsImp.GetUserInfoBatchAsync(userIds, callback);
    }
}
