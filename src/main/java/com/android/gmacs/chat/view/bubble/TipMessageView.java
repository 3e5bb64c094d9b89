/*
 * Shows a group notification line in which user placeholder ranges are replaced by display names.
 * The viewer becomes the fixed second-person word, and other users become their member name,
 * looked up through chatVV. The result is cached on the message in showTextCache, so names are
 * resolved once per message and kept afterwards.
 */
package com.android.gmacs.chat.view.bubble;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.logic.GroupMemberProvider;
import com.common.gmacs.core.ClientManager;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMGroupNotificationMsg;
import com.common.gmacs.parse.contact.GroupMember;

import java.util.List;

/**
 * 系统提示消息
 */
public class TipMessageView extends BaseMessageView {

    /**
     * Delegates to chatVV, which exists only after bindToGroup has run.
     */
    private GroupMemberProvider groupMemberProvider = new GroupMemberProvider() {
        @Override
        public GroupMember getGroupMember(String userId, int source) {
            return chatVV.getGroupMember(userId, source);
        }
    };

    /**
     * Applies no limit on how many spans are replaced.
     */
    private static void replaceUserSpans(Editable text, List<IMGroupNotificationMsg.UserSpan> users, GroupMemberProvider memberProvider) {
        replaceUserSpans(text, users, memberProvider, Integer.MAX_VALUE);
    }

    public static void replaceUserSpans(Editable text, List<IMGroupNotificationMsg.UserSpan> users, GroupMemberProvider memberProvider, int maxUserReplace) {
        if (!TextUtils.isEmpty(text) && users != null && users.size() > 0) {
            // Walks from the last span allowed by maxUserReplace down to the first, so a
            // replacement that changes length does not shift spans still to be processed. For
            // example, with spans [2,5) and [8,12), replacing [8,12) first leaves [2,5) valid.
            for (int idx = Math.min(maxUserReplace, users.size()) - 1; idx >= 0; --idx) {
                IMGroupNotificationMsg.UserSpan span = users.get(idx);
                if (span == null) {
                    continue;
                }
                // An empty name leaves the placeholder text untouched.
                String name = "";
                if (ClientManager.getInstance().isSelf(span.id, span.source)) {
                    name = "你";
                } else if (memberProvider != null) {
                    GroupMember member = memberProvider.getGroupMember(span.id, span.source);
                    if (member != null) {
                        name = member.getNameToShow();
                    }
                }
                // Skips spans that fall outside the current text or are empty or reversed.
                if (!TextUtils.isEmpty(name) && span.posStart >= 0 && span.posEnd <= text.length()
                        && span.posStart < span.posEnd) {
                    text.replace(span.posStart, span.posEnd, name);
                }
            }
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent, int maxWidth) {
        mContentView = inflater.inflate(R.layout.gmacs_adapter_msg_content_tip, parent, false);
        return mContentView;
    }

    @Override
    public void setMessage(IMMessage msg) {
        super.setMessage(msg);

        final IMGroupNotificationMsg groupNotifMsg = (IMGroupNotificationMsg) message;
        // Built only on first display, so a later change in a member's name does not show up for
        // this message.
        if (groupNotifMsg.showTextCache == null) {
            groupNotifMsg.showTextCache = new SpannableStringBuilder(groupNotifMsg.text);
            replaceUserSpans(groupNotifMsg.showTextCache, groupNotifMsg.users, groupMemberProvider);
        }
        ((TextView) mContentView).setText(groupNotifMsg.showTextCache);
    }
}
