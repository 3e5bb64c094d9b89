package com.android.gmacs.chat.format;

import android.text.TextUtils;

import com.common.gmacs.parse.Pair;
import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.message.Message;
import com.dortefen.wchat.logic.chat.vm.MessageWrapper;

import java.util.HashSet;

/**
 * A row of the chat: the message and the time label shown above it, worked out once when the row
 * is first bound (empty when the row needs none).
 */
public class ChatMessageEntry extends MessageWrapper {

    public String timeLabel;

    /**
     * A group row needs its sender's member record for the name and avatar beside the bubble.
     */
    @Override
    public HashSet<Pair> collectGroupMemberToFetch() {
        Message message = getMessage();
        if (message == null || message.mSenderInfo == null || TextUtils.isEmpty(message.mSenderInfo.mUserId)) {
            return null;
        }
        HashSet<Pair> members = new HashSet<>(1);
        members.add(new Pair(message.mSenderInfo.mUserId, message.mSenderInfo.mUserSource));
        return members;
    }

    /**
     * The chat redraws its rows when members arrive, so the row keeps nothing itself.
     */
    @Override
    public void onGroupMemberInfoChanged(GroupMember groupMember) {
    }
}
