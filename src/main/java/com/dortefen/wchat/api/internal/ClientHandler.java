/*
 * Routes each Message from handleMessage to handleCallback, which is empty here unless a subclass
 * overrides it. The client is held weakly, so getClientRef().get() may return null.
 */
package com.dortefen.wchat.api.internal;

import android.os.Message;

import java.lang.ref.WeakReference;

class ClientHandler {

    public ClientHandler(WeakReference<ClientInternal> client) {
        this.clientRef = client;
    }

    private WeakReference<ClientInternal> clientRef;

    public WeakReference<ClientInternal> getClientRef() {
        return clientRef;
    }

    public void handleMessage(Message msg) {
        handleCallback(msg);
    }

    public void handleCallback(Message msg) {
    }
}
