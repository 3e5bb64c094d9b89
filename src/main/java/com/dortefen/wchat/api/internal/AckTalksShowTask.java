/*
 * Captures an array of talk ids and passes it to MessageImp.ackTalksShowAsyncInternal when run.
 * The array is kept by reference, not copied.
 */
package com.dortefen.wchat.api.internal;

class AckTalksShowTask implements Runnable {
    final MessageImp messageImp;
    final String[] talkIds;

    AckTalksShowTask(MessageImp messageImp, String[] talkIds) {
        this.messageImp = messageImp;
        this.talkIds = talkIds;
    }

    @Override
    public void run() {
        messageImp.ackTalksShowAsyncInternal(talkIds);
    }
}
