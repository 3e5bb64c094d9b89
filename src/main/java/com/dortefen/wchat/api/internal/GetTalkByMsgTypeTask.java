/*
 * Has the same query shape as GetTalkByMsgTypeAndCountTask but carries only count and skip, which
 * go to getTalkByMsgTypeAsync.
 */
package com.dortefen.wchat.api.internal;

class GetTalkByMsgTypeTask implements Runnable {
    final RecentTalkImp recentTalkImp;
    final int[] msgTypes;
    final int count;
    final int skip;
    final com.dortefen.wchat.api.Define.GetTalkByMsgTypeCb cb;

    GetTalkByMsgTypeTask(RecentTalkImp recentTalkImp, int[] msgTypes, int count, int skip, com.dortefen.wchat.api.Define.GetTalkByMsgTypeCb cb) {
        this.recentTalkImp = recentTalkImp;
        this.msgTypes = msgTypes;
        this.count = count;
        this.skip = skip;
        this.cb = cb;
    }

    @Override
    public void run() {
        // A null msgTypes is swapped for new int[0], so the call always gets an array. count and
        // skip pass through as given.
        recentTalkImp.getTalkByMsgTypeAsync(msgTypes == null ? new int[0] : msgTypes, count, skip, cb);
    }
}
