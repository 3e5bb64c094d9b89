/*
 * Lists friend-request messages, each row showing the requester's avatar, name and an accept
 * button that turns into an "accepted" label once the request has an accept time. The adapter is
 * its own click listener. Each bind stores the row's Message in the button's tag, and onClick
 * reads it back to pass the request id, source and message id to
 * ContactsLogic.acceptFriendRequest. Messages whose content is not an IMReqFriendMsg get an empty
 * View. prependMessages inserts new messages at the top and refreshes the list.
 */
package com.android.gmacs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.logic.ContactsLogic;
import com.android.gmacs.widget.NetworkImageView;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.data.IMReqFriendMsg;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.utils.ImageUtil;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.List;

public class NewFriendsAdapter extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater mLayoutInflater;
    /**
     * The caller's list, not a copy; prependMessages mutates it in place, so the caller sees the
     * added messages too.
     */
    private ArrayList<Message> messages;

    @Override
    public Object getItem(int i) {
        return getMessage(i);
    }

    public NewFriendsAdapter(Context context, ArrayList<Message> messages) {
        mLayoutInflater = LayoutInflater.from(context);
        this.messages = messages;
    }

    public void prependMessages(List<Message> messageList) {
        // Inserted as a block in its own order: existing [c] plus [a, b] gives [a, b, c].
        this.messages.addAll(0, messageList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    public Message getMessage(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Message message = messages.get(position);
        IMMessage imMessage = message.getMsgContent();
        if (!(imMessage instanceof IMReqFriendMsg)) {
            // The blank View carries no tag, which is why the recycle check below also inflates
            // fresh when the offered view has no tag.
            return new View(mLayoutInflater.getContext());
        }

        NewFriendHolder viewHolder;
        if (convertView == null || convertView.getTag() == null) {
            convertView = mLayoutInflater.inflate(R.layout.gmacs_new_friends_list, parent, false);
            viewHolder = new NewFriendHolder();
            viewHolder.avatar = (NetworkImageView) convertView.findViewById(R.id.iv_avatar);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.acceptView = (TextView) convertView.findViewById(R.id.tv_accept);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (NewFriendHolder) convertView.getTag();
        }

        viewHolder.avatar.setDefaultImageResId(R.drawable.gmacs_ic_default_avatar).setErrorImageResId(R.drawable.gmacs_ic_default_avatar).setImageUrl(ImageUtil.makeUpUrl(((IMReqFriendMsg) imMessage).reqUrl, NetworkImageView.AVATAR_SIZE, NetworkImageView.AVATAR_SIZE));
        // An acceptTime of 0 marks a pending request; any other value means it was accepted.
        boolean accepted = ((IMReqFriendMsg) imMessage).acceptTime != 0;
        viewHolder.name.setText(((IMReqFriendMsg) imMessage).reqName);
        viewHolder.acceptView.setText(accepted ? R.string.new_friends_accepted : R.string.new_friends_request);
        viewHolder.acceptView.setTextColor(accepted ? Color.parseColor("#353535") : Color.WHITE);
        // Passing 0 clears the background, so accepted rows show plain text while pending ones
        // keep the button drawable.
        viewHolder.acceptView.setBackgroundResource(accepted ? 0 : R.drawable.gmacs_bg_new_friends_list_accept);
        // Rebinding the tag every time keeps a recycled button pointing at the message of the row
        // it now shows.
        viewHolder.acceptView.setTag(message);
        if (accepted) {
            // The listener is removed on accepted rows, so a recycled view cannot fire an accept
            // for a request already accepted.
            viewHolder.acceptView.setOnClickListener(null);
        } else {
            viewHolder.acceptView.setOnClickListener(this);
        }
        return convertView;
    }

    @Override
    public void onClick(View view) {
        // The click is reported to WmdaAgent before it is handled.
        WmdaAgent.onViewClick(view);
        Message message = (Message) view.getTag();
        if (message != null) {
            // This cast holds because the listener is attached only after getView has checked the
            // content is an IMReqFriendMsg.
            IMReqFriendMsg imReqFriendMsg = (IMReqFriendMsg) message.getMsgContent();
            // The message id is converted to a String for this call.
            ContactsLogic.getInstance().acceptFriendRequest(message, imReqFriendMsg.reqId, imReqFriendMsg.reqSource, String.valueOf(message.mMsgId));
        }
    }

    private final class NewFriendHolder {
        TextView name;
        NetworkImageView avatar;
        TextView acceptView;
    }
}
