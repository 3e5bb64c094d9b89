/*
 * Maps bracketed codes in text to emoji characters and draws each one in place of its code, sized
 * like the surrounding text. The codes form a single group for the picker, in table order.
 * applyEmojiSpan finds the known codes in a range of text and puts an EmojiSpan on each one, and
 * the span measures and draws the emoji at its own text size.
 */
package com.android.gmacs.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.style.ReplacementSpan;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat's emoji: codes such as "[微笑]" travel in the text and are drawn as their picture where
 * the text is shown.
 */
public class EmojiLoader implements EmojiGroupProvider<String> {

    /**
     * Static and ordered, so every loader shares one table and the picker lists codes in table
     * order.
     */
    private static final Map<String, String> EMOJIS = new LinkedHashMap<>();

    static {
        String[][] table = {
                {"[微笑]", "\uD83D\uDE42"}, {"[大笑]", "\uD83D\uDE04"}, {"[偷笑]", "\uD83E\uDD2D"}, {"[可爱]", "\uD83D\uDE0A"},
                {"[色]", "\uD83D\uDE0D"}, {"[亲亲]", "\uD83D\uDE18"}, {"[得意]", "\uD83D\uDE0E"}, {"[害羞]", "\u263A\uFE0F"},
                {"[调皮]", "\uD83D\uDE1C"}, {"[惊讶]", "\uD83D\uDE2E"}, {"[疑问]", "\uD83E\uDD14"}, {"[流汗]", "\uD83D\uDE05"},
                {"[难过]", "\uD83D\uDE1E"}, {"[大哭]", "\uD83D\uDE2D"}, {"[发怒]", "\uD83D\uDE20"}, {"[睡]", "\uD83D\uDE34"},
                {"[再见]", "\uD83D\uDC4B"}, {"[强]", "\uD83D\uDC4D"}, {"[弱]", "\uD83D\uDC4E"}, {"[握手]", "\uD83E\uDD1D"},
                {"[OK]", "\uD83D\uDC4C"}, {"[鼓掌]", "\uD83D\uDC4F"}, {"[玫瑰]", "\uD83C\uDF39"}, {"[爱心]", "\u2764\uFE0F"},
                {"[心碎]", "\uD83D\uDC94"}, {"[礼物]", "\uD83C\uDF81"}, {"[咖啡]", "\u2615"}, {"[太阳]", "\u2600\uFE0F"},
        };
        for (String[] row : table) {
            EMOJIS.put(row[0], row[1]);
        }
    }

    private final float density;

    public EmojiLoader(Context context) {
        // scaledDensity turns the sp size given to applyEmojiSpan into pixels and follows the
        // user's font-size setting.
        density = context.getResources().getDisplayMetrics().scaledDensity;
    }

    @Override
    public List<List<String>> getEmojiGroups() {
        List<List<String>> groups = new ArrayList<>(1);
        groups.add(new ArrayList<>(EMOJIS.keySet()));
        return groups;
    }

    /**
     * Marks each known code between start and end to be drawn as its picture, sized like text of
     * size sp. Unknown bracketed words stay as typed.
     */
    @Override
    public void applyEmojiSpan(Spannable spannable, int start, int end, int size) {
        if (spannable == null) {
            return;
        }
        // Clamps the range to the text, so an end past the length or a negative start does no
        // harm.
        end = Math.min(end, spannable.length());
        int i = Math.max(start, 0);
        while (i < end) {
            int open = indexOf(spannable, '[', i, end);
            if (open < 0) {
                break;
            }
            // The first ']' after a '[' closes the candidate. If no ']' follows, the scan stops.
            int close = indexOf(spannable, ']', open + 1, end);
            if (close < 0) {
                break;
            }
            String code = spannable.subSequence(open, close + 1).toString();
            String picture = EMOJIS.get(code);
            if (picture != null) {
                // Drops earlier emoji spans on this code, so applying the spans again to the same
                // text does not stack them.
                for (EmojiSpan old : spannable.getSpans(open, close + 1, EmojiSpan.class)) {
                    spannable.removeSpan(old);
                }
                // Exclusive at both ends, so text typed right beside the code is not taken into
                // the span.
                spannable.setSpan(new EmojiSpan(picture, size * density), open, close + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                i = close + 1;
            } else {
                // Unknown candidates advance only one character past '['. Example: in "x[[OK]",
                // "[[OK]" is unknown, so the next search starts at index 2 and finds "[OK]" at
                // 2–5.
                i = open + 1;
            }
        }
    }

    private static int indexOf(CharSequence text, char c, int from, int to) {
        for (int i = from; i < to; i++) {
            if (text.charAt(i) == c) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Draws the emoji in place of its code.
     */
    static class EmojiSpan extends ReplacementSpan {
        final String picture;
        final float textSize;

        EmojiSpan(String picture, float textSize) {
            this.picture = picture;
            this.textSize = textSize;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            float old = paint.getTextSize();
            paint.setTextSize(textSize);
            // Fills the line metrics at the emoji's size, so the line grows when the emoji is
            // taller than the text.
            if (fm != null) {
                paint.getFontMetricsInt(fm);
            }
            int width = (int) Math.ceil(paint.measureText(picture));
            // The shared paint is restored, because the same paint measures the rest of the line.
            paint.setTextSize(old);
            return width;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            float old = paint.getTextSize();
            int alpha = paint.getAlpha();
            paint.setTextSize(textSize);
            // a picture, drawn opaque whatever the text colour's alpha (a grey hint-like colour faded it)
            paint.setAlpha(255);
            canvas.drawText(picture, x, y, paint);
            paint.setTextSize(old);
            paint.setAlpha(alpha);
        }
    }
}
