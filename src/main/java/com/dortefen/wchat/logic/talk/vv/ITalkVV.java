package com.dortefen.wchat.logic.talk.vv;

import com.dortefen.wchat.logic.talk.vm.ITalk;

import java.util.HashSet;

/**
 * Row source for a talk list adapter. The add and remove calls pass business talks through to the
 * underlying talk list.
 */
public interface ITalkVV {

    /**
     * 返回会话Item
     *
     * @param position 位置
     * @return 会话Item
     */
    ITalk getItem(int position);

    /**
     * 获取会话列表长度
     *
     * @return 长度
     */
    int getCount();

    /**
     * 添加显示的业务的talk到会话列表
     *
     * @param talkSet 要显示的业务talk集合
     * @param <T>     业务talk的类型
     */
    <T extends ITalk> void addBusinessTalkToTalkList(HashSet<T> talkSet);

    /**
     * 从会话列表移除显示的业务的talk
     *
     * @param talkSet 要移除的业务talk集合
     * @param <T>     业务talk的类型
     */
    <T extends ITalk> void removeTalksFromTalkList(HashSet<T> talkSet);
}
