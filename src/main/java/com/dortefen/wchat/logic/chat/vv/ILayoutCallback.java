package com.dortefen.wchat.logic.chat.vv;

/**
 * Called once the list has been laid out after a refresh.
 */
interface ILayoutCallback {

    void onLayout();
}
