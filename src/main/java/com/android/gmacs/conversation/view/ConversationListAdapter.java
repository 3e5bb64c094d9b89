/*
 * Binds each talk the TalkVV holds to a row. The adapter reads the count and the items straight
 * from it, so the list follows whatever it currently holds. Click listeners are set once, when a
 * holder is created, and read the holder's current adapter position at click time, so they stay
 * correct after rows move. Binding fills the name, last message and time from the TalkItemWrapper,
 * picks group or single avatars, caps the unread badge and hides the divider under the last row.
 */
package com.android.gmacs.conversation.view;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.conversation.item.TalkItemWrapper;
import com.android.gmacs.widget.NetworkImageView;
import com.common.gmacs.core.Gmacs;
import com.common.gmacs.parse.talk.Talk;
import com.dortefen.wchat.logic.talk.vm.ITalk;
import com.dortefen.wchat.logic.talk.vv.TalkVV;
import com.dortefen.wmda.autobury.WmdaAgent;

/**
 * The talk list: avatar, name, last message, time and unread count of each talk the view-view
 * holds. Clicks report the holder's position in the list, header rows included.
 */
public class ConversationListAdapter extends RecyclerView.Adapter<ConversationListAdapter.TalkViewHolder> {

    public interface ItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }

    /**
     * Source of both getItemCount and getItem; the adapter keeps no copy of its own.
     */
    private final TalkVV talkView;
    private ItemClickListener itemClickListener;

    public ConversationListAdapter(TalkVV talkView) {
        this.talkView = talkView;
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public TalkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gmacs_conversation_list_item, parent, false);
        final TalkViewHolder holder = new TalkViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                if (itemClickListener != null) {
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while a row is
                    // being removed, and that value is passed on unchanged.
                    itemClickListener.onItemClick(v, holder, holder.getAdapterPosition());
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Without a listener the long press is not consumed.
                return itemClickListener != null && itemClickListener.onItemLongClick(v, holder, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(TalkViewHolder holder, int position) {
        ITalk item = talkView.getItem(position);
        // Only TalkItemWrapper items are bound; any other item leaves the row's views as they are.
        if (!(item instanceof TalkItemWrapper)) {
            return;
        }
        TalkItemWrapper wrapper = (TalkItemWrapper) item;
        Talk talk = wrapper.getTalk();
        holder.name.setText(wrapper.getDisplayName());
        holder.message.setText(wrapper.getDisplayText());
        holder.time.setText(wrapper.getUpdateTimeText());
        // A null talk counts as a single chat: it gets the default avatar and no unread badge.
        boolean group = talk != null && talk.mTalkType == Gmacs.TalkType.TALKTYPE_GROUP.getValue();
        int defaultRes = group ? R.drawable.gmacs_ic_groups_entry : R.drawable.gmacs_ic_default_avatar;
        // The same drawable serves as placeholder and error image, chosen by talk type.
        holder.avatar.setDefaultImageResId(defaultRes).setErrorImageResId(defaultRes);
        if (group) {
            // Groups pass several avatar URLs; a single chat passes one.
            holder.avatar.setImageUrls(wrapper.getAvatars());
        } else {
            holder.avatar.setImageUrl(wrapper.getAvatar());
        }
        long unread = talk == null ? 0 : talk.mNoReadMsgCount;
        if (unread > 0) {
            holder.unread.setVisibility(View.VISIBLE);
            // Counts above 99 are capped: 150 unread shows "99+", while 99 shows "99".
            holder.unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
        } else {
            holder.unread.setVisibility(View.GONE);
        }
        // The last row drops its divider. This is decided at bind time, so a row bound as last
        // keeps the divider hidden until it is bound again.
        holder.divider.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return talkView.getCount();
    }

    static class TalkViewHolder extends RecyclerView.ViewHolder {
        final NetworkImageView avatar;
        final TextView name;
        final TextView message;
        final TextView time;
        final TextView unread;
        final View divider;

        TalkViewHolder(View itemView) {
            super(itemView);
            avatar = (NetworkImageView) itemView.findViewById(R.id.iv_avatar);
            name = (TextView) itemView.findViewById(R.id.tv_conversation_name);
            message = (TextView) itemView.findViewById(R.id.tv_conversation_msg_text);
            time = (TextView) itemView.findViewById(R.id.tv_conversation_msg_time);
            unread = (TextView) itemView.findViewById(R.id.tv_conversation_msg_count);
            divider = itemView.findViewById(R.id.v_conversation_divider);
        }
    }
}
