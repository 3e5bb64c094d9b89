package com.dortefen.wchat.logic.chat.vv;

import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.parse.contact.UserInfo;
import com.common.gmacs.parse.message.Message;
import com.dortefen.wchat.logic.chat.vm.MessageWrapper;

public interface IChatVVCallBack {

    /**
     * 显示ToastReminder提示
     * @param unReadMsgCount 提醒个数
     */
     void showReminder(int unReadMsgCount);

    /**
     * 生成提醒消息
     */
    IMMessage generateReminderMessage();

    /**
     * 发送消息结果反馈
     * @param message 发送的消息
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */
    void onSendMessageResult(Message message, int errorCode, String errorMsg);

    /**
     * 开始显示加载更多的动画
     * @param loadAnimation 触发加载更多的接口
     */
    void startLoadBackwardsAnimation(ILoadAnimation loadAnimation);

    /**
     * 加载更多的结果通知
     * @param error 错误码
     * @param errorMsg 错误信息
     */
    void onLoadBackwardsFinished(int error, String errorMsg);

    /**
     * 加载更多的结果通知
     * @param error 错误码
     * @param errorMsg 错误信息
     */
    void onLoadForwardsFinished(int error, String errorMsg);

    /**
     * 消息列表发生边界变化
     * @param moreBackwards 是否有更多消息
     * @param moreForwards 是否有更多消息
     */
    void onBoundaryOfMessageChanged(boolean moreBackwards, boolean moreForwards);

    /**
     * 聊天用户信息改变
     * @param userInfo 更改后的用户信息
     */
    void onTalkOtherUserInfoChanged(UserInfo userInfo);

    /**
     * 获取草稿箱信息
     * @param msg 草稿信息
     */
    void onGetDraftBoxMsg(String msg);

    /**
     * 自身用户信息改变
     * @param selfUserInfo 更改后的用户信息
     */
    void onSelfUserInfoChanged(UserInfo selfUserInfo);

    /**
     * 扩展{@link Message}消息模型
     * @param message 消息体
     * @param <T> 此{@link MessageWrapper#getMessage()}返回的类型，即{@link Message}的子类
     * @return 消息模型子类{@link MessageWrapper}
     */
    <T extends MessageWrapper> T extendMessageModel(Message message);
}
