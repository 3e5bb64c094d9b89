/*
 * Adapts the chat view's message list to a RecyclerView. getItemViewType asks MessageUtils for
 * each message's type. onCreateViewHolder inflates a notice, right-hand (sent) or left-hand
 * (received) container, works out a maximum content width for it, and stores a BaseMessageView
 * renderer as the content group's tag. onBindViewHolder passes the message to that renderer and
 * fills the avatar, sender name, time label and read status. The holder fields and that tag are
 * the state shared between creation and binding, and updateStatus, updateMessageContent and
 * bindSendStatus refresh a single bound holder without a full rebind.
 */
package com.android.gmacs.chat.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.chat.format.ChatMessageEntry;
import com.android.gmacs.chat.format.MessageUtils;
import com.android.gmacs.chat.view.bubble.BaseMessageView;
import com.android.gmacs.compress.StoragePaths;
import com.android.gmacs.widget.NetworkImageView;
import com.common.gmacs.core.ClientManager;
import com.common.gmacs.core.Gmacs;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.utils.GmacsEnvi;
import com.common.gmacs.utils.ImageUtil;
import com.dortefen.wchat.logic.chat.vm.MessageWrapper;
import com.dortefen.wchat.logic.chat.vv.IChatVV;
import com.dortefen.wchat.logic.chat.vv.RecyclerViewChatVV;
import com.dortefen.wmda.autobury.WmdaAgent;

