/*
 * Base class for one chat message bubble: it builds the bubble's view, shows a long-press menu and
 * reflects the message's send status. bindToGroup stores the side and the chat context, asks the
 * subclass hook createContentView for the bubble, adds it to the parent and attaches the
 * long-press handler. A long press builds labels through buildMenuItems, shows them in a dialog,
 * and sends the chosen label to handleMenuAction, which deletes, revokes or forwards. Subclasses
 * read views and fields that bindToGroup creates, so bindToGroup must run before setMessage.
 * updateStatusViews turns on the retry icon, and a tap on it opens a confirmation dialog that
 * resends through messageListener.
 */
package com.android.gmacs.chat.view.bubble;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.CallSuper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.gmacs.R;
import com.android.gmacs.activity.WChatForwardMessageActivity;
import com.android.gmacs.album.view.GmacsMediaActivity;
import com.android.gmacs.chat.view.ChatViewCallback;
import com.android.gmacs.widget.GmacsDialog;
import com.common.gmacs.core.ClientManager;
import com.common.gmacs.core.Gmacs;
import com.common.gmacs.core.MessageManager;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.utils.GmacsEnvi;
import com.dortefen.wchat.logic.chat.vv.IChatVV;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;

/**
 * 消息item基类
 */
public abstract class BaseMessageView implements View.OnClickListener {

    /**
     * Chooses the left or right layout in subclasses; bindToGroup sets it before calling
     * createContentView.
     */
    protected boolean isSentBySelf;
    protected IChatVV chatVV;
    protected View mContentView;
    protected IMMessage message;

    /**
     * Set through setMessageListener; the resend confirmation skips the callback when it is null.
     */
    ChatViewCallback messageListener;

