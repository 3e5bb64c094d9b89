package com.dortefen.wchat.logic.talk.vm;

import java.util.List;

/**
 * Callbacks a talk list screen binds to TalkVM; both run on the UI thread.
 */
public interface TalkInterface {

    interface ITalkStatusCallBack {
        void onTalkListChanged(List<ITalk> talkList);
    }

    interface ITalkUnReadCallBack {
        void onUnReadTotal(int unReadTotal);
    }
}
