/*
 * Holds back UniversalToolsImp.mergeUserAsyncN for one user id and type. It takes the same user id
 * and type as CheckMergeTask but calls the merge method and reports through a MergeUserCb.
 */
package com.dortefen.wchat.api.internal;

import com.dortefen.wchat.api.Define;

class MergeUserTask implements Runnable {
    final UniversalToolsImp universalToolsImp;
    final String userId;
    final int type;
    final Define.MergeUserCb cb;

    MergeUserTask(UniversalToolsImp universalToolsImp, String userId, int type, Define.MergeUserCb cb) {
        this.universalToolsImp = universalToolsImp;
        this.userId = userId;
        this.type = type;
        this.cb = cb;
    }

    @Override
    public void run() {
        universalToolsImp.mergeUserAsyncN(userId, type, cb);
    }
}
