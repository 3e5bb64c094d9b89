package com.dortefen.wchat.logic.chat.vv;

/**
 * Handed to the chat screen when older messages are due: the screen shows its loading header and
 * calls onLoadMore when the header is in place.
 */
public interface ILoadAnimation {
    void onLoadMore();
}
