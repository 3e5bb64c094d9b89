package com.android.gmacs.model;

import com.common.gmacs.parse.message.Message;

import java.util.List;

/**
 * Nothing in this class assigns messages, so getMessages returns null until the field is set.
 */
public class MessageHolder {

    private List<Message> messages;

    public List<Message> getMessages() {
        return messages;
    }
}
