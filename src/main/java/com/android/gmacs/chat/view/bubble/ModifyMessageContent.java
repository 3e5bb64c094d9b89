/*
 * Renders a modified-message notice using the tip layout. setMessage works out a display name for
 * the sender and puts it into the tip text over the range the message marks. It then builds a
 * SpannableStringBuilder once and stores it on the message, so later binds reuse it. For a text
 * message the user sent, addRevokeEditLink appends a suffix and makes only that suffix clickable.
 * A tap hands the replaced text and its @ entries to the inherited messageListener.
 */
package com.android.gmacs.chat.view.bubble;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.gmacs.R;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMModifyMsg;
import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.parse.talk.TalkType;
import com.dortefen.wmda.autobury.WmdaAgent;

public class ModifyMessageContent extends BaseMessageView {

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent, int maxWidth) {
        mContentView = inflater.inflate(R.layout.gmacs_adapter_msg_content_tip, parent, false);
        ((TextView) mContentView).setMovementMethod(LinkMovementMethod.getInstance());
        return mContentView;
    }

    @Override
    public void setMessage(IMMessage msg) {
        super.setMessage(msg);
        // Any null piece, or a message that is not an IMModifyMsg, returns before any text is set,
        // so the TextView keeps whatever it showed before.
        if (msg == null || msg.message == null || chatVV == null || !(msg instanceof IMModifyMsg)) {
            return;
        }
        IMModifyMsg imMessage = (IMModifyMsg) message;
        boolean isGroup = TalkType.isGroupTalk(imMessage.message);
        boolean isSentBySelf = msg.message.isSentBySelf;
        String baseName = "";
        // Name rule: the user's own messages use the literal 你 without quotes; in a group the
        // sender is looked up by user id and source; otherwise the other party's name is used. A
        // failed lookup leaves baseName empty.
        if (isSentBySelf) {
            baseName = "你";
        } else if (isGroup) {
            String uid = msg.message.mSenderInfo.mUserId;
            int source = msg.message.mSenderInfo.mUserSource;
            GroupMember senderGroupMember = chatVV.getGroupMember(uid, source);
            if (senderGroupMember != null) {
                baseName = senderGroupMember.getNameToShow();
            }
        } else {
            if (chatVV.getOtherUserInfo() != null) {
                baseName = chatVV.getOtherUserInfo().getNameToShow();
            }
        }
        String tipText = imMessage.getPlainText();
        // Example: tip text "Ann changed a message" with replaceStart 0 and replaceEnd 3 gives
        // errorName "Ann". A group sender shown as Max turns it into "\"Max\" changed a message",
        // while an empty baseName keeps "Ann" but still adds the quotes. String.replace swaps
        // every occurrence of errorName, not only the marked range.
        if (!TextUtils.isEmpty(tipText) && imMessage.canReplaceName()) {
            String errorName = tipText.substring(imMessage.replaceStart, imMessage.replaceEnd);
            if (TextUtils.isEmpty(baseName)) {
                baseName = errorName;
            }
            tipText = tipText.replace(errorName, isSentBySelf ? baseName : "\"" + baseName + "\"");
        }
        // The text, resolved name included, is fixed on the first bind because the spannable is
        // cached on the message; later binds reuse it unchanged.
        if (imMessage.spannableString == null) {
            imMessage.spannableString = new SpannableStringBuilder(tipText);
            // The suffix is set only when the original message was text and this user sent it;
            // otherwise it is empty and no link span is made.
            String suffix = imMessage.isOriginMessageTextType() && isSentBySelf ? " 重新编辑" : "";
            addRevokeEditLink(imMessage.spannableString, suffix, imMessage.replacedMessageText,
                    message.message.atInfoArray);
        }
        ((TextView) mContentView).setText(imMessage.spannableString);
    }

    /**
     * Appends append to builder and covers only those appended characters with a click span. Both
     * guards return before appending, so with no replaced text the suffix is never shown. Example:
     * a builder of length 12 plus a 5-character suffix gives start 12 and end 17.
     */
    private void addRevokeEditLink(SpannableStringBuilder builder, String append, final CharSequence text, final Message.AtInfo[] atInfos) {
        if (text == null || text.length() == 0) {
            return;
        }
        if (builder == null || builder.length() == 0) {
            return;
        }
        int start = builder.length();
        if (!TextUtils.isEmpty(append)) {
            builder.append(append);
        }
        int end = builder.length();

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WmdaAgent.onViewClick(widget);
                // The tap passes the replaced text and the original message's @ entries to
                // messageListener; with no listener set it does nothing beyond the WmdaAgent call.
                if (!TextUtils.isEmpty(text) && messageListener != null) {
                    messageListener.onRevokeMessageEdit(text, atInfos);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Calling super first applies the default link styling; the colour is then
                // overridden and the underline removed.
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#4C8ED8"));
                ds.setUnderlineText(false);
            }
        };
        // end equals start when the suffix was empty, so no zero-length span is set.
        if (end > start && builder.length() >= end) {
            builder.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

}
