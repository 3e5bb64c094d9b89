package com.dortefen.wchat.logic.talk.vm;

/**
 * A row of the talk list: a chat talk or a business entry. Rows sort sticky first, then newest
 * first by the time stamp.
 */
public interface ITalk {

    long getSortableTimeStamp();

    boolean isStickPost();

    int getUnreadCount();
}
