package com.dortefen.wchat.api.bean;

import com.dortefen.wchat.api.Define;

/**
 * Messages of one talk that match a search.
 */
public class GlobalSearchedMsgs {
    public Talk talk;
    public boolean talk_ready;
    public Define.Msg msg;
    public long[] local_ids;
}