    /**
     * Shared by every bubble; bindToGroup attaches it to the content view.
     */
    View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            ArrayList<String> menuItems = buildMenuItems();
            // Returns true even when there are no items, so the long press is consumed and no
            // dialog opens.
            if (menuItems == null || menuItems.isEmpty()) {
                return true;
            }
            final GmacsDialog.Builder builder = new GmacsDialog.Builder(mContentView.getContext(), 1);
            // The label array is kept so the clicked position maps back to its label string.
            final String[] items = menuItems.toArray(new String[menuItems.size()]);
            builder.setItems(items).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    WmdaAgent.onItemClick(parent, view, position, id);
                    // Dispatches by label text, so a label only works if handleMenuAction has a
                    // matching case.
                    handleMenuAction(items[position]);
                    builder.dismiss();
                }
            }).create().show();
            return true;
        }
    };

    /**
     * Order matters: chatVV and isSentBySelf are assigned before createContentView, because
     * subclass layouts and providers read them.
     */
    public void bindToGroup(ViewGroup parent, LayoutInflater inflater, int maxWidth, boolean isSentBySelf, IChatVV chatVV) {
        this.chatVV = chatVV;
        this.isSentBySelf = isSentBySelf;
        mContentView = createContentView(inflater, parent, maxWidth);
        parent.addView(mContentView);
        mContentView.setOnLongClickListener(longClickListener);
    }

    /**
     * Returns true only for the three built-in labels (delete, revoke, forward) and false for any
     * other label, so an override can tell whether the base class acted.
     */
    protected boolean handleMenuAction(String str) {
        switch (str) {
            case "删除":
                deleteMessage();
                break;
            case "撤回":
                revokeMessage();
                break;
            case "转发":
                forwardMessage();
                break;
            default:
                return false;
        }

        return true;
    }

    /**
     * The default inflates nothing and returns the current field, which is still null on the first
     * bind; each subclass overrides it to inflate its own layout.
     */
    protected View createContentView(LayoutInflater inflater, ViewGroup parent, int maxWidth) {
        return mContentView;
    }

    /**
     * Null or an empty list means a long press shows no menu.
     */
    protected ArrayList<String> buildMenuItems() {
        return null;
    }

    /**
     * Overrides must call this first, because they cast and read the message field that this
     * method assigns.
     */
    @CallSuper
    public void setMessage(IMMessage msg) {
        this.message = msg;
    }

    /**
     * Deletes locally by the message's local id within the conversation with the other user; the
     * null callback means the result is ignored.
     */
    private void deleteMessage() {
        Message.MessageUserInfo userInfo = message.message.getTalkOtherUserInfo();
        MessageManager.getInstance().deleteMsgByLocalIdAsync(userInfo.mUserId,
                userInfo.mUserSource, message.message.mLocalId, null);
    }

    /**
     * Hands the forward screen a copy rather than the displayed message.
     */
    private void forwardMessage() {
        WChatForwardMessageActivity.start(mContentView.getContext(), message.copy());
    }

    /**
     * Adopts the new message object only if it differs, then refreshes the status views from it.
     */
    public void updateStatus(IMMessage msg, ImageView ImageView, ProgressBar progressBar) {
        if (msg != message) {
            message = msg;
        }
        updateStatusViews(ImageView, progressBar);
    }

    /**
     * Does nothing unless both views are supplied.
     */
    public void updateStatusViews(ImageView imageView, ProgressBar progressBar) {
        if (imageView != null && progressBar != null) {
            switch (message.message.getSendStatus()) {
                // Status 1: the retry icon is hidden and made unclickable, and the progress bar is
                // shown.
                case 1:
                    imageView.setVisibility(View.GONE);
                    imageView.setOnClickListener(null);
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                // Status 2: the retry icon is shown and its taps go to this object's onClick.
                case 2:
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setOnClickListener(this);
                    progressBar.setVisibility(View.GONE);
                    break;
                // Any other status hides both views and clears the icon's listener.
                default:
                    imageView.setVisibility(View.GONE);
                    imageView.setOnClickListener(null);
                    progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(final View v) {
        WmdaAgent.onViewClick(v);
        int id = v.getId();
        // Only the view with id send_failed reacts, and only while the message still reports a
        // failed send, because the status may have changed since the icon appeared.
        if (id == R.id.send_failed) {
            if (message.message.isMsgSendFailed()) {
                final GmacsDialog.Builder builder = new GmacsDialog.Builder(mContentView.getContext(), 3);
                builder.setButtonsWithText(mContentView.getContext().getText(R.string.retry_or_not),
                        mContentView.getContext().getText(R.string.retry),
                        mContentView.getContext().getText(R.string.cancel),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WmdaAgent.onViewClick(v);
                                if (messageListener != null) {
                                    messageListener.onReSendMessage(message.message);
                                }
                                builder.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WmdaAgent.onViewClick(v);
                                builder.dismiss();
                            }
                        }).create().show();
            }
        }
    }

    private void revokeMessage() {
        // Revokes only when the message and its partner info exist; a non-zero error code shows
        // the returned text in a dialog.
        if (null != message && null != message.message && null != message.message.getTalkOtherUserInfo()) {
            long localUniqueId = message.message.mLocalId;
            String targetId = message.message.getTalkOtherUserInfo().mUserId;
            int targetSource = message.message.getTalkOtherUserInfo().mUserSource;
            MessageManager.getInstance().undoByMsgIdAsync(targetId, targetSource, localUniqueId, new ClientManager.CallBack() {
                @Override
                public void done(int errCode, String msg) {
                    if (errCode != 0) {
                        showRevokeFailDialog(msg);
                    }
                }
            });
        }
    }

    private void showRevokeFailDialog(String tip) {
        Context context = null;
        if (mContentView != null) {
            context = mContentView.getContext();
        }
        // The dialog is skipped unless the context is an Activity and the error text is non-empty.
        if (context == null || !(context instanceof Activity) || TextUtils.isEmpty(tip)) {
            return;
        }

        final GmacsDialog.Builder builder = new GmacsDialog.Builder(context, 5);
        View view = LayoutInflater.from(context).inflate(R.layout.wchat_revoke_dialog_layout, null);
        // The width is 80% of the screen, for example 864 px on a 1080 px screen; -2 is
        // WRAP_CONTENT for the height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (GmacsEnvi.screenWidth * 0.8), -2);
        TextView titleTV = (TextView) view.findViewById(R.id.tv_title);
        TextView nameTV = (TextView) view.findViewById(R.id.tv_name);
        titleTV.setText(R.string.revoke_fail_title);
        nameTV.setText(tip);
        layoutParams.gravity = Gravity.CENTER;
        view.setLayoutParams(layoutParams);
        view.findViewById(R.id.tv_pos_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                builder.dismiss();
            }
        });
        builder.setCustomView(view).create();
        builder.show();
    }

    public void setMessageListener(ChatViewCallback messageListener) {
        this.messageListener = messageListener;
    }

    /**
     * Returns without effect if either argument is null. Otherwise it adds the partner id and
     * source and the media's local id. A title is added only for normal talk type, and it is empty
     * when there is no user info. It then starts GmacsMediaActivity from the bubble's context.
     */
    void openAlbum(Intent intent, IMMessage curMsg) {
        if (curMsg == null || intent == null) {
            return;
        }
        intent.putExtra("userId", chatVV.getOtherId());
        intent.putExtra("userSource", chatVV.getOtherSource());
        intent.putExtra("mediaLocalId", curMsg.message.mLocalId);
        if (chatVV.getTalkType() == Gmacs.TalkType.TALKTYPE_NORMAL.getValue()) {
            String nameToShow = chatVV.getOtherUserInfo() != null ? chatVV.getOtherUserInfo().getNameToShow() : "";
            intent.putExtra("albumTitle", nameToShow);
        }
        intent.setClass(mContentView.getContext(), GmacsMediaActivity.class);
        mContentView.getContext().startActivity(intent);
    }

}
