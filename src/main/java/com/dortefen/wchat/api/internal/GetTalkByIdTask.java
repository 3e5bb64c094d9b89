/*
 * Looks up one talk by id and type through RecentTalkImp.getTalkByIdAsync when run. The callback
 * is handed over as is and receives the result from that method.
 */
package com.dortefen.wchat.api.internal;

import com.dortefen.wchat.api.Define;

class GetTalkByIdTask implements Runnable {
    final RecentTalkImp recentTalkImp;
    final String id;
    final int type;
    final com.dortefen.wchat.api.Define.GetTalkByIdCb cb;

    GetTalkByIdTask(RecentTalkImp recentTalkImp, String id, int type, Define.GetTalkByIdCb cb) {
        this.recentTalkImp = recentTalkImp;
        this.id = id;
        this.type = type;
        this.cb = cb;
    }

    @Override
    public void run() {
        recentTalkImp.getTalkByIdAsync(id, type, cb);
    }
}
