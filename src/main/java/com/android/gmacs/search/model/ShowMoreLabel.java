/*
 * Section label mapping type 1, 2 or 4 to contacts, group chats or chat history; other codes leave
 * text null.
 */
package com.android.gmacs.search.model;

/**
 * 查看更多的文案区
 */

public class ShowMoreLabel implements SearchEntry {
	private int type;

	private String text;

	public ShowMoreLabel(int type) {
		this.type = type;
		switch (type) {
			case 2:
				text = "群聊";
				break;
			case 1:
				text = "联系人";
				break;
			case 4:
				text = "聊天记录";
				break;
		}
	}

	public String getText() {
		return text;
	}
}
