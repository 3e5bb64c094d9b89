/*
 * Builds the label lists for a message's context menu: every message gets delete and forward, and
 * recall is added only for a message the current user sent successfully.
 */
package com.android.gmacs.chat.view;

import com.common.gmacs.msg.IMMessage;

import java.util.ArrayList;

public class MessageMenus {
    /**
     * 所有消息显示的菜单项: 删除、转发、(撤回)
     */
    public static ArrayList<String> buildMenuItems(IMMessage message) {
        ArrayList<String> items = new ArrayList<String>();
        items.add("删除");
        items.add("转发");
        //消息是自己发出的，此消息成功发送
        if (message != null && message.message != null && message.message.isSentBySelf && message.message.isMsgSendSuccess()) {
            items.add("撤回");
        }
        return items;
    }

    /**
     * A list holding only the delete label.
     */
    public static ArrayList<String> defaultMenuItems() {
        ArrayList<String> items = new ArrayList<String>();
        items.add("删除");
        return items;
    }
}
