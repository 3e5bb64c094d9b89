package com.dortefen.wchat.logic.chat.vv;

/**
 * Given to the view with the load-more animation; the view calls onLoadMore when it is shown.
 */
public interface ILoadAnimation {

    void onLoadMore();
}
