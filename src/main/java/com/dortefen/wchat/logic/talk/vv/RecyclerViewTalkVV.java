/*
 * Adapts a RecyclerView to TalkVV by wrapping it in a RecyclerViewBridge whose header and footer
 * counts are fixed at zero, then delegating initialization.
 */
package com.dortefen.wchat.logic.talk.vv;

import android.arch.lifecycle.LifecycleOwner;
import android.support.v7.widget.RecyclerView;

import com.dortefen.wchat.logic.RecyclerViewBridge;

public class RecyclerViewTalkVV extends TalkVV {

    public RecyclerViewTalkVV(boolean snapShotOnly) {
        super(snapShotOnly);
    }

    public RecyclerViewTalkVV() {
    }

    /**
     * 初始化VV
     *
     * @param owner        关联的会话页的生命周期持有者
     * @param recyclerView 关联的RecyclerView
     * @param msgTypeList  要显示的消息类型
     */
    public void init(LifecycleOwner owner, RecyclerView recyclerView, int[] msgTypeList) {
        // A null RecyclerView returns before any bridge or observer is created.
        if (recyclerView == null) {
            return;
        }
        // The anonymous subclass overrides the bridge's header and footer counts to return zero
        // for this view.
        super.init(owner, new RecyclerViewBridge(recyclerView) {
            @Override
            public int getHeaderViewsCount() {
                return 0;
            }

            @Override
            public int getFooterViewsCount() {
                return 0;
            }
        }, msgTypeList);
    }
}
