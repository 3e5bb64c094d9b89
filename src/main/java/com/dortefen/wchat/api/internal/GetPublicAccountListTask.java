/*
 * Requests one page of the public account list: run() forwards pageIndex and the callback to
 * ContactsImp.getPublicAccountListAsync without checking the index.
 */
package com.dortefen.wchat.api.internal;

import com.dortefen.wchat.api.Define;

class GetPublicAccountListTask implements Runnable {
    final ContactsImp internal;
    final int pageIndex;
    final Define.GetPublicAccountListCb getPACb;

    GetPublicAccountListTask(ContactsImp internal, int pageIndex, Define.GetPublicAccountListCb getPACb) {
        this.internal = internal;
        this.pageIndex = pageIndex;
        this.getPACb = getPACb;
    }

    @Override
    public void run() {
        internal.getPublicAccountListAsync(pageIndex, getPACb);
    }
}
