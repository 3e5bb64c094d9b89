/*
 * Supplies emoji items in nested groups and applies an emoji span to a text range.
 */
package com.android.gmacs.emoji;

import android.text.Spannable;

import java.util.List;

public interface EmojiGroupProvider<T> {
    List<List<T>> getEmojiGroups();

    void applyEmojiSpan(Spannable spannable, int start, int end, int strIndex);
}
