/*
 * Holds back ContactsImp.ReportUserAsync with a user id, a report type and a message text. The
 * outcome goes to the ReportUserCb through that method, not back through run().
 */
package com.dortefen.wchat.api.internal;

import com.dortefen.wchat.api.Define;

class ReportUserTask implements Runnable {
    final ContactsImp internal;
    final String userId;
    final int type;
    final String msg;
    final Define.ReportUserCb cb;

    ReportUserTask(ContactsImp internal, String userId, int type, String msg, Define.ReportUserCb cb) {
        this.internal = internal;
        this.userId = userId;
        this.type = type;
        this.msg = msg;
        this.cb = cb;
    }

    @Override
    public void run() {
        internal.ReportUserAsync(userId, type, msg, cb);
    }
}
