package com.android.gmacs.model;

import com.common.gmacs.parse.message.Message;

import java.util.List;

public class MessageList {


    private List<Message> messages;

    /**
     * Keeps the caller's list reference; null or empty passes through unchanged.
     */
    public MessageList(List<Message> messages) {
        this.messages = messages;
    }

    public List<Message> getMessages() {
        return messages;
    }
}
