/*
 * Backs a list of conversations shown as rows with an avatar, a display name and a divider, one
 * row per TalkItemWrapper in the list given to the constructor. getView inflates the row layout
 * only when no recycled view is offered. It keeps the looked-up child views in a ForwardHolder
 * stored as the view's tag, so later binds skip findViewById. Every bind resets the avatar images
 * and the divider background, so a reused row never shows another conversation's state.
 */
package com.android.gmacs.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.conversation.item.TalkItemWrapper;
import com.android.gmacs.widget.NetworkImageView;
import com.common.gmacs.parse.contact.Group;
import com.common.gmacs.parse.talk.Talk;
import com.common.gmacs.parse.talk.TalkType;

import java.util.List;

public class ForwardAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held as passed and not copied. getCount, getItem and getView all read it, so it must be
     * non-null, and later changes to it show only after a refresh.
     */
    private List<TalkItemWrapper> conversations;

    public ForwardAdapter(Context context, List<TalkItemWrapper> conversations) {
        mContext = context;
        this.conversations = conversations;
    }

    @Override
    public int getCount() {
        return conversations.size();
    }

    @Override
    public Object getItem(int i) {
        return conversations.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the row slot rather than the
        // conversation when the list changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ForwardHolder holder;
        // A null convertView means the list has no recycled row to offer; otherwise the holder
        // tagged on that row is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.wchat_forward_message_item, parent, false);
            holder = new ForwardHolder();
            holder.avatar = (NetworkImageView) convertView.findViewById(R.id.iv_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.dividerView = convertView.findViewById(R.id.v_divider);
            convertView.setTag(holder);
        } else {
            holder = (ForwardHolder) convertView.getTag();
        }

        TalkItemWrapper talkItem = conversations.get(position);
        Talk talk = talkItem.getTalk();
        // Group talks use the groups icon as both placeholder and error image. The list from
        // getAvatars is used only when the wrapper has no single avatar URL and the other party is
        // a Group.
        if (TalkType.isGroupTalk(talk)) {
            holder.avatar.setDefaultImageResId(R.drawable.gmacs_ic_groups_entry).setErrorImageResId(R.drawable.gmacs_ic_groups_entry);
            if (TextUtils.isEmpty(talkItem.getAvatar()) && talk.mTalkOtherUserInfo instanceof Group) {
                holder.avatar.setImageUrls(talkItem.getAvatars());
            } else {
                holder.avatar.setImageUrl(talkItem.getAvatar());
            }
        } else {
            // One-to-one talks fall back to the default avatar while loading and on error.
            holder.avatar.setDefaultImageResId(R.drawable.gmacs_ic_default_avatar).setErrorImageResId(R.drawable.gmacs_ic_default_avatar).setImageUrl(talkItem.getAvatar());
        }
        // Only the last row gets a transparent divider: with 5 conversations, position 4 is
        // transparent and positions 0 to 3 use the list divider color. Both branches must set it
        // because a recycled row may carry either.
        if (position == conversations.size() - 1) {
            holder.dividerView.setBackgroundResource(R.color.transparent);
        } else {
            holder.dividerView.setBackgroundResource(R.color.conversation_list_divider);
        }
        holder.name.setText(talkItem.getDisplayName());
        return convertView;
    }

    /**
     * Caches the row's child views; it is attached to the row through setTag.
     */
    private class ForwardHolder {
        NetworkImageView avatar;
        TextView name;
        View dividerView;
    }
}
