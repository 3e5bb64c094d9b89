/*
 * Deletes talks that match a set of message types by forwarding to
 * RecentTalkImp.deleteTalkByMsgTypeAsync.
 */
package com.dortefen.wchat.api.internal;

class DeleteTalkByMsgTypeTask implements Runnable {
    final RecentTalkImp recentTalkImp;
    final int[] msgTypes;
    final com.dortefen.wchat.api.Define.DeleteTalkByMsgTypeCb cb;

    DeleteTalkByMsgTypeTask(RecentTalkImp recentTalkImp, int[] msgTypes, com.dortefen.wchat.api.Define.DeleteTalkByMsgTypeCb cb) {
        this.recentTalkImp = recentTalkImp;
        this.msgTypes = msgTypes;
        this.cb = cb;
    }

    @Override
    public void run() {
        // A null msgTypes becomes an empty array, so deleteTalkByMsgTypeAsync never receives null.
        recentTalkImp.deleteTalkByMsgTypeAsync(msgTypes == null ? new int[0] : msgTypes, cb);
    }
}
