package com.dortefen.wchat.logic.chat.vm;

/**
 * A row the chat list keeps sorted, ascending by this key.
 */
public interface ISortableMessage {

    long getComparableKey();
}
