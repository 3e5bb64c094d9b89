package com.dortefen.wchat.logic.chat.vv;

import android.arch.lifecycle.LifecycleOwner;
import android.support.v7.widget.RecyclerView;

import com.dortefen.wchat.logic.RecyclerViewBridge;
import com.dortefen.wchat.logic.chat.ChatParam;

public class RecyclerViewChatVV extends ChatVV {

    /**
     * 初始化VV
     *
     * @param owner          关联的聊天页的生命周期持有者
     * @param recyclerView   关联的RecyclerView
     * @param chatParam      聊天参数
     * @param chatVVCallBack 聊天页回调
     */
    public void init(LifecycleOwner owner, RecyclerView recyclerView, ChatParam chatParam, IChatVVCallBack chatVVCallBack) {
        if (recyclerView == null) {
            return;
        }
        // Like RecyclerViewTalkVV: the bridge counts no header or footer views.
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
        // The list's scrolling drives paging: idle at the top loads older messages, nearing the
        // bottom loads newer ones. RecyclerView's idle state is 0, as ListView's is.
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
    }
}
