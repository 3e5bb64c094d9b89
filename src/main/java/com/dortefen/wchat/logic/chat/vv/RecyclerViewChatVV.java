package com.dortefen.wchat.logic.chat.vv;

import android.arch.lifecycle.LifecycleOwner;
import android.support.v7.widget.RecyclerView;

import com.dortefen.wchat.logic.RecyclerViewBridge;
import com.dortefen.wchat.logic.chat.ChatParam;

/**
 * ChatVV over a RecyclerView: the list's scrolling drives loading older and newer messages.
 */
public class RecyclerViewChatVV extends ChatVV {

    public void init(LifecycleOwner owner, RecyclerView recyclerView, ChatParam chatParam, IChatVVCallBack chatVVCallBack) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                RecyclerViewChatVV.this.onScrollStateChanged(newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                RecyclerViewChatVV.this.onScroll();
            }
        });
        super.init(owner, new RecyclerViewBridge(recyclerView) {
            @Override
            public int getHeaderViewsCount() {
                return 0;
            }

            @Override
            public int getFooterViewsCount() {
                return 0;
            }
        }, chatParam, chatVVCallBack);
    }
}
