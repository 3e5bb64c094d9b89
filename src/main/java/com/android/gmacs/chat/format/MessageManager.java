package com.android.gmacs.chat.format;

import com.common.gmacs.parse.message.Message;

import java.lang.ref.WeakReference;

/**
 * The chat screen's side of message updates: stores a clip's played state through the IM
 * engine and redraws a message on the open chat screen.
 */
public class MessageManager {

    /**
     * The open chat screen, which redraws a message it shows.
     */
    public interface MessageRefresher {
        void refreshMessage(Message message);
    }

    private static final MessageManager instance = new MessageManager();

    private WeakReference<MessageRefresher> refresher = new WeakReference<>(null);

    private MessageManager() {
    }

    public static MessageManager getInstance() {
        return instance;
    }

    public void setMessageRefresher(MessageRefresher messageRefresher) {
        refresher = new WeakReference<>(messageRefresher);
    }

    /**
     * Stores a received message's play status (1 played) in the talk with userId and source.
     */
    public void updatePlayStatus(String userId, int userSource, long localId, int playStatus) {
        com.common.gmacs.core.MessageManager.getInstance().updatePlayStatusBatchByLocalIdAsync(userId, userSource,
                new long[]{localId}, playStatus, false, null);
    }

    public void refreshMessage(Message message) {
        MessageRefresher current = refresher.get();
        if (current != null && message != null) {
            current.refreshMessage(message);
        }
    }
}
