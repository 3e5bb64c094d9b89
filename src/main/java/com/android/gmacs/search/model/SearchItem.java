/*
 * Base for search result rows: holds the display values subclasses fill in and caches the
 * highlighted content line so scrolling the list does not rebuild it. Subclasses add a prefix
 * through getPrefix, take part in member lookups through the collector and subscriber interfaces,
 * and report updates through ItemChangeListener.
 */
package com.android.gmacs.search.model;

import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.android.gmacs.helper.HighlightHelper;
import com.dortefen.wchat.logic.user.IGroupMemberCollector;
import com.dortefen.wchat.logic.user.IGroupMemberSubscriber;

/**
 * 以下SearchItem的主要作用就是构建在搜索结果页面显示的子项的数据
 * 同时有缓存数据的作用，避免在滚动搜索列表时多次重复构建实体view的可显示数据源
 **/
public abstract class SearchItem implements SearchEntry, IGroupMemberCollector, IGroupMemberSubscriber {
    /**
     * Cache for buildSpannedText; subclasses set it to null to force a rebuild.
     */
    CharSequence spannedText;
    String title;
    String avatar;
    String content;
    String[] avatars;
    ItemChangeListener listener;

    public String[] getAvatars() {
        return avatars;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public CharSequence buildSpannedText(String keyword, Paint contentPaint, int contentTextWidth, int contentMaxLine) {
        // Built once and reused for any later keyword until cleared; content is preferred, falling
        // back to title when content is empty.
        if (spannedText == null) {
            if (!TextUtils.isEmpty(content)) {
                spannedText = buildHighlightedText(new String[]{keyword}, content, contentPaint, contentTextWidth, contentMaxLine);
            } else {
                spannedText = buildHighlightedText(new String[]{keyword}, title, contentPaint, contentTextWidth, contentMaxLine);
            }
        }
        return spannedText;
    }

    public void setListener(ItemChangeListener listener) {
        this.listener = listener;
    }

    private SpannableStringBuilder buildHighlightedText(String[] keywords, CharSequence text,
                                                        Paint contentPaint, int contentTextWidth, int contentMaxLine) {
        String prefix = getPrefix();
        // caculate content length, need to minus prefix width if has prefix
        float textWidth = contentTextWidth - (TextUtils.isEmpty(prefix) ? 0 : contentPaint.measureText(prefix));
        // build spanned text content
        SpannableStringBuilder spannedBuilder = HighlightHelper.buildHighlightText(keywords, text, contentPaint, textWidth,
                contentMaxLine);
        if (!TextUtils.isEmpty(prefix)) {
            // Added after highlighting, so HighlightHelper neither highlights nor shortens the
            // prefix.
            spannedBuilder.insert(0, prefix);
        }
        return spannedBuilder;
    }

    String getPrefix() {
        return null;
    }

    public abstract boolean isGroup();

    /**
     * content change notification when user info changed
     */
    public interface ItemChangeListener {
        <T extends SearchItem> void onItemChanged(T changedItem);
    }
}
