package com.dortefen.wchat.api;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 一些无法归类的小工具
 */

public interface UniversalToolsApi {


    /**
     * 通过关键字搜索会话
     *
     * @param keyWord
     *            关键字
     * @param fromType
     *            消息的来源
     * @param chatType
     *            会话类型
     * @param callBack
     *            回调
     */

    void searchTalks(String keyWord, int fromType, int chatType, Define.SearchResultCb callBack);
    /**
     * 通过会话id搜索消息内容
     *
     * @param talkId
     *            会话id
     * @param fromType
     *            消息的来源
     * @param keyWord
     *            搜索关键字
     * @param count
     *            得到的消息条数
     * @param callBack
     *            回调
     */
    void searchMessages(String talkId, int fromType, String keyWord, int count, Define.SearchForMessageCb callBack);


    /**
     * 用户信息合并的预请求
     *
     * @param callBack 回调
     */
    void checkMergeUser(String userId, int userSource, Define.CheckMergeCb callBack);

    /**
     * 用户信息合并
     *
     * @param callBack 回调
     */
    void mergeUser(String userId, int userSource, Define.MergeUserCb callBack);


    /**
     * 发送发起视频电话消息
     */
    void startVideoCall(String talkId, int userSource, String fromId, String desc, String message, Define.VideoCallCb callBack);

    /**
     * 发送视频电话挂断消息
     */
    void updateVideoCall(String talkId, int userSource, String msgId, int hangupTime, String desc, long time, String message, int status, String beforeStatusMsg, String afterStatusMsg, Define.UpdateVideoCallCb callBack);


    /**
     * 发送商动长连接请求
     */
    void requestSessionWithJson(String url, JSONObject jsonObject, Define.RequestSessionCb callBack);

    /**
     * 发送商动长连接请求
     */
    void requestSessionWithParams(String url, HashMap<String, String> jsonParam, Define.RequestSessionCb callBack);
}
