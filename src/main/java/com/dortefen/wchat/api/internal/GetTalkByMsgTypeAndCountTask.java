package com.dortefen.wchat.api.internal;

import com.dortefen.wchat.api.Define;

/**
 * Queues getTalkByMsgTypeAndCountAsync; es, lt and count are forwarded unchanged in that order.
 */
class GetTalkByMsgTypeAndCountTask implements Runnable {
    final RecentTalkImp recentTalkImp;
    final int[] msgTypes;
    final int es;
    final int lt;
    final int count;
    final Define.GetTalkByMsgTypeCb cb;

    GetTalkByMsgTypeAndCountTask(RecentTalkImp recentTalkImp, int[] msgTypes, int es, int lt, int count, Define.GetTalkByMsgTypeCb cb) {
        this.recentTalkImp = recentTalkImp;
        this.msgTypes = msgTypes;
        this.es = es;
        this.lt = lt;
        this.count = count;
        this.cb = cb;
    }

    @Override
    public void run() {
        // A null msgTypes becomes an empty array here.
        recentTalkImp.getTalkByMsgTypeAndCountAsync(msgTypes == null ? new int[0] : msgTypes, es, lt, count, cb);
    }
}
