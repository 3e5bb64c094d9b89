/*
 * Sets out what one chat screen's view model must provide: the other party's identity and self
 * info, a talking flag, the draft, unread count, group member lookup and paging through message
 * history in both directions. Callers check moreBackwards and moreForwards before loading more.
 * Type-filtered queries finish asynchronously through the nested CallBack.
 */
package com.dortefen.wchat.logic.chat.vm;

import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.parse.contact.Contact;
import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.contact.UserInfo;
import com.common.gmacs.parse.message.Message;

import java.util.List;

public interface IChatVM {
    /**
     * Receives the result of getSpecificTypeMessagesAsync, which returns nothing itself.
     */
    interface CallBack {
        void onGetMessages(List<Message> allMessages);
    }

    // 是否正在聊天
    void setTalking(boolean isTalking);

    boolean isTalking();

    /**
     * The result does not come back as a return value; it arrives later through
     * callBack.onGetMessages.
     */
    void getSpecificTypeMessagesAsync(String[] messageTypes, CallBack callBack);

    String getDraftBoxMsg();

    // 向talkcache里插入一条消息，这条消息需在插入之前手动填好 对方的meta信息
    void insertTempMessage(Message.MessageUserInfo fromInfo, Message.MessageUserInfo targetInfo,
                           String content, IMMessage messageAux);

    // 初始化聊天消息
    void init();

    int getTalkType();

    String getOtherId();

    int getOtherSource();

    UserInfo getOtherUserInfo();

    Contact getSelfUserInfo();

    int getUnReadMsgCount();

    long getOtherShowedLastMsgId();

    void destroy();

    // 清除列表，跳转到最新消息
    void focusToLatestMessage();

    // 继续加载更早的消息
    void loadHistoryBackwards();

    // 还有没有更早的消息
    boolean moreBackwards();

    // 加载刚发出去的消息和刚收到的消息
    void loadHistoryForwards();

    // 还有没有最近的消息
    boolean moreForwards();

    List<MessageWrapper> getReminderNearByMessages();

    // 清除列表，跳转到上次看到的位置
    void scrollToLastShowedMessage();

    GroupMember getGroupMember(String userId, int userSource);
}
