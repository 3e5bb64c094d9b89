package com.dortefen.wchat.api;

/**
 * 消息的操作接口
 */
public interface MessageApi {

	/**
	 * 发送消息接口
	 * 
	 * @param msg
	 *            消息体
	 * @param callBack
	 *            回调
	 */
	void sendMessage(Define.Msg msg, Define.SendMessageCallback callBack);

	/**
	 * 保存消息接口
	 * 
	 * @param msg
	 *            消息体
	 * @param callBack 回调
	 */
	void saveMessage(Define.Msg msg,
			Define.SaveMessageCallback callBack);


	/**
	 * 更新消息发送状态
	 * 
	 * @param talkId
	 *            会话id
	 * @param msgId
	 *            消息id
	 * @param sendStatus
	 *            消息状态
	 * @param callBack 回调
	 */
	void updateSendStatus(String talkId, int userSource, long msgId, Define.SendStatus sendStatus,
						  Define.UpdateSendStatusCallback callBack);

	/**
	 * 撤消消息
	 * 
	 * @param talkId
	 *            会话id
	 * @param msgId
	 *            消息id
	 */
	void undoByMsgId(String talkId, int userSource, long msgId, Define.UndoByMsgIdCallback callBack);

	/**
	 * 删除消息
	 * 
	 * @param talkId
	 *            会话id
	 * @param msgId
	 *            消息id
	 */
	void deleteByMsgId(String talkId, int userSource, long msgId, Define.DeleteByMsgIdCallback callBack);

	/**
	 * 获取历史消息
	 * 
	 * @param talkId
	 *            会话id
	 * @param msgId
	 *            消息id
	 * @param messageCount
	 *            消息个数
	 * @param callBack
	 *            回调
	 */
	void getHistory(String talkId, int userSource, long msgId, int messageCount,
							Define.GetHistoryCallback callBack);


	/**
	 * 获取历史消息
	 *
	 * @param talkId
	 *            会话id
	 * @param msgId
	 *            消息id
	 * @param messageCount
	 *            消息个数
	 * @param callBack
	 *            回调
	 */
	void getHistoryAfter(String talkId, int userSource, long msgId, int messageCount,
			Define.GetHistoryCallback callBack);
	/**
	 * 获取消息
	 *
	 * @param talkId 会话id
	 * @param msgIds 所有msgID
	 * @param callBack 回调
	 */
	void getMessages(String talkId, int userSource, long[] msgIds, Define.GetHistoryCallback callBack);


	/**
	 * 更新多条语音播放状态
	 *
	 * @param talkId
	 *            会话id
	 * @param msgId
	 *            消息id列表
	 * @param playStatus
	 *            播放状态
	 * @param callBack 回调
	 */
	void updatePlayStatusBatchByMsgId(String talkId, int userSource, long[] msgId, Define.PlayStatus playStatus,
							   boolean needUpdateCount,
							   Define.UpdatePlayStatusBatchByMsgIdCallback callBack);

	/**
	 * 获取指定类型的消息
	 *
	 * @param talkId
	 *            会话id
	 * @param msgId
	 *            消息id
	 * @param messageCount
	 *            消息个数
	 * @param callBack 回调
	 */
	void getMessagesWithType(String talkId, int userSource, String[] msgType,  long msgId, int messageCount,
							 Define.getMsgsWithTypeCallback callBack);


	/**
	 * 清空会话
	 *
	 * @param  talks 需要清空的会话id列表
	 */
	void ackTalksShow(String[] talks);

	/**
	 * 获取指定msgType的消息个数
	 *
	 * @param talks
	 *            会话id
	 * @param msgType
	 *            消息类型
	 * @param msgCount
	 *            消息个数
	 * @param callBack
	 *            回调
	 */
	void getTalksWithType(String[] talks, String[] msgType, int msgCount, Define.getTalksWithTypeCallback callBack);

	/**
	 * 保存发送失败的消息
	 *
	 * @param msg
	 *            消息
	 * @param callBack 回调
	 */
	void saveFakeMsg(Define.Msg msg,
						 Define.SaveFakeMsgCallback callBack);

	/**
	 * 重新保存发送失败的消息
	 *
	 * @param msg
	 *            消息
	 * @param callBack 回调
	 */
	void saveTempMsg(Define.Msg msg,
						   Define.SaveFakeMsgCallback callBack);
}
