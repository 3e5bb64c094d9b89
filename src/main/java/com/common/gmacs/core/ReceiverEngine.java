/*
 * Keeps a process-wide, insertion-ordered set of Receiver callbacks. The single instance is built
 * on the first getInstance call, and that constructor registers a command callback with the client
 * once, passing this instance to it.
 */
package com.common.gmacs.core;

import com.dortefen.wchat.api.Client;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 透传消息的分发：收到的透传串交给每个注册的Receiver
 */
public class ReceiverEngine {

    /**
     * 遍历与增删都需持有该集合的锁
     */
    static final Set<Receiver> receivers = new LinkedHashSet<>();

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    private static volatile ReceiverEngine instance;

    public interface Receiver {
        void onReceived(String value);
    }

    private ReceiverEngine() {
        Client.regReceiveCommandCb(new ReceiverCommandCallback(this));
    }

    public static ReceiverEngine getInstance() {
        if (instance == null) {
            synchronized (ReceiverEngine.class) {
                if (instance == null) {
                    instance = new ReceiverEngine();
                }
            }
        }
        return instance;
    }

    public void registerReceiver(Receiver receiver) {
        synchronized (receivers) {
            // A LinkedHashSet ignores a receiver that is already present, so adding it twice keeps
            // one entry in its first position.
            receivers.add(receiver);
        }
    }

    public void unRegisterReceiver(Receiver receiver) {
        synchronized (receivers) {
            receivers.remove(receiver);
        }
    }
}
