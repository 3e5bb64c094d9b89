/*
 * A "show more" row whose type code 1, 2 or 4 picks the label for contacts, group chats or chat
 * history; any other code leaves the text null.
 */
package com.android.gmacs.search.model;

public class ShowMoreItem implements SearchEntry {
    private int type;

    private String text;

    public ShowMoreItem(int type) {
        this.type = type;
        switch (type) {
            case 1:
                text = "查看更多联系人";
                break;
            case 2:
                text = "查看更多群聊";
                break;
            case 4:
                text = "查看更多聊天记录";
                break;
        }
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }
}
