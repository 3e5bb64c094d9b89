/*
 * Renders a system tip line whose text may carry Format spans for colour, bold and a link.
 * setMessage builds the spannable once and caches it on the message for later binds. When mText is
 * a SpannableStringBuilder, it reuses that builder and styles each Format range; plain text is
 * wrapped in a new builder with no styling. Tapping a styled range opens its url in the in-app web
 * view, with no menu guard.
 */
package com.android.gmacs.chat.view.bubble;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.gmacs.R;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMTipMsg;
import com.common.gmacs.msg.format.Format;
import com.android.gmacs.compress.StoragePaths;
import com.dortefen.wmda.autobury.WmdaAgent;

public class TipMessageContent extends BaseMessageView {

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent, int maxWidth) {
        // The LinkMovementMethod set below is what lets the Format click spans receive taps.
        mContentView = inflater.inflate(R.layout.gmacs_adapter_msg_content_tip, parent, false);
        ((TextView) mContentView).setMovementMethod(LinkMovementMethod.getInstance());
        return mContentView;
    }

    @Override
    public void setMessage(IMMessage msg) {
        super.setMessage(msg);
        IMTipMsg imMessage = (IMTipMsg) message;
        // Built only on the first bind. The builder from mText is reused, not copied, so the spans
        // land on the message's own text.
        if (imMessage.spannableString == null) {
            if (imMessage.mText instanceof SpannableStringBuilder) {
                imMessage.spannableString = (SpannableStringBuilder) imMessage.mText;
                // 提示文中自带的格式样式（颜色、加粗、链接）
                applyFormatSpans(imMessage.spannableString);
            } else {
                // Plain text gets no styling and no links here.
                imMessage.spannableString = new SpannableStringBuilder(imMessage.mText);
            }
        }
        ((TextView) mContentView).setText(imMessage.spannableString);
    }

    /**
     * For each Format span, adds a colour, bold when isBold, and a click span over the same
     * start..end range. Ranges that are empty or end past the text get no spans.
     */
    private void applyFormatSpans(Spannable spanable) {
        final Format[] formats = spanable.getSpans(0, spanable.length(), Format.class);
        if (formats != null) {
            for (final Format format : formats) {
                int start = spanable.getSpanStart(format);
                int end = spanable.getSpanEnd(format);
                // format.color is hex without '#'. A missing or invalid value gets no colour span.
                CharacterStyle characterStyle = null;
                try {
                    characterStyle = new ForegroundColorSpan(Color.parseColor("#" + format.color));
                } catch (IllegalArgumentException ignored) {
                }
                if (characterStyle != null && end > start && spanable.length() >= end) {
                    spanable.setSpan(characterStyle, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                if (format.isBold) {
                    // 加粗
                    StyleSpan styleSpan = new StyleSpan(android.graphics.Typeface.BOLD);
                    if (end > start && spanable.length() >= end) {
                        spanable.setSpan(styleSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                // 去掉下划线
                ClickableSpan notUnderLineClickSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Unlike the text bubble there is no suppressClick check: every tap opens
                        // format.url under the standard web view title.
                        WmdaAgent.onViewClick(widget);
                        Bundle bundle = new Bundle();
                        bundle.putString("extra_url", format.url);
                        bundle.putString("extra_title", mContentView.getContext().getResources().getString(R.string.webview_title));
                        StoragePaths.startWebView(mContentView.getContext(), bundle);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // super is skipped, so the text keeps the colour span set above and only
                        // the underline is removed.
                        ds.setUnderlineText(false);
                    }
                };
                if (end > start && spanable.length() >= end) {
                    spanable.setSpan(notUnderLineClickSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }
}
