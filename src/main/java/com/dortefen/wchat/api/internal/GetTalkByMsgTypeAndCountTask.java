/*
 * Holds back a talk query filtered by message types and shaped by limit, offset and count, sending
 * results to a GetTalkByMsgTypeCb.
 */
package com.dortefen.wchat.api.internal;

import com.dortefen.wchat.api.Define;

/**
 * Queues getTalkByMsgTypeAndCountAsync; limit, offset and count are forwarded unchanged in that order.
 */
class GetTalkByMsgTypeAndCountTask implements Runnable {
    final RecentTalkImp recentTalkImp;
    final int[] msgTypes;
    final int limit;
    final int offset;
    final int count;
    final Define.GetTalkByMsgTypeCb cb;

    GetTalkByMsgTypeAndCountTask(RecentTalkImp recentTalkImp, int[] msgTypes, int limit, int offset, int count, Define.GetTalkByMsgTypeCb cb) {
        this.recentTalkImp = recentTalkImp;
        this.msgTypes = msgTypes;
        this.limit = limit;
        this.offset = offset;
        this.count = count;
        this.cb = cb;
    }

    @Override
    public void run() {
        // Only msgTypes is defaulted: null becomes an empty int array. limit, offset and count go
        // through even when zero or negative.
        recentTalkImp.getTalkByMsgTypeAndCountAsync(msgTypes == null ? new int[0] : msgTypes, limit, offset, count, cb);
    }
}
