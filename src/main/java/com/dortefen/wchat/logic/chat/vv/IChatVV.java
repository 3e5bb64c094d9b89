package com.dortefen.wchat.logic.chat.vv;

import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.parse.contact.Contact;
import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.contact.UserInfo;
import com.common.gmacs.parse.message.Message;
import com.dortefen.wchat.logic.chat.vm.MessageWrapper;

public interface IChatVV {
    /**
     * 会话类型（单聊/群聊）
     */
    int getTalkType();

    /**
     * 聊天对方用户信息（单聊）
     * @return {@link UserInfo}
     */
    UserInfo getOtherUserInfo();

    /**
     * 自身用户信息
     * @return {@link Contact}
     */
    Contact getSelfUserInfo();

    /**
     * 其他人已读到的消息id
     */
    long getOtherShowedLastMsgId();

    /**
     * 草稿
     */
    String getDraftBoxMsg();

    /**
     * 聊天对象的id（单聊为用户id，群聊为群id）
     *
     * @return id
     */
    String getOtherId();

    /**
     * 聊天对象来源（单聊/群聊 某子业务id）
     */
    int getOtherSource();

    /**
     * 获取群成员信息
     *
     * @param userId 用户id{@link UserInfo#mUserId}
     * @param source 来源{@link UserInfo#mSource}
     * @return 群成员信息{@link GroupMember}
     */
    GroupMember getGroupMember(String userId, int source);

    /**
     * 获取消息列表指定位置的数据
     * @param position 位置
     */
    <T extends MessageWrapper> T getItem(int position);

    /**
     * 定位到最后显示的消息
     */
    void scrollToLastShowedMessage();

    /**
     * 定位到最新消息
     */
    void focusToLatestMessage();

    /**
     * 消息列表总数
     */
    int getCount();

    /**
     * 插入一条临时消息
     */
    void insertTempMessage(Message.MessageUserInfo selfInfo,
                           Message.MessageUserInfo targetInfo,
                           String messageContent,
                           IMMessage imMessage);
}
