/*
 * Feeds chat messages from a ListViewChatVV into a ListView, giving each row a container layout
 * chosen by message type and a bubble view built by MessageItemFactory. getView inflates a
 * container once per recycled row. It caches the row's child views in a ViewHolder2 stored as the
 * row's tag and keeps the bubble as the tag of the content area. On every call it then rebinds
 * message, send status, avatar, time label and read status. Rows of TYPE_OTHER become an invisible
 * TextView with no holder. The refresh and update methods let callers rebind part of a visible row
 * without a full getView pass, and the click handlers act on avatar tags set during binding.
 */
package com.android.gmacs.chat.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.dortefen.wchat.logic.chat.vv.ListViewChatVV;
import com.dortefen.wmda.autobury.WmdaAgent;

/**
 * MessageAdapter.java
 * <p>
 * 描述:
 * - 处理消息气泡显示逻辑
 * - 对外提供ViewHolder的刷新方法
 */
public class MessageAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Used for inflation, resources and starting profile activities.
     */
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Source of all row data: items, count, talk type, group members, user infos and the last
     * message id the other side has seen.
     */
    private ListViewChatVV chatVV;
    /**
     * Optional avatar listeners; when one is null, getView registers this adapter's own onClick or
     * onLongClick instead.
     */
    private View.OnClickListener rightHeadClickListener;
    private View.OnClickListener leftHeadClickListener;
    private View.OnLongClickListener leftHeadLongClickListener;
    /**
     * May be null; when present it is handed to each bubble and supplies the send layout for
     * at-mentions.
     */
    private ChatViewCallback callback;

    /**
     * One factory shared by all rows; it returns a fresh bubble for each created row.
     */
    private MessageItemFactory itemFactory = new MessageItemFactory();

    /**
     * 构造函数，设置mContext、mInflater、chatVV、callback
     */
    public MessageAdapter(Context context, ListViewChatVV chatVV, ChatViewCallback callback) {
        this.mContext = context;
        this.chatVV = chatVV;
        this.callback = callback;
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return chatVV.getCount();
    }

    @Override
    public MessageWrapper getItem(int position) {
        return chatVV.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType can return, since ListView keeps one recycle pool
        // per view type.
        return MessageUtils.typeCount;
    }

    @Override
    public int getItemViewType(int position) {
        // The type decides which container getView inflates, and ListView only hands back a
        // convertView from a row of the same type.
        return MessageUtils.getMessageType(chatVV.getItem(position).getMessage());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder;
        // The item is cast to ChatMessageEntry because bindTime caches its time label on that
        // class.
        Message message = ((ChatMessageEntry) chatVV.getItem(position)).getMessage();
        IMMessage entry = message.getMsgContent();
        int type = getItemViewType(position);
        if (convertView == null) {
            // One-element array used as an out-parameter: createItemView writes the bubble's
            // available width into it.
            int msgWidth[] = new int[1];
            // Unsupported types get a GONE TextView with no holder, so the row takes no space and
            // skips all binding below.
            if (type == MessageUtils.TYPE_OTHER) {
                TextView view = new TextView(mContext);
                view.setVisibility(View.GONE);
                convertView = view;
                return convertView;
            } else {
                //创建ItemView并且建立holder
                convertView = createItemView(type, parent, msgWidth);
                holder = new ViewHolder2();
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.contentItem = (ViewGroup) convertView.findViewById(R.id.content_item);
                holder.leftHead = (NetworkImageView) convertView.findViewById(R.id.left_head);
                holder.rightHead = (NetworkImageView) convertView.findViewById(R.id.right_head);
                holder.leftName = (TextView) convertView.findViewById(R.id.left_name);
                holder.sendProgress = (ProgressBar) convertView.findViewById(R.id.send_progress);
                holder.sendFailed = (ImageView) convertView.findViewById(R.id.send_failed);
                holder.otherShowedStatus = (TextView) convertView.findViewById(R.id.other_showed_status);
                convertView.setTag(holder);

                //构造ItemBubble并且添加进holder
                BaseMessageView item = itemFactory.createItem(entry);
                if (callback != null) {
                    item.setMessageListener(callback);
                }
                // Inflates the bubble's own views into the content area, sized by the width
                // computed above and laid out for sent or received messages.
                item.bindToGroup(holder.contentItem, mInflater, msgWidth[0], entry.message.isSentBySelf, chatVV);
                holder.contentItem.setTag(item);
            }
            //头像点击事件监听
            if (holder.leftHead != null) {
                if (leftHeadClickListener != null) {
                    holder.leftHead.setOnClickListener(leftHeadClickListener);
                } else {
                    holder.leftHead.setOnClickListener(this);
                }
                if (leftHeadLongClickListener != null) {
                    holder.leftHead.setOnLongClickListener(leftHeadLongClickListener);
                } else {
                    holder.leftHead.setOnLongClickListener(this);
                }
                // Turns off haptic feedback on the avatar, so the long press that inserts an
                // at-mention does not vibrate.
                holder.leftHead.setHapticFeedbackEnabled(false);
            }
            if (holder.rightHead != null) {
                if (rightHeadClickListener != null) {
                    holder.rightHead.setOnClickListener(rightHeadClickListener);
                } else {
                    holder.rightHead.setOnClickListener(this);
                }
            }
        } else {
            // A TYPE_OTHER convertView is already the hidden TextView and needs nothing more.
            if (type == MessageUtils.TYPE_OTHER) {
                return convertView;
            } else {
                holder = (ViewHolder2) convertView.getTag();
            }
        }
        //开始对控件赋值
        ((BaseMessageView) holder.contentItem.getTag()).setMessage(entry);
        //bindstatus in side
        ((BaseMessageView) holder.contentItem.getTag()).updateStatusViews(holder.sendFailed, holder.sendProgress);
        bindHeadByType(holder, position, type);
        bindTime(holder, position);
        bindReadStatus(message, holder);
        return convertView;
    }

    /**
     * Rebinds only the read marker of a visible row; views without a ViewHolder2 tag, such as
     * hidden TYPE_OTHER rows, are ignored.
     */
    public void refreshMessageView(View itemView, Message message) {
        if (itemView.getTag() instanceof ViewHolder2) {
            ViewHolder2 holder = (ViewHolder2) itemView.getTag();
            bindReadStatus(message, holder);
        }
    }

    /**
     * Type ranges pick the container: below SENT_TEXT is a notice, from SENT_TEXT up to but not
     * including RECEIVED_TEXT is sent by self, and the rest are received. Returns the inflated row
     * and writes the bubble width into msgWidth[0].
     */
    private View createItemView(int type, ViewGroup parent, int[] msgWidth) {
        View convertView;
        if (type < MessageUtils.SENT_TEXT) {
            convertView = mInflater.inflate(R.layout.gmacs_adapter_msg_container_notice, parent, false);
            // Notices span the screen minus their left and right margins.
            msgWidth[0] = GmacsEnvi.screenWidth - parent.getResources().getDimensionPixelOffset(R.dimen.im_chat_notice_margin_right) - parent.getResources().getDimensionPixelOffset(R.dimen.im_chat_notice_margin_left);
        } else if (type < MessageUtils.RECEIVED_TEXT) {
            convertView = mInflater.inflate(R.layout.gmacs_adapter_msg_container_right, parent, false);
            // Leaves room for an avatar and margin on both sides plus the send-failed margin,
            // sending icon and bubble corner. For example, screen 1080, avatar 120, margin 20,
            // failed margin 10, icon 40 and corner 10 give 1080 - 280 - 10 - 40 - 10 = 740.
            msgWidth[0] = GmacsEnvi.screenWidth - 2 * (parent.getResources().getDimensionPixelOffset(R.dimen.avatar_chat) + parent.getResources().getDimensionPixelOffset(R.dimen.im_chat_content_item_margin_right))
                    - parent.getResources().getDimensionPixelOffset(R.dimen.im_chat_send_failed_margin_right)
                    - parent.getResources().getDimensionPixelOffset(R.dimen.im_chat_sending_icon_size)
                    - parent.getResources().getDimensionPixelOffset(R.dimen.im_chat_corner_size);
        } else {
            // Received rows use the same width formula as sent rows.
            convertView = mInflater.inflate(R.layout.gmacs_adapter_msg_container_left, parent, false);
            msgWidth[0] = GmacsEnvi.screenWidth - 2 * (parent.getResources().getDimensionPixelOffset(R.dimen.avatar_chat) + parent.getResources().getDimensionPixelOffset(R.dimen.im_chat_content_item_margin_right))
                    - parent.getResources().getDimensionPixelOffset(R.dimen.im_chat_send_failed_margin_right)
                    - parent.getResources().getDimensionPixelOffset(R.dimen.im_chat_sending_icon_size)
                    - parent.getResources().getDimensionPixelOffset(R.dimen.im_chat_corner_size);
        }
        return convertView;
    }

    /**
     * Notice types get no avatar; sent rows show the user's own avatar, and received rows show the
     * sender's avatar and, in groups, the sender's name.
     */
    private void bindHeadByType(ViewHolder2 holder, int position, int type) {
        if (type >= MessageUtils.SENT_TEXT && type < MessageUtils.RECEIVED_TEXT) {
            bindSelfHead(holder);
        } else if (type >= MessageUtils.RECEIVED_TEXT) {
            bindHeadAndName(holder, position);
        }
    }

    /**
     * Subclasses can override this to change the placeholder and error image of received avatars.
     */
    protected int getDefaultAvatarRes() {
        return R.drawable.gmacs_ic_default_avatar;
    }

    /**
     * Overridable source of the sender shown on received rows; by default it is the message's
     * mSenderInfo.
     */
    protected Message.MessageUserInfo getSenderInfo(int position) {
        Message message = chatVV.getItem(position).getMessage();
        return message.mSenderInfo;
    }

    @Override
    public void onClick(View view) {
        // Reports the click to WmdaAgent before handling it.
        WmdaAgent.onViewClick(view);
        if (view.getId() == R.id.right_head) {
            try {
                // The profile screen class is resolved by name at runtime; if it cannot be loaded,
                // the stack trace is printed and nothing opens.
                Intent profileActivityIntent = new Intent(mContext, Class.forName(StoragePaths.getUserInfoActivityClassName()));
                // The user's own avatar opens the profile of the logged-in user, identified by
                // ClientManager's user id and source.
                profileActivityIntent.putExtra("userId", ClientManager.getInstance().getUserId());
                profileActivityIntent.putExtra("userSource", ClientManager.getInstance().getSource());
                profileActivityIntent.putExtra("talkType", Gmacs.TalkType.TALKTYPE_NORMAL.getValue());
                mContext.startActivity(profileActivityIntent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else if (view.getId() == R.id.left_head) {
            // The tag is the sender info that bindHeadAndName stored on the avatar; without it the
            // click does nothing.
            Object tag = view.getTag();
            if (tag instanceof Message.MessageUserInfo) {
                Message.MessageUserInfo userInfo = (Message.MessageUserInfo) tag;
                Intent intent = null;
                try {
                    // Same runtime class lookup as for the own avatar, but here a missing class is
                    // ignored silently.
                    intent = new Intent(mContext, Class.forName(StoragePaths.getUserInfoActivityClassName()));
                    intent.putExtra("userId", userInfo.mUserId);
                    intent.putExtra("userSource", userInfo.mUserSource);
                    intent.putExtra("talkType", Gmacs.TalkType.TALKTYPE_NORMAL.getValue());
                    mContext.startActivity(intent);
                } catch (ClassNotFoundException e) {
                }
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.left_head) {
            // Long press only acts in group chats, where it inserts an at-mention of the pressed
            // sender into the send layout.
            if (Gmacs.TalkType.TALKTYPE_GROUP.getValue() == chatVV.getTalkType()) {
                Object tag = v.getTag();
                if (tag != null && tag instanceof Message.MessageUserInfo) {
                    Message.MessageUserInfo userInfo = (Message.MessageUserInfo) tag;
                    GroupMember groupMember = chatVV.getGroupMember(userInfo.mUserId, userInfo.mUserSource);
                    if (groupMember != null) {
                        if (callback != null && callback.getSendMsgLayout() != null) {
                            // Shows the member's display name and passes the group nickname, or
                            // the member's name when that nickname is empty.
                            callback.getSendMsgLayout().insertAtMention(false, groupMember.getNameToShow(),
                                    userInfo.mUserId, userInfo.mUserSource, TextUtils.isEmpty(groupMember.getGroupNickName()) ? groupMember.name : groupMember.getGroupNickName());
                        }
                    }
                }
            }

        }
        // Always consumes the long press, so no click follows it, even when nothing was inserted.
        return true;
    }

    /**
     * Views of one row, looked up once in getView; any field is null when the inflated container
     * lacks that id, which the bind methods check.
     */
    protected class ViewHolder2 {
        public TextView time;
        public ViewGroup contentItem;
        public NetworkImageView leftHead;
        public NetworkImageView rightHead;
        public TextView leftName;
        public ProgressBar sendProgress;
        public ImageView sendFailed;
        public TextView otherShowedStatus;
    }

    /**
     * Gives a visible row's bubble new content without rebinding avatar, time or status. A null
     * message, content or view, or a view without a holder, leaves the row untouched.
     */
    public void refreshContentView(int position, View itemView, Message message) {
        if (message == null || message.getMsgContent() == null || itemView == null) {
            return;
        }
        Object tag = itemView.getTag();
        if (tag instanceof ViewHolder2) {
            ViewHolder2 holder = (ViewHolder2) tag;
            BaseMessageView littleItem = (BaseMessageView) holder.contentItem.getTag();
           if (littleItem != null) {
                littleItem.setMessage(message.getMsgContent());
            }
        }
    }

    /**
     * Refreshes only the failed icon and progress bar of a visible row to match the message's
     * current send state.
     */
    public void updateSendStatus(int position, View itemView, Message message) {
        ViewHolder2 holder = (ViewHolder2) itemView.getTag();
        if (holder != null) {
            BaseMessageView item = (BaseMessageView) holder.contentItem.getTag();
            item.updateStatus(message.getMsgContent(), holder.sendFailed, holder.sendProgress);
        }
    }

    /**
     * 为每一条消息设置时间戳，首先查看是否存在，如果没则动态生成
     */
    private void bindTime(ViewHolder2 holder, int position) {
        if (holder == null || holder.time == null) {
            return;
        }
        ChatMessageEntry chatEntry = (ChatMessageEntry) chatVV.getItem(position);
        // The label is computed once and cached on the entry; the first row has no predecessor, so
        // getTimeLabel receives null as the previous entry.
        if (chatEntry.timeLabel == null) {
            ChatMessageEntry currentChatEntry = null;
            if (position - 1 >= 0) {
                currentChatEntry = (ChatMessageEntry) chatVV.getItem(position - 1);
            }
            String currentLabel = MessageUtils.getTimeLabel(chatEntry, currentChatEntry);
            chatEntry.timeLabel = currentLabel;
        }
        // An empty label means this row shows no time header.
        if (TextUtils.isEmpty(chatEntry.timeLabel)) {
            holder.time.setVisibility(View.GONE);
        } else {
            holder.time.setVisibility(View.VISIBLE);
            holder.time.setText(chatEntry.timeLabel);
        }
    }

    private void bindReadStatus(@NonNull Message message, ViewHolder2 holder) {
        if (holder == null || holder.otherShowedStatus == null) {
            return;
        }
        // Read markers show only in non-group chats, once a last-seen id is known (above -1), and
        // only for messages sent successfully.
        if (Gmacs.TalkType.TALKTYPE_GROUP.getValue() != chatVV.getTalkType() && chatVV.getOtherShowedLastMsgId() > -1 && message.isMsgSendSuccess()) {
            holder.otherShowedStatus.setVisibility(View.VISIBLE);
            // Ids above the last id the other side has seen count as unread: with last-seen 100,
            // id 101 shows 未读 in blue and id 100 shows 已读 in grey.
            if (message.mMsgId > chatVV.getOtherShowedLastMsgId()) {
                holder.otherShowedStatus.setText("未读");
                holder.otherShowedStatus.setTextColor(0xff00bdfd);
            } else {
                holder.otherShowedStatus.setText("已读");
                holder.otherShowedStatus.setTextColor(0xff9b9b9b);
            }
        } else {
            holder.otherShowedStatus.setVisibility(View.GONE);
        }
    }

    /**
     * 聊天页面左侧头像以及昵称的显示
     */
    private void bindHeadAndName(ViewHolder2 holder, int position) {
        // Needs both the avatar and name views; a container lacking either is skipped.
        if (holder == null || holder.leftHead == null || holder.leftName == null) {
            return;
        }
        Message.MessageUserInfo userInfo = getSenderInfo(position);
        // These stay empty when no member is found, so the group name falls back to
        // default_user_name.
        String avatarUrl = "";
        String userName = "";
        // Groups show each sender's avatar and display name from the member list; one-to-one chats
        // use the other user's avatar and hide the name.
        if (Gmacs.TalkType.TALKTYPE_GROUP.getValue() == chatVV.getTalkType()) {
            GroupMember groupMember = chatVV.getGroupMember(userInfo.mUserId, userInfo.mUserSource);
            if (groupMember != null) {
                avatarUrl = groupMember.avatar;
                userName = groupMember.getNameToShow();
            }
            if (TextUtils.isEmpty(userName)) {
                holder.leftName.setText(mContext.getResources().getString(R.string.default_user_name));
            } else {
                holder.leftName.setText(userName);
            }
            holder.leftName.setVisibility(View.VISIBLE);
        } else {
            if (chatVV.getOtherUserInfo() != null) {
                avatarUrl = chatVV.getOtherUserInfo().getAvatar();
            }
            holder.leftName.setVisibility(View.GONE);
        }
        // Stored for onClick and onLongClick, which read the sender from this tag.
        holder.leftHead.setTag(userInfo);
        // Default and error images come from getDefaultAvatarRes, so subclasses can change them.
        holder.leftHead.setDefaultImageResId(getDefaultAvatarRes()).setErrorImageResId(getDefaultAvatarRes()).setImageUrl(ImageUtil.makeUpUrl(avatarUrl,
                NetworkImageView.IMG_RESIZE, NetworkImageView.IMG_RESIZE));
    }

    /**
     * 显示自己的头像
     */
    private void bindSelfHead(ViewHolder2 holder) {
        if (holder == null || holder.rightHead == null) {
            return;
        }
        // Without own user info, the avatar view is left as it is.
        if (chatVV.getSelfUserInfo() == null) {
            return;
        }
        // Uses the fixed default drawable rather than getDefaultAvatarRes.
        holder.rightHead.setDefaultImageResId(R.drawable.gmacs_ic_default_avatar).setErrorImageResId(R.drawable.gmacs_ic_default_avatar).setImageUrl(
                ImageUtil.makeUpUrl(chatVV.getSelfUserInfo().avatar,
                        NetworkImageView.IMG_RESIZE, NetworkImageView.IMG_RESIZE));
    }
}
