/*
 * Binds a ListView to ChatVV: init sets a scroll listener that passes every scroll state change
 * and scroll event to ChatVV's handlers, then calls ChatVV.init with a ListViewBridge around the
 * list. A null list makes init return without doing either.
 */
package com.dortefen.wchat.logic.chat.vv;

import android.arch.lifecycle.LifecycleOwner;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dortefen.wchat.logic.ListViewBridge;
import com.dortefen.wchat.logic.chat.ChatParam;

/**
 * ChatVV over a ListView: the list's scrolling drives loading older and newer messages.
 */
public class ListViewChatVV extends ChatVV {

    public void init(LifecycleOwner owner, ListView listView, ChatParam chatParam, IChatVVCallBack chatVVCallBack) {
        if (listView == null) {
            return;
        }
        // setOnScrollListener replaces any listener the list already had, so a screen cannot keep
        // its own scroll listener on this list.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                ListViewChatVV.this.onScrollStateChanged(scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                ListViewChatVV.this.onScroll();
            }
        });
        super.init(owner, new ListViewBridge(listView), chatParam, chatVVCallBack);
    }
}
