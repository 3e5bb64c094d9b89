/*
 * Wraps a Message so it can be sorted by its message ID and take part in group member collection
 * and subscription.
 */
package com.dortefen.wchat.logic.chat.vm;

import com.common.gmacs.parse.Pair;
import com.common.gmacs.parse.message.Message;
import com.dortefen.wchat.logic.user.IGroupMemberCollector;
import com.dortefen.wchat.logic.user.IGroupMemberSubscriber;

import java.util.HashSet;

public abstract class MessageWrapper implements ISortableMessage, IGroupMemberCollector, IGroupMemberSubscriber {
    private Message message;
    HashSet<Pair> membersToFetch;

    @Override
    public long getComparableKey() {
        // A wrapper with no message yet sorts as if its ID were 0.
        return message != null ? message.mMsgId : 0;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message msg) {
        message = msg;
    }
}
