/*
 * Updates the play status of several messages in one talk at once by forwarding to
 * MessageImp.updatePlayStatusBatchByMsgIdAsync. needNotify is passed through as given, and the
 * callback gets the outcome.
 */
package com.dortefen.wchat.api.internal;

import com.dortefen.wchat.api.Define;

class UpdatePlayStatusBatchTask implements Runnable {
    final MessageImp messageImp;
    final String talkId;
    final int talkType;
    final long[] msgIds;
    final Define.PlayStatus playStatus;
    final boolean needNotify;
    final Define.UpdatePlayStatusBatchByMsgIdCallback callback;

    UpdatePlayStatusBatchTask(MessageImp messageImp, String talkId, int talkType, long[] msgIds, Define.PlayStatus playStatus, boolean needNotify, Define.UpdatePlayStatusBatchByMsgIdCallback callback) {
        this.messageImp = messageImp;
        this.talkId = talkId;
        this.talkType = talkType;
        this.msgIds = msgIds;
        this.playStatus = playStatus;
        this.needNotify = needNotify;
        this.callback = callback;
    }

    @Override
    public void run() {
        // A null msgIds becomes an empty long array, so the batch call always gets an array,
        // possibly of length zero. Other arguments are not defaulted.
        messageImp.updatePlayStatusBatchByMsgIdAsync(talkId, talkType, msgIds == null ? new long[0] : msgIds, playStatus, needNotify, callback);
    }
}
