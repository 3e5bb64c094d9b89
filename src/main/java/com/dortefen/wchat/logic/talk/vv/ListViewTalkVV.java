/*
 * Adapts a ListView to the shared talk list rendering in TalkVV by wrapping it in a ListViewBridge
 * before initialization; everything else is inherited.
 */
package com.dortefen.wchat.logic.talk.vv;

import android.arch.lifecycle.LifecycleOwner;
import android.widget.ListView;

import com.dortefen.wchat.logic.ListViewBridge;

public class ListViewTalkVV extends TalkVV {

    public ListViewTalkVV(boolean snapShotOnly) {
        super(snapShotOnly);
    }

    public ListViewTalkVV() {
    }

    /**
     * 初始化VV
     *
     * @param owner       关联的会话页的生命周期持有者
     * @param listView    关联的ListView
     * @param msgTypeList 要显示的消息类型
     */
    public void init(LifecycleOwner owner, ListView listView, int[] msgTypeList) {
        // A null ListView skips initialization entirely, so no lifecycle observer is registered
        // and the list stays empty.
        if (listView == null) {
            return;
        }
        super.init(owner, new ListViewBridge(listView), msgTypeList);
    }
}
