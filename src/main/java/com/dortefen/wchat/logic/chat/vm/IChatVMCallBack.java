/*
 * Declares the calls a chat view model makes on its view. Most methods push state to the view: the
 * message list and its focus, send results, reminders, paging failures, boundary flags, user info
 * and draft text. The last three ask the view for something instead: whether a span of page rows
 * is off screen, a MessageWrapper row for a Message, and a reminder IMMessage.
 */
package com.dortefen.wchat.logic.chat.vm;

import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.parse.contact.UserInfo;
import com.common.gmacs.parse.message.Message;

import java.util.List;

/**
 * What ChatVM tells its view; called on the UI thread.
 */
public interface IChatVMCallBack {

    void onMessageListChanged(List<MessageWrapper> messageList, int changeType);

    void onMessageListFocusChanged(List<MessageWrapper> messageList, int focusPosition, boolean smoothScroll);

    void onSendMessageResult(Message message, int errorCode, String errorMsg);

    void onOtherShowedStatusChanged();

    void onMessageReminderFetched(List<MessageWrapper> messageList, int unReadCount);

    void onLoadBackwardsFailed(int error, String errorMsg);

    void onLoadForwardsFailed(int error, String errorMsg);

    void onBoundaryOfMessageChanged(boolean moreBackwards, boolean moreForwards);

    void onTalkOtherUserInfoChanged(UserInfo userInfo);

    void onSelfUserInfoChanged(UserInfo selfUserInfo);

    void onDraftBoxMsgChanged(String draftBoxMsg);

    /**
     * 页面上第startPageIndex到endPageIndex条是否都不在屏幕上（可以移除）
     */
    boolean areTheseMessageNotShowing(int startPageIndex, int endPageIndex);

    /**
     * 把消息包装成列表行
     */
    MessageWrapper extendMessageModel(Message message);

    /**
     * Unlike extendMessageModel it returns a bare IMMessage rather than a list row.
     */
    IMMessage generateReminderMessage();
}
