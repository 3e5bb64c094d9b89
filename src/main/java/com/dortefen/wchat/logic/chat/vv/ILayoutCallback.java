package com.dortefen.wchat.logic.chat.vv;

/**
 * Called after the message list has laid out its rows.
 */
interface ILayoutCallback {
    void onLayout();
}
