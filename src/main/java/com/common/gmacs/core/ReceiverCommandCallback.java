/*
 * Passes each pass-through command string from the client to every receiver in
 * ReceiverEngine.receivers, on the linear executor.
 */
package com.common.gmacs.core;

import com.dortefen.wchat.api.Client;

class ReceiverCommandCallback implements Client.RegReceiveCommandCb {
    final ReceiverEngine engine;

    ReceiverCommandCallback(ReceiverEngine engine) {
        this.engine = engine;
    }

    /**
     * 收到透传消息
     *
     * @param value 透传参数
     */
    @Override
    public void done(final String value) {
        ClientManager.getInstance().postToLinearExecutor(new Runnable() {
            @Override
            public void run() {
                // Holds the list's monitor while iterating, so code that also locks that list
                // waits until delivery ends.
                synchronized (ReceiverEngine.receivers) {
                    for (ReceiverEngine.Receiver r : ReceiverEngine.receivers) {
                        r.onReceived(value);
                    }
                }
            }
        });
    }
}