public class ChatMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Turns a show type into a new BaseMessageView renderer; onCreateViewHolder creates one
     * renderer per view holder.
     */
    private MessageItemFactory rendererRegistry = new MessageItemFactory();
    /**
     * Supplies items, count, talk type, user info and group members; getItemCount returns 0 while
     * it is null.
     */
    private IChatVV chatView;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * May be null; renderers then get no message listener and a long press on an avatar inserts no
     * mention.
     */
    private ChatViewCallback sendLayoutProvider;

    public ChatMessageAdapter(Context context,RecyclerViewChatVV messagesContianer, ChatViewCallback provider) {
        mContext = context;
        chatView = messagesContianer;
        sendLayoutProvider = provider;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A one-element array so inflateItemView can return the maximum content width along with
        // the inflated root.
        int[] maxMsgWidthHolder = new int[1];
        // TYPE_OTHER gets a hidden bare TextView whose holder keeps a null contentItem, so
        // onBindViewHolder returns straight away for it.
        if (viewType == MessageUtils.TYPE_OTHER) {
            View v = new TextView(mContext);
            v.setVisibility(View.GONE);
            return new MessageViewHolder(v);
        }
        View itemRoot = inflateItemView(viewType, parent, maxMsgWidthHolder);
        MessageViewHolder viewHolder = new MessageViewHolder(itemRoot);
        // Any lookup yields null when the inflated layout lacks that id, which is why the bind
        // methods check each field before using it.
        viewHolder.timeView = (TextView) itemRoot.findViewById(R.id.time);
        viewHolder.contentItem = (ViewGroup) itemRoot
                .findViewById(R.id.content_item);
        viewHolder.leftHeadView = (NetworkImageView) itemRoot.findViewById(R.id.left_head);
        viewHolder.rightHeadView = (NetworkImageView) itemRoot.findViewById(R.id.right_head);
        viewHolder.leftNameView = (TextView) itemRoot.findViewById(R.id.left_name);
        viewHolder.sendProgress = (ProgressBar) itemRoot.findViewById(R.id.send_progress);
        viewHolder.sendFailedView = (ImageView) itemRoot.findViewById(R.id.send_failed);
        viewHolder.otherShowedStatusView = (TextView) itemRoot.findViewById(R.id.other_showed_status);


        // The show type derived from viewType picks the renderer; when the factory returns null
        // the holder goes back with no tag, and binding then fills only avatars, time and read
        // status.
        BaseMessageView messageView = rendererRegistry.createItemByShowType(MessageUtils.getShowType(viewType));
        if (messageView == null) {
            return viewHolder;
        }
        // The renderer builds its views inside contentItem, bounded by the width computed above
        // and told whether the type is a sent one.
        messageView.bindToGroup(viewHolder.contentItem, mInflater, maxMsgWidthHolder[0],
                MessageUtils.isSentType(viewType),chatView);
        if (sendLayoutProvider != null) {
            messageView.setMessageListener(sendLayoutProvider);
        }
        // Kept as the tag so onBindViewHolder and the update methods can reach this holder's
        // renderer.
        viewHolder.contentItem.setTag(messageView);

        // Only the left avatar gets a long-click listener, which onLongClick uses for group
        // mentions; haptic feedback is turned off for that press.
        if (viewHolder.leftHeadView != null) {
            viewHolder.leftHeadView.setOnClickListener(this);
            viewHolder.leftHeadView.setOnLongClickListener(this);
            viewHolder.leftHeadView.setHapticFeedbackEnabled(false);
        }
        if (viewHolder.rightHeadView != null) {
            viewHolder.rightHeadView.setOnClickListener(this);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return MessageUtils.getMessageType(chatView.getItem(position).getMessage());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MessageViewHolder viewHolder = (MessageViewHolder) holder;
        // Holders created for TYPE_OTHER have no content group and are left blank.
        if (viewHolder.contentItem == null) {
            return;
        }
        // Items are cast to ChatMessageEntry; any other MessageWrapper type would throw
        // ClassCastException here.
        ChatMessageEntry entry = (ChatMessageEntry) chatView.getItem(position);
        Message message = entry.getMessage();
        IMMessage imMessage = message.getMsgContent();
        if (viewHolder.contentItem == null) {
            //do nothing
        } else {
            BaseMessageView messageView = (BaseMessageView) viewHolder.contentItem.getTag();
            if (messageView != null) {
                messageView.setMessage(imMessage);
                messageView.updateStatusViews(viewHolder.sendFailedView, viewHolder.sendProgress);
            }
            // Binding runs in this order: content, then avatar and name by type, then the time
            // label (cached on the entry), then the read status.
            bindItemByType(viewHolder, position, holder.getItemViewType());
            bindTime(viewHolder, position);
            bindReadStatus(message, viewHolder);
        }
    }

    @Override
    public int getItemCount() {
        return chatView == null ? 0 : chatView.getCount();
    }

    public MessageWrapper getItem(int position) {
        return chatView == null ? null : chatView.getItem(position);
    }

    /**
     * View types fall into ranges: below SENT_TEXT are notices, from SENT_TEXT up to RECEIVED_TEXT
     * are sent messages, and the rest are received messages. widthBox[0] receives the screen width
     * minus the horizontal space of the chosen layout.
     */
    private View inflateItemView(int itemViewType, ViewGroup parent, int[] widthBox) {
        View itemRoot;
        if (itemViewType < MessageUtils.SENT_TEXT) {
            itemRoot = mInflater.inflate(R.layout.gmacs_adapter_msg_container_notice, parent, false);
            // A notice may span the screen width minus its left and right margins.
            widthBox[0] = GmacsEnvi.screenWidth - parent.getResources()
                    .getDimensionPixelOffset(R.dimen.im_chat_notice_margin_right)
                    - parent.getResources()
                    .getDimensionPixelOffset(R.dimen.im_chat_notice_margin_left);
        } else if (itemViewType < MessageUtils.RECEIVED_TEXT) {
            itemRoot = mInflater.inflate(R.layout.gmacs_adapter_msg_container_right, parent, false);
            // Worked example: screen 1080, avatar 100, content margin 20, failed margin 10,
            // sending icon 40, corner 10 gives 1080 - (100 + 20) * 2 - 10 - 40 - 10 = 780 pixels.
            widthBox[0] = GmacsEnvi.screenWidth
                    - (parent.getResources()
                    .getDimensionPixelOffset(R.dimen.avatar_chat)
                    + parent.getResources().getDimensionPixelOffset(
                    R.dimen.im_chat_content_item_margin_right)) * 2
                    //sending icon或dot 加上它的margin
                    - parent.getResources()
                    .getDimensionPixelOffset(R.dimen.im_chat_send_failed_margin_right)
                    - parent.getResources()
                    .getDimensionPixelOffset(R.dimen.im_chat_sending_icon_size)
                    - parent.getResources()
                    .getDimensionPixelOffset(R.dimen.im_chat_corner_size);

        } else {
            itemRoot = mInflater.inflate(R.layout.gmacs_adapter_msg_container_left, parent, false);
            // Received messages use the same formula as sent ones, so both sides get the same
            // maximum width.
            widthBox[0] = GmacsEnvi.screenWidth
                    - (parent.getResources()
                    .getDimensionPixelOffset(R.dimen.avatar_chat)
                    + parent.getResources().getDimensionPixelOffset(
                    R.dimen.im_chat_content_item_margin_right)) * 2
                    //状态
                    - parent.getResources()
                    .getDimensionPixelOffset(R.dimen.im_chat_send_failed_margin_right)
                    - parent.getResources()
                    .getDimensionPixelOffset(R.dimen.im_chat_sending_icon_size)
                    - parent.getResources()
                    .getDimensionPixelOffset(R.dimen.im_chat_corner_size);
        }
        return itemRoot;
    }

    private void bindItemByType(MessageViewHolder viewHolder, int position, int type) {
        // Notice types below SENT_TEXT get no avatar or name.
        if (type >= MessageUtils.SENT_TEXT && type < MessageUtils.RECEIVED_TEXT) {
            bindRightAvatar(viewHolder);
        } else if (type >= MessageUtils.RECEIVED_TEXT) {
            bindLeftSender(viewHolder, position);
        }
    }

    /**
     * In a group, the name and avatar come from the group member lookup, and the default user name
     * string is shown when the name is empty; in any other talk type only the other user's avatar
     * is used and the name view is hidden. If no member or other-user info is found, the avatar
     * string stays empty and the default image resource is set.
     */
    private void bindLeftSender(MessageViewHolder viewHolder, int position) {
        if ((viewHolder == null) || (viewHolder.leftNameView == null || viewHolder.leftHeadView == null)) {
            return;
        }

        Message.MessageUserInfo userInfo = getSenderInfo(position);
        String name = "";
        String avatar = "";
        if (Gmacs.TalkType.TALKTYPE_GROUP.getValue() == chatView.getTalkType()) {
            GroupMember groupMember = chatView.getGroupMember(userInfo.mUserId, userInfo.mUserSource);
            if(groupMember != null){
                avatar = groupMember.avatar;
                name = groupMember.getNameToShow();
            }
            if (TextUtils.isEmpty(name)) {
                viewHolder.leftNameView.setText(mContext.getResources().getString(R.string.default_user_name));
            } else {
                viewHolder.leftNameView.setText(name);
            }
            viewHolder.leftNameView.setVisibility(View.VISIBLE);
        } else {
            if (chatView.getOtherUserInfo() != null) {
                avatar = chatView.getOtherUserInfo().getAvatar();
            }
            viewHolder.leftNameView.setVisibility(View.GONE);
        }
        // onClick and onLongClick read this tag to know which sender was tapped.
        viewHolder.leftHeadView.setTag(userInfo);
        viewHolder.leftHeadView
                .setDefaultImageResId(getDefaultAvatarRes())
                .setErrorImageResId(getDefaultAvatarRes())
                .setImageUrl(ImageUtil.makeUpUrl(avatar, NetworkImageView.AVATAR_IMAGE_SIZE, NetworkImageView.AVATAR_IMAGE_SIZE));
    }

    private void bindRightAvatar(MessageViewHolder viewHolder) {
        // Returns without binding when no self user info is available, so the view keeps whatever
        // it showed before.
        if ((viewHolder == null) || (viewHolder.rightHeadView == null) || (chatView.getSelfUserInfo() == null)) {
            return;
        }
        viewHolder.rightHeadView
                .setDefaultImageResId(R.drawable.gmacs_ic_default_avatar)
                .setErrorImageResId(R.drawable.gmacs_ic_default_avatar)
                .setImageUrl(ImageUtil.makeUpUrl(chatView.getSelfUserInfo().avatar, NetworkImageView.AVATAR_IMAGE_SIZE, NetworkImageView.AVATAR_IMAGE_SIZE));
    }

    private Message.MessageUserInfo getSenderInfo(int position) {
        MessageWrapper item = chatView.getItem(position);
        return item.getMessage().mSenderInfo;
    }

    private int getDefaultAvatarRes() {
        return R.drawable.gmacs_ic_default_avatar;
    }

    /**
     * Fields are filled once in onCreateViewHolder and any of them may be null for layouts that
     * lack the view.
     */
    protected class MessageViewHolder extends RecyclerView.ViewHolder {
        public TextView timeView;
        public ViewGroup contentItem;
        public NetworkImageView leftHeadView;
        public NetworkImageView rightHeadView;
        public TextView leftNameView;
        public ProgressBar sendProgress;
        public ImageView sendFailedView;
        public TextView otherShowedStatusView;

        public MessageViewHolder(View rootView) {
            super(rootView);
        }
    }

    @Override
    public void onClick(View v) {
        // Reports every click to WmdaAgent before handling it.
        WmdaAgent.onViewClick(v);
        if (v.getId() == R.id.right_head) {
            try {
                // The target activity class is looked up by name at click time; if the lookup
                // fails, only the stack trace is printed. The right avatar opens the current
                // client's own user info.
                Intent intent = new Intent(mContext, Class.forName(StoragePaths.getUserInfoActivityClassName()));
                intent.putExtra("userId", ClientManager.getInstance().getUserId());
                intent.putExtra("userSource", ClientManager.getInstance().getSource());
                intent.putExtra("talkType", Gmacs.TalkType.TALKTYPE_NORMAL.getValue());
                mContext.startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.left_head) {
            Object tag = v.getTag();
            // Only heads bound by bindLeftSender carry a MessageUserInfo tag; any other tag is
            // ignored.
            if (tag instanceof Message.MessageUserInfo) {
                Message.MessageUserInfo userInfo = (Message.MessageUserInfo) tag;
                try {
                    Intent intent = new Intent(mContext, Class.forName(StoragePaths.getUserInfoActivityClassName()));
                    intent.putExtra("userId", userInfo.mUserId);
                    intent.putExtra("userSource", userInfo.mUserSource);
                    intent.putExtra("talkType", Gmacs.TalkType.TALKTYPE_NORMAL.getValue());
                    mContext.startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.left_head) {
            //长按左侧头像，@某人
            if (Gmacs.TalkType.TALKTYPE_GROUP.getValue() == chatView.getTalkType()) {
                Object tag = v.getTag();
                if (tag != null && tag instanceof Message.MessageUserInfo) {
                    Message.MessageUserInfo userInfo = (Message.MessageUserInfo) tag;
                    GroupMember member = chatView.getGroupMember(userInfo.mUserId, userInfo.mUserSource);
                    if (member != null && sendLayoutProvider != null && sendLayoutProvider.getSendMsgLayout() != null) {
                        // The last argument prefers the group nickname and falls back to the
                        // member's plain name, while getNameToShow is passed separately.
                        String name = TextUtils.isEmpty(member.getGroupNickName()) ? member.name : member.getGroupNickName();
                        sendLayoutProvider.getSendMsgLayout().insertAtMention(false, member.getNameToShow(), userInfo.mUserId, userInfo.mUserSource, name);
                    }
                }
            }
        }
        // Returns true in every case, so the press is consumed even when no mention is inserted.
        return true;
    }

    /**
     * The label appears only outside group chats, when the other side's last shown message id is
     * known (above -1) and this message was sent successfully. Example: if the last shown id is
     * 100, message 101 gets the unread label and message 100 or below gets the read label.
     */
    private void bindReadStatus(@NonNull Message message, MessageViewHolder viewHolder) {
        if (viewHolder.otherShowedStatusView != null) {
            if (Gmacs.TalkType.TALKTYPE_GROUP.getValue() != chatView.getTalkType()
                    && (chatView.getOtherShowedLastMsgId() > -1) && message.isMsgSendSuccess()) {
                viewHolder.otherShowedStatusView.setVisibility(View.VISIBLE);
                if (message.mMsgId > chatView.getOtherShowedLastMsgId()) {
                    viewHolder.otherShowedStatusView.setText("未读");
                    viewHolder.otherShowedStatusView.setTextColor(0xff00bdfd);
                } else {
                    viewHolder.otherShowedStatusView.setText("已读");
                    viewHolder.otherShowedStatusView.setTextColor(0xff9b9b9b);
                }
            } else {
                viewHolder.otherShowedStatusView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Refreshes only the read label, for example after the other side's last shown id changes.
     */
    public void updateStatus(RecyclerView.ViewHolder holder, Message message) {
        if (holder instanceof MessageViewHolder) {
            bindReadStatus(message, (MessageViewHolder) holder);
        }
    }

    /**
     * Replaces only the renderer's message; avatar, time and read status stay as they were bound.
     */
    public void updateMessageContent(int position, RecyclerView.ViewHolder holder, Message message) {
        if (holder instanceof MessageViewHolder) {
            MessageViewHolder messageViewHolder = (MessageViewHolder) holder;
            BaseMessageView messageView = (BaseMessageView) messageViewHolder.contentItem.getTag();
            if (messageView != null) {
                messageView.setMessage(message.getMsgContent());
            }
        }
    }

    /**
     * Lets the renderer refresh the send-failed icon and progress bar for a message whose send
     * state changed.
     */
    public void bindSendStatus(int position, RecyclerView.ViewHolder holder, Message message) {
        MessageViewHolder messageViewHolder = (MessageViewHolder) holder;
        if (messageViewHolder != null) {
            BaseMessageView messageView = (BaseMessageView) messageViewHolder.contentItem.getTag();
            messageView.updateStatus(message.getMsgContent(), messageViewHolder.sendFailedView,
                    messageViewHolder.sendProgress);
        }
    }

    /**
     * Only holders whose layout has a time view show a label.
     */
    private void bindTime(MessageViewHolder viewHolder, int position) {
        if (viewHolder.timeView == null) {
            return;
        }

        ChatMessageEntry itemData = (ChatMessageEntry) chatView.getItem(position);
        // The label is computed once from this entry and the one before it, then cached on the
        // entry so later binds reuse it; the first item has no predecessor and passes null.
        if (itemData.timeLabel == null) {
            int prevPosition = position - 1;
            ChatMessageEntry prevItem = prevPosition >= 0 ? (ChatMessageEntry)chatView.getItem(position - 1) : null;
            itemData.timeLabel = MessageUtils.getTimeLabel(itemData, prevItem);
        }
        // An empty label hides the time view.
        if (TextUtils.isEmpty(itemData.timeLabel)) {
            viewHolder.timeView.setVisibility(View.GONE);
        } else {
            viewHolder.timeView.setVisibility(View.VISIBLE);
            viewHolder.timeView.setText(itemData.timeLabel);
        }
    }
}
