/*
 * A simple ITalk model for one conversation entry: it hands back its stored time stamp, sticky
 * flag and unread count, and two items are equal when their ids match, whatever their content or
 * counts, with hashCode returning that same id.
 */
package com.android.gmacs.conversation.item;

import com.dortefen.wchat.logic.talk.vm.ITalk;

public class TalkItem implements ITalk {
    public int    id;
    public String content;
    public int    unreadCount;
    public long   timeStamp;
    public boolean sticky;

    @Override
    public long getSortableTimeStamp() {
        return timeStamp;
    }

    @Override
    public boolean isStickPost() {
        return sticky;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TalkItem)) return false;

        TalkItem talkItem = (TalkItem) o;

        return id == talkItem.id;

    }

    @Override
    public int hashCode() {
        return id;
    }
}
