/*
 * Holds back UniversalToolsImp.checkUserHasMsgAsyncN for one user id and type. The callback is
 * passed along untouched, so any result reaches it through that method rather than through run().
 */
package com.dortefen.wchat.api.internal;

import com.dortefen.wchat.api.Define;

class CheckMergeTask implements Runnable {
    final UniversalToolsImp universalToolsImp;
    final String userId;
    final int type;
    final Define.CheckMergeCb cb;

    CheckMergeTask(UniversalToolsImp universalToolsImp, String userId, int type, Define.CheckMergeCb cb) {
        this.universalToolsImp = universalToolsImp;
        this.userId = userId;
        this.type = type;
        this.cb = cb;
    }

    @Override
    public void run() {
        universalToolsImp.checkUserHasMsgAsyncN(userId, type, cb);
    }
}
