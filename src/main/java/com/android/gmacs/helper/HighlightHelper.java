package com.android.gmacs.helper;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

/**
 * Search results: the keywords coloured in the text, and the text cut at the front so the first
 * match shows within the given lines.
 */
public class HighlightHelper {

    public static final int HIGHLIGHT_COLOR = Color.parseColor("#14c2f4");

    /**
     * When the first match would fall past maxLines lines of width, the text before it is cut to
     * "…" and enough words before the match stay to give context. Matching ignores case.
     */
    public static SpannableStringBuilder buildHighlightText(String[] keywords, CharSequence text, Paint paint,
                                                            float width, int maxLines) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        if (keywords == null || builder.length() == 0) {
            return builder;
        }
        String lower = builder.toString().toLowerCase(Locale.getDefault());
        int first = -1;
        for (String keyword : keywords) {
            if (TextUtils.isEmpty(keyword)) {
                continue;
            }
            int index = lower.indexOf(keyword.toLowerCase(Locale.getDefault()));
            if (index >= 0 && (first < 0 || index < first)) {
                first = index;
            }
        }
        if (first > 0 && paint != null && width > 0 && maxLines > 0) {
            float room = width * maxLines;
            if (paint.measureText(lower, 0, first) > room / 2) {
                int start = first;
                while (start > 0 && paint.measureText(lower, start - 1, first) < room / 4) {
                    start--;
                }
                builder.replace(0, start, "\u2026");
                lower = builder.toString().toLowerCase(Locale.getDefault());
            }
        }
        for (String keyword : keywords) {
            if (TextUtils.isEmpty(keyword)) {
                continue;
            }
            String key = keyword.toLowerCase(Locale.getDefault());
            int index = lower.indexOf(key);
            while (index >= 0) {
                builder.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), index, index + key.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                index = lower.indexOf(key, index + key.length());
            }
        }
        return builder;
    }
}
