package com.dortefen.wchat.api;

/**
 * 最近列表相关接口
 */

public interface RecentTalkApi {

	/**
	 * 获取会话
	 * 
	 * @param talkId
	 *            会话id
	 * @param userSource
	 *            会话用户来源
	 */
	void getTalkById(String talkId, int userSource, Define.GetTalkByIdCb callBack);

	/**
	 * 获取会话消息
	 *
	 * @param talkId
	 *            会话id
	 * @param userSource
	 *            会话用户来源
	 * @param msgId
	 * 			  消息id
	 * @param count
	 *            消息条数
	 */

	void getMessageListWithFirstMessageId(String talkId, int userSource, long msgId, int count, Define.getMsgsCallback callBack);

	/**
	 * 刷新会话列表
	 */
	void refreshRecentTalks();

	/**
	 * 设置会话状态。
	 *
	 */
	void activateTalk(String talkId, int userSource);

	/**
	 * 上报会话行为
	 * 
	 * @param talkId
	 *            会话id
	 * @param userSource
	 *            会话用户来源
	 * @param talkAction
	 *            会话行为
	 * @param talkActionType
	 *            会话行为类型
	 * @param actionExtraInfo
	 *            行为扩展数据
	 * @param callBack
	 * 			  回调
	 */
	void reportTalkAction(String talkId, int userSource, int talkAction, String talkActionType, String actionExtraInfo, Define.ErrorOnlyCb callBack);

	/**
	 * 更新会话草稿
	 *
	 * @param talkId
	 *            会话id
	 * @param userSource
	 *            会话用户来源
	 * @param draftInfo
	 *            草稿内容
	 * @param draftType
	 *            草稿类型
	 * @param draftTime
	 *            草稿时间
	 */
	void updateTalkDraft(String talkId, int userSource, String draftInfo, int draftType, long draftTime);

	/**
	 * 获取指定时间范围内的会话的某种消息
	 *
	 * @param msgTypes
	 *            消息的类型
	 * @param startTime
	 *            起始时间
	 * @param currentTalkStartTime
	 *            当前会话的起始时间
	 * @param count
	 *            消息的条数
	 * @param callBack
	 * 			 回调
	 */

	void getTalkByMsgTypeAndCount(int[] msgTypes, int startTime, int currentTalkStartTime, int count, Define.GetTalkByMsgTypeCb callBack);

	/**
	 * 获取某种消息的会话
	 *
	 * @param msgTypes
	 *            消息的类型
	 * @param startTime
	 *            起始时间
	 * @param count
	 *            最大个数
	 * @param callBack
	 *            回调
	 */

	void getTalkByMsgType(int[] msgTypes, int startTime, int count, Define.GetTalkByMsgTypeCb callBack);


	/**
	 * 删除指定类型的最近列表
	 *
	 * @param msgTypes
	 *            消息的类型
	 * @param callBack
	 *            回调
	 */

	void deleteTalkByMsgType(int[] msgTypes, Define.DeleteTalkByMsgTypeCb callBack);


	/**
	 * 删除会话
	 * @param talks 会话列表
	 * @param callBack 回调
	 */
	void deleteTalks(String[] talks,Define.ErrorOnlyCb callBack);

	/**
	 * 设置会话置顶
	 *
	 * @param talkId
	 *            userId/groupId
	 * @param top
	 *            置顶状态
	 */
	void setTalkTop(String talkId, int top);

	/**
	 * 保存草稿
	 */
	void setDraft(String talkId, int userSource, int contentLength, String content, String extra, Define.ErrorOnlyCb callBack);

	/**
	 * 离开会话
	 */
	void deactivateTalk(String talkId, int userSource);

	/**
	 * 补全会话列表中的用户信息
	 */
	void checkTalkListUserInfoAsync();

	/**
	 * 推送到达的消息写入会话
	 */
	void pushReceivedMsg(String talkId, int userSource, String extra, int msgType, long msgIndex);
}
