/*
 * Renders a chat text bubble whose content is turned into clickable, styled text once and cached
 * on the message. setMessage reuses the message's own SpannableStringBuilder when it has one and
 * applies its Format spans; otherwise it wraps the text in a new builder. It then adds URL and
 * phone links, emoji spans and @ name replacement, in that order. Link taps open a web view or a
 * call/copy dialog, and the long-press menu adds a copy entry. The suppressClick flag is shared by
 * every click span and by handleMenuAction, so a tap that picks a menu item is not also handled as
 * a link tap.
 */
package com.android.gmacs.chat.view.bubble;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.chat.view.MessageMenus;
import com.android.gmacs.compress.StoragePaths;
import com.android.gmacs.emoji.EmojiGroupProvider;
import com.android.gmacs.emoji.EmojiManager;
import com.android.gmacs.logic.GroupMemberProvider;
import com.android.gmacs.widget.GmacsDialog;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMTextMsg;
import com.common.gmacs.msg.format.Format;
import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.utils.StringUtil;
import com.common.gmacs.utils.ToastUtil;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextMessageContent extends BaseMessageView {

    /**
     * Starts true. handleMenuAction sets it false; the next tap on any link span in this view only
     * sets it back to true instead of opening anything.
     */
    private boolean suppressClick = true; // 在菜单点击时不动内容中的链接

    /**
     * Adapts chatVV to the GroupMemberProvider interface so replaceAtNames can look up member
     * names for this chat.
     */
    private GroupMemberProvider groupMemberProvider = new GroupMemberProvider() {
        @Override
        public GroupMember getGroupMember(String uid, int source) {
            return chatVV.getGroupMember(uid, source);
        }
    };

    public static void replaceAtNames(SpannableStringBuilder builder, Message.AtInfo[] atInfos, GroupMemberProvider respository) {
        if (!TextUtils.isEmpty(builder) && atInfos != null && respository != null) {
            for (Message.AtInfo atInfo : atInfos) {
                GroupMember member = respository.getGroupMember(atInfo.userId, atInfo.userSource);
                if (member == null || TextUtils.isEmpty(member.getNameToShow())) {
                    continue;
                }
                if (atInfo.startPosition < 0 || atInfo.endPosition > builder.length()) {
                    continue;
                }
                if (atInfo.startPosition < atInfo.endPosition) {
                    String nameToAt = "@" + member.getNameToShow() + " ";
                    builder.replace(atInfo.startPosition, atInfo.endPosition, nameToAt);
                }
            }
        }
    }

    /**
     * Delegates to the emoji group provider from EmojiManager and passes emojiSize through
     * unchanged. With no provider or a null spannable, the text is left as it is.
     */
    public static void applyEmojis(Spannable spannable, int start, int end, int emojiSize) {
        if (spannable != null) {
            EmojiGroupProvider groupProvider = EmojiManager.getInstance().getEmojiGroupProvider();
            if (groupProvider != null) {
                groupProvider.applyEmojiSpan(spannable, start, end, emojiSize);
            }
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent, int maxWidth) {
        // The layout follows the bubble side. The text is capped at seven eighths of maxWidth (400
        // gives 350) and gets LinkMovementMethod so its link spans receive taps.
        if (isSentBySelf) {
            mContentView = inflater.inflate(R.layout.gmacs_adapter_msg_content_right_text, parent, false);
        } else {
            mContentView = inflater.inflate(R.layout.gmacs_adapter_msg_content_left_text, parent, false);
        }
        ((TextView) mContentView).setMaxWidth((int) (maxWidth * 7f / 8));
        ((TextView) mContentView).setMovementMethod(LinkMovementMethod.getInstance());
        return mContentView;
    }

    @Override
    protected ArrayList<String> buildMenuItems() {
        // 复制 (copy) always comes first, ahead of the shared message menu entries.
        final ArrayList<String> items = new ArrayList<>();
        items.add("复制");
        items.addAll(MessageMenus.buildMenuItems(message));
        return items;
    }

    @Override
    protected boolean handleMenuAction(String item) {
        // Cleared before the menu runs so that a link span receiving the same tap ignores it. The
        // method returns true whether or not any item matched.
        suppressClick = false;
        boolean handled = super.handleMenuAction(item);
        if (!handled) {
            switch (item) {
                case "复制":
                    IMTextMsg msg = (IMTextMsg) message;
                    // Copies the rendered text, which holds display names after replaceAtNames; it
                    // falls back to getPlainText when no spannable has been built yet.
                    String text = msg.spannableString != null ? msg.spannableString.toString() : message.getPlainText();
                    copyToClipboard(text);
                    ToastUtil.showToast(R.string.copied);
                    break;
            }
        }
        return true;
    }

    @Override
    public void setMessage(final IMMessage msg) {
        super.setMessage(msg);
        IMTextMsg imMessage = (IMTextMsg) message;
        // Spans are built only on the first bind of a message, and later binds reuse the cached
        // builder. Links and phone numbers are placed at offsets found in mMsg, before
        // replaceAtNames can change the text's length.
        if (imMessage.spannableString == null) {
            if (imMessage.mMsg instanceof SpannableStringBuilder) {
                // The message's own builder is reused, not copied, so every span added below is
                // attached to mMsg itself.
                imMessage.spannableString = (SpannableStringBuilder) imMessage.mMsg;
                // 文本中自带的格式样式（颜色、加粗、链接）
                applyFormatSpans(imMessage.spannableString);
            } else {
                imMessage.spannableString = new SpannableStringBuilder(imMessage.mMsg);
            }

            // 渲染链接和电话号码
            linkifyUrlAndPhone(imMessage.spannableString);
            // 渲染emoji
            applyEmojis(imMessage.spannableString, 0, imMessage.spannableString.length(), 20);
            // 群聊文本中的@替换
            replaceAtNames(imMessage.spannableString, imMessage.message.atInfoArray, groupMemberProvider);
        }
        ((TextView) mContentView).setText(imMessage.spannableString);
    }

    /**
     * Each Format span gets a colour, optional bold and a click over the same range. format.color
     * is hex without '#'. An invalid value gets no colour span.
     */
    private void applyFormatSpans(Spannable spanable) {
        final Format[] formats = spanable.getSpans(0, spanable.length(), Format.class);
        if (formats != null) {
            for (final Format format : formats) {
                int start = spanable.getSpanStart(format);
                int end = spanable.getSpanEnd(format);
                CharacterStyle characterStyle = null;
                try {
                    characterStyle = new ForegroundColorSpan(Color.parseColor("#" + format.color));
                } catch (IllegalArgumentException e) {
                    // 颜色值无效时不设置颜色
                }
                // This range check, and the ones below it, skip Format spans that are empty or end
                // past the text.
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
                        WmdaAgent.onViewClick(widget);
                        // Opens the format's url in the in-app web view unless a menu action has
                        // just cleared suppressClick.
                        if (suppressClick) {
                            openUrl(format.url);
                        } else {
                            suppressClick = true;
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // super is not called, so the text keeps the colour from the
                        // ForegroundColorSpan above and only the underline is turned off.
                        ds.setUnderlineText(false);
                    }
                };
                if (end > start && spanable.length() >= end) {
                    spanable.setSpan(notUnderLineClickSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    private void openUrl(final String url) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_url", url);
        bundle.putString("extra_title", mContentView.getContext().getResources().getString(R.string.webview_title));
        StoragePaths.startWebView(mContentView.getContext(), bundle);
    }

    /**
     * Adds click spans for the first URL match only, and for every phone-pattern match that also
     * fully matches the number pattern. Matching runs on mMsg, so offsets are those of the
     * original text; the range checks drop any that fall outside the spannable.
     */
    private void linkifyUrlAndPhone(Spannable spanable) {
        final IMTextMsg textMessage = (IMTextMsg) message;

        Matcher superLinkMatcher = StringUtil.getUrlPattern().matcher(textMessage.mMsg);

        if (superLinkMatcher.find()) {
            int end = superLinkMatcher.end();
            int start = superLinkMatcher.start();
            final String url = textMessage.mMsg.toString().substring(superLinkMatcher.start(), superLinkMatcher.end());
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // The colour depends on the bubble side; the underline stays as the super call
                    // sets it.
                    if (textMessage.message.isSentBySelf) {
                        ds.setColor(mContentView.getContext().getResources().getColor(R.color.chat_right_super_link));
                    } else {
                        ds.setColor(mContentView.getContext().getResources().getColor(R.color.chat_left_super_link));
                    }
                }

                @Override
                public void onClick(View widget) {
                    WmdaAgent.onViewClick(widget);
                    if (suppressClick) {
                        openUrl(url);
                    } else {
                        suppressClick = true;
                    }
                }
            };
            if (end > start && spanable.length() >= end) {
                spanable.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        Pattern phonePattern = StringUtil.getPhonePattern();
        Matcher phoneMatcher = phonePattern.matcher(textMessage.mMsg);
        while (phoneMatcher.find()) {
            final String phone = phoneMatcher.group();
            // A phone-pattern hit that does not fully match the number pattern is left as plain
            // text.
            if (StringUtil.getNumberPattern().matcher(phone).matches()) {
                int end = phoneMatcher.end();
                int start = phoneMatcher.start();
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        if (textMessage.message.isSentBySelf) {
                            ds.setColor(mContentView.getContext().getResources().getColor(R.color.chat_right_super_link));
                        } else {
                            ds.setColor(mContentView.getContext().getResources().getColor(R.color.chat_left_super_link));
                        }
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View widget) {
                        WmdaAgent.onViewClick(widget);
                        if (suppressClick) {
                            // Shows a two-item list dialog: index 0 opens the dialer with the
                            // number filled in via ACTION_DIAL, index 1 copies it, and either
                            // choice dismisses the dialog.
                            final GmacsDialog.Builder builder = new GmacsDialog.Builder(mContentView.getContext(), 1);
                            builder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                                    WmdaAgent.onItemClick(parent, view, index, id);
                                    switch (index) {
                                        case 0: // 呼叫
                                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                                            mContentView.getContext().startActivity(intent);
                                            break;
                                        case 1: // 复制
                                            copyToClipboard(phone);
                                            ToastUtil.showToast(R.string.copied);
                                            break;
                                    }
                                    builder.dismiss();
                                }
                            }).setItems(new String[]{"呼叫", "复制"}).create().show();
                        } else {
                            suppressClick = true;
                        }
                    }
                };
                if (end > start && spanable.length() >= end) {
                    spanable.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    private void copyToClipboard(String text) {
        ClipboardManager clipboardManager = (ClipboardManager) mContentView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Leading and trailing whitespace is trimmed before the text reaches the clipboard.
        ClipData clipData = ClipData.newPlainText("WChat", text.trim());
        clipboardManager.setPrimaryClip(clipData);
    }
}
