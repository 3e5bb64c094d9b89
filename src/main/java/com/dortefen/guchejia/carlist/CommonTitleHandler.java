/*
 * Callbacks for title actions: search, showPub and configuring the bottom from a
 * ListBottomEnteranceBean.
 */
package com.dortefen.guchejia.carlist;

import com.dortefen.guchejia.carlist.bean.ListBottomEnteranceBean;

public interface CommonTitleHandler {
    void search();

    void showPub();

    void configBottom(ListBottomEnteranceBean bean);
}
