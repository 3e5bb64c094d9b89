/*
 * Coordinates outgoing, stored and incoming chat messages on top of the client's message store
 * API, as one lazily created singleton. A send starts in sendIMMsg: a new message is saved first
 * and the SaveMessage callback continues the flow, while an already saved message goes straight to
 * content preparation. In both cases the message is recorded in sendingMessages under its UUID,
 * then sendMessage runs, and the SendMessage or SendMessageRetry callbacks choose between success,
 * a retry 10 s later on a background handler thread, or failure. finishSend ends every completed
 * send by dropping the UUID and notifying the global listeners, then the per-call listener. The
 * query, delete, undo and insert wrappers pass the store's results through ClientManager's
 * callback executor. Received batches reach registered listeners through a callback installed in
 * the constructor.
 */
package com.common.gmacs.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.WithAttachment;
import com.common.gmacs.parse.Pair;
import com.common.gmacs.parse.clientconfig.ClientConfig;
import com.common.gmacs.parse.command.HunterCommand;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.parse.search.SearchedTalk;
import com.common.gmacs.utils.GLog;
import com.common.gmacs.utils.GmacsEnvi;
import com.common.gmacs.utils.ListUtils;
import com.common.gmacs.utils.StringUtil;
import com.dortefen.wchat.api.Client;
import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.api.MessageApi;
import com.dortefen.wchat.api.RecentTalkApi;
import com.dortefen.wchat.api.bean.GlobalSearchedTalk;
import com.dortefen.wmdalite.api.WmdaLiteAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;

/**
 * 消息管理类, 所有的消息相关操作都通过调用该类中的方法
 */
public class MessageManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * to an object that is not fully built.
     */
    private static volatile MessageManager instance;
    final String tag = MessageManager.class.getSimpleName();
    /**
     * Guarded by synchronizing on the list itself, both in reg/unreg and while dispatching a
     * received batch, so listeners cannot be added or removed during delivery.
     */
    final ArrayList<ReceiveMsgListener> receiveListeners = new ArrayList<>();
    /**
     * 正在发送的消息Map: key:Message.mUUID value：Message
     * 消息从触发发送到发送完成都放在Map中
     */
    final ConcurrentHashMap<String, Message> sendingMessages = new ConcurrentHashMap<>();
    /**
     * Pending delayed completions grouped by talk key. Every access holds the map's own lock, and
     * a key is removed as soon as its list empties, so any key present maps to a non-empty list.
     */
    final HashMap<String, List<ScheduleMessageWrapper>> scheduledMessages = new HashMap<>();
    /**
     * 发送消息监听器
     */
    private final ArrayList<SendIMMsgListener> globalSendListeners = new ArrayList<>();
    /**
     * 添加假消息监听器
     */
    private final ArrayList<InsertLocalMessageCb> globalInsertListeners = new ArrayList<>();
    /**
     * 删除消息监听器
     */
    private final ArrayList<DeleteMsgListener> globalDeleteListeners = new ArrayList<>();
    /**
     * 5 * 60 * 1000 = 300000 ms. Both send callbacks compare it with now minus mMsgUpdateTime, so
     * the window starts at the message's stored update time, not at each retry.
     */
    long totalRetryTime = 5 * 60 * 1000;//消息从开始发送到最终发送成功或者失败最长时间
    /**
     * Runs on its own HandlerThread. It carries the scheduled completions posted with what =
     * ACTION_SEND_RESULT and the 10 s retry runnables, so neither blocks the caller's thread.
     */
    Handler retryHandler;

    /**
     * 30 * 1024 * 1024 = 31457280 bytes. In this class it is only stored and returned;
     * setMaxSharedFileSize rejects values below 1.
     */
    private long maxSharedFileSize = 30 * 1024 * 1024;

    /**
     * notifySendListeners checks this value to call onAfterSaveMessage; any other action calls
     * onSendMessageResult.
     */
    private final int ACTION_AFTER_SAVE = 0;
    /**
     * Also used as the Handler `what` for scheduled completions, which is why the handler's case 1
     * and removeMessages(ACTION_SEND_RESULT, wrapper) both match it.
     */
    private final int ACTION_SEND_RESULT = 1;

    /**
     * The receive callback is registered before the retry thread exists. This is fine because only
     * the send and schedule paths use retryHandler.
     */
    private MessageManager() {
        registerReceiveCallback();
        HandlerThread thread = new HandlerThread("WChatSendMessageRetry");
        thread.start();
        retryHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                // Case 1 is ACTION_SEND_RESULT, posted by scheduleSendMessageDelay with the
                // wrapper as msg.obj. The retry runnables posted with postDelayed never reach this
                // switch.
                switch (msg.what) {
                    case 1:
                        ScheduleMessageWrapper meta = (ScheduleMessageWrapper) msg.obj;
                        synchronized (scheduledMessages) {
                            List<ScheduleMessageWrapper> list = scheduledMessages.get(meta.talkKey);
                            if (null != list) {
                                // The remove result makes the timeout and removeScheduledMessages
                                // exclusive. If the command path already took the wrapper out,
                                // remove returns false and the callback is not fired a second
                                // time.
                                if (list.remove(meta)) {
                                    // When the delay expires without a matching command, the
                                    // waiting caller is completed with code 0 and a null message.
                                    meta.callback.done(0, null);
                                }
                                // Removes the emptied list to keep the rule that every key present
                                // has pending wrappers.
                                if (list.isEmpty()) {
                                    scheduledMessages.remove(meta.talkKey);
                                }
                            }
                        }
                        break;
                }
            }
        };
    }

    /**
     * The first check skips locking on the common path; the second check inside the lock stops two
     * racing threads from each building an instance.
     */
    public static MessageManager getInstance() {
        if (instance == null) {
            synchronized (MessageManager.class) {
                if (instance == null) {
                    instance = new MessageManager();
                }
            }
        }

        return instance;
    }

    /**
     * True only for exactly this id and type pair. For example, ("SYSTEM_FRIEND", 1999) gives
     * true, while ("SYSTEM_FRIEND", 1) or ("x", 1999) give false.
     */
    public static boolean isAddFriend(@NonNull String talkId, @IntRange(from = 0) int talkType) {
        return "SYSTEM_FRIEND".equals(talkId) && talkType == 1999;
    }

    /**
     * 停止正在发送的消息
     * 调用此方法，等同于将消息置为发送失败状态，并将UI界面同步更新为发送失败
     *
     * @param message 需要停止发送的消息
     */
    public void stopSendingMessage(Message message) {
        // Nothing happens unless the caller's copy reports it is sending. A message already sent
        // or already failed is left unchanged.
        if (message.isMsgSending()) {
            // The tracked instance for this UUID may be a different object from the caller's, so
            // both are updated. Only the tracked copy gets the MSG_SEND_FAILED write to the store.
            Message sendingMessage = sendingMessages.get(message.mUUID);
            if (null != sendingMessage) {//正在上传附件
                // Skips the store write when the tracked copy has already left the sending state,
                // for example after a failure recorded by a callback.
                if (sendingMessage.isMsgSending()) {
                    sendingMessage.setMsgSendStatus(2);
                    updateSendStatus(sendingMessage, Define.SendStatus.MSG_SEND_FAILED);
                }
            }
            // The caller's copy is always set to 2. The tracked entry stays in sendingMessages
            // until the next checkInterrupted sees its failed status and removes it, which also
            // stops any pending retry.
            message.setMsgSendStatus(2);
        }
    }

    /**
     * 继续发送消息，若消息未保存到数据库，则直接返回
     *
     * @param message 需要继续发送的消息
     */
    public void resumeSendingMessage(Message message, SendIMMsgListener listener) {
        // Only failed messages can be resumed; other states are ignored and the listener is not
        // called.
        if (message.isMsgSendFailed()) {
            // A local id of 0 means the row was never saved, so there is nothing to resend. The
            // method returns without notifying the listener.
            if (message.mLocalId == 0) {//消息未保存到数据库
                return;
            } else {
                message.setMsgSendStatus(1);
                // There are three cases. If the UUID is untracked, a full resend runs through
                // sendIMMsg, which takes its mLocalId > 0 branch. If the tracked object is this
                // one or is failed, it is flipped back to sending so the next checkInterrupted no
                // longer aborts it. If it is another object still sending, nothing more is done.
                Message sendingMessage = sendingMessages.get(message.mUUID);
                if (null == sendingMessage) {
                    sendIMMsg(message, listener);
                } else if (sendingMessage == message || sendingMessage.isMsgSendFailed()) {
                    sendingMessage.setMsgSendStatus(1);
                    updateSendStatus(sendingMessage, Define.SendStatus.MSG_SENDING);
                }
            }
        }
    }

    /**
     * 获取正在发送的消息列表
     */
    public ConcurrentHashMap<String, Message> getSendingMessageMap() {
        // Returns the live shared map rather than a snapshot, so changes by callers affect the
        // interruption checks below.
        return sendingMessages;
    }

    /**
     * Returns true if the UUID is untracked, the tracked copy is failed or deleted, or the user is
     * logged out. An interrupted entry is removed, so later calls return true through the null
     * case. For example, stopSendingMessage sets the status to 2, the next callback sees true, and
     * the entry is gone.
     */
    public boolean checkInterrupted(Message message) {
        Message sendingMessage = sendingMessages.get(message.mUUID);
        boolean interrupted = null == sendingMessage || sendingMessage.isMsgSendFailed() || !ClientManager.getInstance().isLoggedIn() || sendingMessage.isDeleted;
        if (interrupted && null != sendingMessage) {
            sendingMessages.remove(sendingMessage.mUUID);
        }

        return interrupted;
    }

    /**
     * Registers a completion that fires after a delay unless removeScheduledMessages cancels it
     * first by matching receiver. The talk key chosen here must equal the command's wosFileName
     * for cancellation to find it.
     */
    public void scheduleSendMessageDelay(String talkKey, Message message, ClientManager.CallBack callback) {
        ScheduleMessageWrapper wrapper = new ScheduleMessageWrapper(talkKey, message, callback);
        synchronized (scheduledMessages) {
            List<ScheduleMessageWrapper> list = scheduledMessages.get(talkKey);
            if (null == list) {
                list = new ArrayList<>();
                scheduledMessages.put(talkKey, list);
            }

            list.add(wrapper);
        }

        long delayTime;
        ClientConfig clientConfig = ClientManager.getInstance().getClientConfig();
        // Uses the configured hunterExpireTime when it is positive, otherwise 5000 ms. For
        // example, 3000 gives a 3 s delay; 0, a negative value or a missing config gives 5 s.
        if (null != clientConfig && clientConfig.hunterExpireTime > 0) {
            delayTime = clientConfig.hunterExpireTime;
        } else {
            delayTime = 5 * 1000;
        }
        // The wrapper is attached as msg.obj so removeMessages(ACTION_SEND_RESULT, wrapper) can
        // cancel exactly this entry; Handler compares obj by reference.
        retryHandler.sendMessageDelayed(retryHandler.obtainMessage(ACTION_SEND_RESULT, wrapper), delayTime);
    }

    /**
     * Completes early each pending wrapper under the command's wosFileName whose receiver id and
     * source equal the command's toId and toSource. Other receivers in the same list keep waiting
     * for their timers.
     */
    void removeScheduledMessages(HunterCommand command) {
        synchronized (scheduledMessages) {
            List<ScheduleMessageWrapper> list = scheduledMessages.get(command.wosFileName);
            if (null != list) {
                List<ScheduleMessageWrapper> removedList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    ScheduleMessageWrapper wrapper = list.get(i);
                    if (TextUtils.equals(wrapper.message.mReceiverInfo.mUserId, command.toId) && wrapper.message.mReceiverInfo.mUserSource == command.toSource) {
                        // The timer is cancelled before the callback runs, so the same wrapper
                        // cannot also complete through the handler.
                        retryHandler.removeMessages(ACTION_SEND_RESULT, wrapper);
                        removedList.add(wrapper);
                        // Completes only messages still tracked and live. checkInterrupted also
                        // removes interrupted ones from sendingMessages, and those get no callback
                        // at all.
                        if (!checkInterrupted(wrapper.message)) {
                            wrapper.callback.done(0, null);
                        }
                    }
                }

                // Matches are collected first and removed after the index loop, so removing during
                // iteration cannot shift indices and skip a wrapper.
                list.removeAll(removedList);
                if (list.isEmpty()) {
                    scheduledMessages.remove(command.wosFileName);
                }
            }
        }
    }

    /**
     * Pending handler posts are not cancelled. A later timer finds no list and does nothing, and a
     * queued retry calls checkInterrupted, finds no entry and stops.
     */
    void clearSendingState() {
        sendingMessages.clear();
        synchronized (scheduledMessages) {
            scheduledMessages.clear();
        }
    }

    /**
     * 发送IMMsg
     *
     * @param talkType       消息所在会话类型
     * @param msg            消息体
     * @param refer          来源页面
     * @param receiverInfo   对方用户信息
     * @param atInfoArray    @信息
     * @param sendIMMsgLIner 消息发送回调
     */
    public void sendIMMsg(@IntRange(from = 0) int talkType, IMMessage msg, String refer, Message.MessageUserInfo receiverInfo, Message.AtInfo[] atInfoArray, final SendIMMsgListener sendIMMsgLIner) {
        // The Message is built before validation so the invalid-parameter callback can still
        // receive the attempted message.
        Message message = new Message();
        message.mReceiverInfo = receiverInfo;
        message.isSentBySelf = true;
        message.setMsgContent(msg);
        message.mSenderInfo = Message.MessageUserInfo.createLoginUserInfo();
        message.mTalkType = talkType;
        message.atInfoArray = atInfoArray;
        message.setRefer(refer);
        // Rejects a negative talk type or user source, a null receiver or content, and an empty
        // receiver id. Only the per-call onAfterSaveMessage hears about it; global send listeners
        // are not notified and nothing is stored.
        if (talkType < 0 || null == receiverInfo || null == msg || TextUtils.isEmpty(receiverInfo.mUserId)
                || (receiverInfo.mUserSource < 0)) {
            if (null != sendIMMsgLIner) {
                sendIMMsgLIner.onAfterSaveMessage(message,
                        Gmacs.Error.ERROR_INVALID_PARAM.getErrorCode(), Gmacs.Error.ERROR_INVALID_PARAM.getErrorMessage());
            }
            return;
        }
        // Continues through the message overload, which re-checks the receiver and decides between
        // the save path and the resend path.
        sendIMMsg(message, sendIMMsgLIner);
    }

    /**
     * 发送消息，并保存到数据库，消息状态为SENDING
     *
     * @param message 待发送/重发的消息
     */
    public void sendIMMsg(Message message, final SendIMMsgListener listener) {
        // The same receiver checks as above, applied to a prepared Message. When message is null
        // the listener receives a null message with ERROR_INVALID_PARAM.
        if (null == message || null == message.mReceiverInfo || TextUtils.isEmpty(message.mReceiverInfo.mUserId)
                || (message.mReceiverInfo.mUserSource < 0)) {
            if (null != listener) {
                listener.onAfterSaveMessage(message,
                        Gmacs.Error.ERROR_INVALID_PARAM.getErrorCode(), Gmacs.Error.ERROR_INVALID_PARAM.getErrorMessage());
            }
            return;
        }
        // A message built without a sender gets the logged-in user's info before it is saved or
        // sent.
        if (null == message.mSenderInfo) {
            message.mSenderInfo = Message.MessageUserInfo.createLoginUserInfo();
        }
        // A positive local id means the row already exists, so saving is skipped. The store is set
        // to MSG_SENDING, the message is tracked, and preparation runs on the callback executor.
        if (message.mLocalId > 0) {
            message.setMsgSendStatus(1);
            updateSendStatus(message, Define.SendStatus.MSG_SENDING);
            // Must happen before prepareAndSend reaches sendMessage; otherwise checkInterrupted
            // finds no entry and the send is silently dropped.
            sendingMessages.put(message.mUUID, message);
            ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                @Override
                public void run() {
                    prepareAndSend(message, listener);
                }
            });
        } else {
            // New messages pass the content's own validity check before any store write. Invalid
            // content is marked 2 and reported as ERROR_INVALID_PARAM to the global listeners and
            // then the per-call listener, and no row is created.
            if (message.getMsgContent().checkDataValidity()) {
                saveMessage(message, listener);
            } else {
                message.setMsgSendStatus(2);
                notifySendListeners(ACTION_AFTER_SAVE, message, Gmacs.Error.ERROR_INVALID_PARAM.getErrorCode(), Gmacs.Error.ERROR_INVALID_PARAM.getErrorMessage());
                if (null != listener) {
                    listener.onAfterSaveMessage(message,
                            Gmacs.Error.ERROR_INVALID_PARAM.getErrorCode(), Gmacs.Error.ERROR_INVALID_PARAM.getErrorMessage());
                }
            }
        }
    }

    /**
     * 修改保存到数据库的消息
     *
     * @param callback 更新结果回调
     */
    public void updateMessage(@NonNull final Message message, final ClientManager.CallBack callback) {
        // Updates an existing row only. A local id of 0 or less is refused with
        // ERROR_INVALID_PARAM. When the store API is unavailable, the callback is never called.
        if (message.mLocalId <= 0) {
            if (null != callback) {
                callback.done(Gmacs.Error.ERROR_INVALID_PARAM.getErrorCode(), Gmacs.Error.ERROR_INVALID_PARAM.getErrorMessage());
            }
            return;
        }

        MessageApi api = Client.getMessageApi();
        if (api != null) {
            // Re-saves the built message. On success the ids assigned by the store are copied back
            // so the object matches its row.
            api.saveMessage(Message.buildMsg(message, false), new Define.SaveMessageCallback() {
                @Override
                public void saveMsgCallback(final Define.ErrorInfo errorInfo, final Define.Msg msg) {
                    ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                        @Override
                        public void run() {
                            // The fields are overwritten only on success, but the callback is
                            // always called with the store's error code and message.
                            if (errorInfo.getErrorCode() == 0) {
                                message.mLocalId = msg.local_id;
                                message.mUUID = msg.c_msg_id;
                                message.mMsgId = msg.msg_id;
                            }
                            if (null != callback) {
                                callback.done(errorInfo.getErrorCode(), errorInfo.getErrorMessage());
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 撤回自己发送的消息
     *
     * @param talkId      撤回消息 对应的会话id
     * @param talkType    撤回消息 对应的会话type
     * @param localId     撤回消息的 localId
     * @param callback 撤回消息接口回调
     */
    public void undoByMsgIdAsync(String talkId, int talkType, long localId, final ClientManager.CallBack callback) {
        // A local id of 0 passes this check, since only negative ids are rejected. Unlike most
        // wrappers here, the store's result is passed to the callback on the store's own callback
        // thread, not the callback executor.
        if (localId < 0 || TextUtils.isEmpty(talkId) || talkType < 0) {
            if (null != callback) {
                callback.done(Gmacs.Error.ERROR_INVALID_PARAM.getErrorCode(), Gmacs.Error.ERROR_INVALID_PARAM.getErrorMessage());
            }
            return;
        }
        MessageApi api = Client.getMessageApi();
        if (api != null) {
            api.undoByMsgId(talkId, talkType, localId, new Define.UndoByMsgIdCallback() {
                @Override
                public void undoByMsgIdCallback(Define.ErrorInfo errorInfo) {
                    if (null != callback) {
                        callback.done(errorInfo.getErrorCode(), errorInfo.getErrorMessage());
                    }
                }
            });
        }
    }

    /**
     * 获取会话中指定本地id消息之前的N条消息
     *
     * @param talkId     指定待获取消息记录对应的 talkId
     * @param talkType   指定待获取消息记录对应的 talkType
     * @param callback   查询结果回调
     */
    public void getHistoryAsync(@NonNull String talkId, @IntRange(from = 0) int talkType, @IntRange(from = -1) long lastMsgLocalId, @IntRange(from = 1) int count, final GetHistoryMsgCb callback) {
        // Loads up to count messages before lastMsgLocalId; the annotation allows -1. The raw rows
        // are converted with Message.buildMessage on the callback executor, and the callback
        // receives the list whatever the error code.
        MessageApi api = Client.getMessageApi();
        if (api != null) {
            GLog.i(tag, "getHistoryAsync.lastMsgLocalId:" + lastMsgLocalId);
            api.getHistory(talkId, talkType, lastMsgLocalId, count, new Define.GetHistoryCallback() {
                @Override
                public void getHistoryCallback(final Define.ErrorInfo errorInfo, final List<Define.Msg> list) {
                    ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                        @Override
                        public void run() {
                            int errorCode = errorInfo.getErrorCode();
                            String errorMessage = errorInfo.getErrorMessage();
                            // Logs "null" as the size when the store returns no list, instead of
                            // failing on the missing list.
                            GLog.i(tag, "GetHistoryMsgCb.errorCode=" + errorCode + ",GetHistoryMsgCb.errorMessage=" + errorMessage + ",size=" + (list == null ? null : list.size()));
                            List<Message> messageList = Message.buildMessage(list);

                            if (null != callback) {
                                callback.done(errorCode, errorMessage, messageList);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 获取会话中指定本地id消息之后的N条消息
     *
     * @param talkId     指定待获取消息记录对应的 talkId
     * @param talkType   指定待获取消息记录对应的 talkType
     * @param callback   查询结果回调
     */
    public void getHistoryAfterAsync(@NonNull String talkId, @IntRange(from = 0) int talkType, @IntRange(from = -1) long lastMsgLocalId, @IntRange(from = 1) int count, final GetHistoryMsgCb callback) {
        // Mirror of getHistoryAsync using getHistoryAfter, so it pages forward from lastMsgLocalId
        // instead of backward.
        MessageApi api = Client.getMessageApi();
        if (api != null) {
            GLog.i(tag, "getHistoryAfterAsync.lastMsgLocalId:" + lastMsgLocalId);
            api.getHistoryAfter(talkId, talkType, lastMsgLocalId, count, new Define.GetHistoryCallback() {
                @Override
                public void getHistoryCallback(final Define.ErrorInfo errorInfo, final List<Define.Msg> list) {
                    ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                        @Override
                        public void run() {
                            int errorCode = errorInfo.getErrorCode();
                            String errorMessage = errorInfo.getErrorMessage();
                            GLog.i(tag, "getHistoryAfterCb.errorCode=" + errorCode + ",getHistoryAfterCb.errorMessage=" + errorMessage + ",size=" + (list == null ? null : list.size()));
                            List<Message> messageList = Message.buildMessage(list);

                            if (null != callback) {
                                callback.done(errorCode, errorMessage, messageList);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 删除会话中的指定消息
     *
     * @param talkId        需删除消息对应的talkId
     * @param talkType      需删除消息对应的talkType
     * @param localId       需删除消息对应的localId
     * @param callback   删除消息接口回调
     */
    public void deleteMsgByLocalIdAsync(@NonNull String talkId, @IntRange(from = 0) int talkType, @IntRange(from = 0) final long localId, final ClientManager.CallBack callback) {
        // After the store replies, global delete listeners are notified first and then the
        // per-call callback, both with the same result, even when the delete failed.
        MessageApi api = Client.getMessageApi();
        if (null != api) {
            api.deleteByMsgId(talkId, talkType, localId, new Define.DeleteByMsgIdCallback() {
                @Override
                public void deleteByMsgIdCallback(final Define.ErrorInfo errorInfo) {
                    ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                        @Override
                        public void run() {
                            GLog.i(tag, "deleteByMsgIdAsync.errorCode=" + errorInfo.getErrorCode() + ",deleteByMsgIdAsync.errorMessage=" + errorInfo.getErrorMessage());
                            notifyDeleteListeners(errorInfo.getErrorCode(), errorInfo.getErrorMessage(), talkId, talkType, localId);
                            if (null != callback) {
                                callback.done(errorInfo.getErrorCode(), errorInfo.getErrorMessage());
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 更新会话中一组消息的播放状态
     *
     * @param talkId       更新消息对应的talkId
     * @param talkType     更新消息对应的talkType
     * @param localIds     待更新播放状态消息的localId列表
     * @param playStatus   更新后的PlayStatus
     * @param selfSendOnly 是否仅更新自己发翻的消息的播放状态
     * @param callback     回调，返回更新结果
     */
    public void updatePlayStatusBatchByLocalIdAsync(@NonNull String talkId, @IntRange(from = 0) int talkType, long[] localIds, @IntRange(from = 0, to = 1) int playStatus, boolean selfSendOnly, final ClientManager.CallBack callback) {
        // Converts the int status with Define.PlayStatus.valueOf before the store call. The
        // annotation limits it to 0 or 1, and selfSendOnly is passed through unchanged.
        MessageApi api = Client.getMessageApi();
        if (null != api) {
            api.updatePlayStatusBatchByMsgId(talkId, talkType, localIds, Define.PlayStatus.valueOf(playStatus), selfSendOnly, new Define.UpdatePlayStatusBatchByMsgIdCallback() {
                @Override
                public void updatePlayStatusBatchByMsgIdCallback(final Define.ErrorInfo errorInfo) {
                    ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                        @Override
                        public void run() {
                            if (null != callback) {
                                callback.done(errorInfo.getErrorCode(), errorInfo.getErrorMessage());
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 获取指定消息id列表的消息记录
     *
     * @param talkId     指定待获取消息记录对应的 talkId
     * @param talkType   指定待获取消息记录对应的 talkType
     * @param localIds   待获取消息记录的 localId 列表
     * @param callback   查询结果回调
     */
    public void getMessagesAsync(@NonNull String talkId, @IntRange(from = 0) int talkType, final long[] localIds, final GetHistoryMsgCb callback) {
        // Fetches exactly the rows named by localIds and converts them on the callback executor,
        // with the same result handling as the history queries.
        MessageApi api = Client.getMessageApi();
        if (api != null) {
            api.getMessages(talkId, talkType, localIds, new Define.GetHistoryCallback() {
                @Override
                public void getHistoryCallback(Define.ErrorInfo errorInfo, final List<Define.Msg> list) {
                    ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                        @Override
                        public void run() {
                            GLog.i(tag, "getMessagesAsync.errorCode=" + errorInfo.getErrorCode() + ",getMessagesAsync.errorMessage=" + errorInfo.getErrorMessage() + ",size=" + (list == null ? null : list.size()));

                            if (null != callback) {
                                callback.done(errorInfo.getErrorCode(), errorInfo.getErrorMessage(), Message.buildMessage(list));
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 获取指定消息之后的N条消息
     *
     * @param talkId     指定待获取消息记录对应的 talkId
     * @param talkType   指定待获取消息记录对应的 talkType
     * @param lastMsgId 消息ID
     * @param count     获取N条消息
     * @param callback   查询结果回调
     */
    public void getMessagesAfterMessageIdAsync(@NonNull String talkId, @IntRange(from = 0) int talkType, final long lastMsgId, @IntRange(from = 1) int count, final GetHistoryMsgCb callback) {

        // Goes through RecentTalkApi's first-message-id query, not MessageApi. Its log label reads
        // getFirstUnreadPageAsync.
        RecentTalkApi api = Client.getRecentTalkApi();
        if (api != null) {
            api.getMessageListWithFirstMessageId(talkId, talkType, lastMsgId, count, new Define.getMsgsCallback() {
                @Override
                public void done(final Define.ErrorInfo errorInfo, final List<Define.Msg> list) {
                    ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                        @Override
                        public void run() {
                            GLog.i(tag, "getFirstUnreadPageAsync.errorCode=" + errorInfo.getErrorCode() + ",getFirstUnreadPageAsync.errorMessage=" + errorInfo.getErrorMessage() + ",size=" + (list == null ? null : list.size()));
                            if (null != callback) {
                                callback.done(errorInfo.getErrorCode(), errorInfo.getErrorMessage(), Message.buildMessage(list));
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 解除注册收消息监听器
     */
    public void unregReceiveMsgListener(@NonNull ReceiveMsgListener listener) {
        // Takes the same lock as dispatch, so removal cannot overlap an ongoing delivery loop.
        synchronized (receiveListeners) {
            receiveListeners.remove(listener);
        }
    }

    /**
     * 注册收消息监听器（接收到新消息后的回调）
     *
     * @param listener
     */
    public void regReceiveMsgListener(@NonNull ReceiveMsgListener listener) {
        // Duplicate registration is ignored, so a listener added twice still receives each batch
        // once.
        synchronized (receiveListeners) {
            if (!receiveListeners.contains(listener)) {
                receiveListeners.add(listener);
            }
        }
    }

    /**
     * 插入假消息
     *
     * @param talkType 对话类型
     * @param sendInfo 消息发送者信息
     * @param receiverInfo 消息接收者信息
     * @param refer            来源页面
     * @param msg     消息内容
     * @param shouldHideOnTalkList 该消息是否需要在会话列表隐藏
     * @param hasRead     是否已读
     * @param hasPlayed     是否已播放
     * @param callback        插入结果回调
     */
    public void insertLocalMessage(@IntRange(from = 0) int talkType, @NonNull Message.MessageUserInfo sendInfo,
                                   @NonNull Message.MessageUserInfo receiverInfo, String refer, IMMessage msg,
                                   boolean shouldHideOnTalkList, boolean hasPlayed, boolean hasRead, InsertLocalMessageCb callback) {
        // Invalid sender or receiver info ends the call with only a debug log. The callback is not
        // called in these cases.
        if (sendInfo == null || receiverInfo == null) {
            GLog.d(tag, "insertLocalMessage: sendInfo or receiverInfo is null.");
            return;
        }
        if (TextUtils.isEmpty(sendInfo.mUserId)) {
            GLog.d(tag, "insertLocalMessage: sendInfo's userId is empty.");
            return;
        }
        if (TextUtils.isEmpty(receiverInfo.mUserId)) {
            GLog.d(tag, "insertLocalMessage: receiverInfo's userId is empty.");
            return;
        }
        // add the msg
        final Message message = new Message();
        message.mReceiverInfo = receiverInfo;
        message.mSenderInfo = sendInfo;
        message.setMsgContent(msg);
        // Local-only messages get send status 4, and their play and read statuses come from the
        // two flags (1 when true, 0 when false).
        message.setMsgSendStatus(4);
        message.setMsgPlayStatus(hasPlayed ? 1 : 0);
        message.setMsgReadStatus(hasRead ? 1 : 0);
        message.setRefer(refer);
        message.mTalkType = talkType;
        message.shouldHideOnTalkList = shouldHideOnTalkList;
        message.shouldHideUnreadCount = false;
        // Derives whether the message counts as sent by the current user from the sender and
        // receiver just set, before the message is built for storage.
        message.checkIsSelfSendMessage();
        // Built before the API check, so nothing is saved and no callback fires when the message
        // API is unavailable.
        final Define.Msg saveMessage = Message.buildMsg(message, false);
        MessageApi api = Client.getMessageApi();
        if (api != null) {
            api.saveFakeMsg(saveMessage, new Define.SaveFakeMsgCallback() {
                @Override
                public void done(Define.ErrorInfo errorInfo, Define.Msg resultMsg) {
                    final Define.ErrorInfo errorInfoTemp = errorInfo;
                    final Define.Msg saveMessageTemp = resultMsg;
                    ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                        @Override
                        public void run() {
                            GLog.d(tag, "saveFakeMsgAsync:errorCode " + errorInfoTemp.getErrorCode() + " errorMessage " + errorInfoTemp.getErrorMessage());
                            if (errorInfoTemp.getErrorCode() == 0) {
                                // On success the store's local id, message id, update time and
                                // UUID are written back so later calls can address this row.
                                message.mLocalId = saveMessageTemp.getLocalId();//插入成功后回填本地id等信息
                                message.mMsgId = saveMessageTemp.getMsgId();
                                message.mMsgUpdateTime = saveMessageTemp.getUpdateTime();
                                message.mUUID = saveMessageTemp.c_msg_id;
                            }
                            // Global insert listeners hear about every outcome, success or error,
                            // before the per-call callback.
                            notifyInsertListeners(errorInfoTemp.getErrorCode(), errorInfoTemp.getErrorMessage(), message);
                            if (callback != null) {
                                callback.onInsertLocalMessage(errorInfoTemp.getErrorCode(), errorInfoTemp.getErrorMessage(), message);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 插入临时假消息
     *
     * @param talkType   对话类型
     * @param sendInfo 消息发送者信息
     * @param receiverInfo   消息接收者信息
     * @param refer      来源页面
     * @param msg 消息内容
     * @param callback        插入结果回调
     */
    public void insertTempMessage(@IntRange(from = 0) int talkType, @NonNull Message.MessageUserInfo sendInfo,
                                  @NonNull Message.MessageUserInfo receiverInfo, String refer, IMMessage msg, InsertLocalMessageCb callback) {
        // Same input guards as insertLocalMessage, again ending silently with a debug log.
        if (sendInfo == null || receiverInfo == null) {
            GLog.d(tag, "insertTempMessage: sendInfo or receiverInfo is null.");
            return;
        }
        if (TextUtils.isEmpty(sendInfo.mUserId)) {
            GLog.d(tag, "insertTempMessage: sendInfo's userId is empty.");
            return;
        }
        if (TextUtils.isEmpty(receiverInfo.mUserId)) {
            GLog.d(tag, "insertTempMessage: receiverInfo's userId is empty.");
            return;
        }

        // add the msg
        final Message message = new Message();
        message.mReceiverInfo = receiverInfo;
        message.mSenderInfo = sendInfo;
        message.setMsgContent(msg);
        // Temporary messages use fixed values: send status 6, play status 0, read status 1, and
        // always hidden from the talk list. They are saved through saveTempMsg rather than
        // saveFakeMsg.
        message.setMsgSendStatus(6);
        message.setMsgPlayStatus(0);
        message.setMsgReadStatus(1);
        message.setRefer(refer);
        message.mTalkType = talkType;
        message.shouldHideOnTalkList = true;
        message.shouldHideUnreadCount = false;
        message.checkIsSelfSendMessage();
        final Define.Msg saveMessage = Message.buildMsg(message, false);
        MessageApi api = Client.getMessageApi();
        if (api != null) {
            api.saveTempMsg(saveMessage, new Define.SaveFakeMsgCallback() {
                @Override
                public void done(Define.ErrorInfo errorInfo, Define.Msg resultMsg) {
                    final Define.ErrorInfo errorInfoTemp = errorInfo;
                    final Define.Msg saveMessageTemp = resultMsg;
                    ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                        @Override
                        public void run() {
                            GLog.d(tag, "saveTempMsgAsync:errorCode " + errorInfoTemp.getErrorCode() + " errorMessage " + errorInfoTemp.getErrorMessage());
                            if (errorInfoTemp.getErrorCode() == 0) {
                                message.mLocalId = saveMessageTemp.getLocalId();//插入成功后回填本地id等信息
                                message.mMsgId = saveMessageTemp.getMsgId();
                                message.mMsgUpdateTime = saveMessageTemp.getUpdateTime();
                                message.mUUID = saveMessageTemp.c_msg_id;
                            }
                            // Unlike insertLocalMessage, only the per-call callback is told;
                            // global insert listeners are not notified.
                            if (callback != null) {
                                callback.onInsertLocalMessage(errorInfoTemp.getErrorCode(), errorInfoTemp.getErrorMessage(), message);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Queries one talk's messages of the given show types before beforeMsgId. On a nonzero error
     * code it only logs and the callback is not invoked; on success the rows are converted with
     * Message.buildMessage.
     */
    public void getMessagesByShowTypeForSingleTalk(@NonNull String talkId, @IntRange(from = 0) int talkType, @NonNull String[] msgShowTypes, @IntRange(from = 0) long beforeMsgId, @IntRange(from = -1) int count, final GetMsgsWithTypeCb callback) {
        MessageApi api = Client.getMessageApi();
        if (null != api) {
            api.getMessagesWithType(talkId, talkType, msgShowTypes, beforeMsgId, count, new Define.getMsgsWithTypeCallback() {
                @Override
                public void done(final Define.ErrorInfo errorInfo, final List<Define.Msg> msgList) {
                    ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                        @Override
                        public void run() {
                            if (errorInfo.errorCode != 0) {
                                GLog.d(tag, "getMessagesByShowTypeForSingleTalk:errorCode " + errorInfo.getErrorCode() + " errorMessage " + errorInfo.getErrorMessage());
                            } else if (null != callback) {
                                callback.done(errorInfo.getErrorCode(), errorInfo.errorMessage, Message.buildMessage(msgList));
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * The talk pairs are flattened to strings with ListUtils.getStringList for the store. On
     * success each GlobalSearchedTalk is wrapped as a SearchedTalk; on error it only logs. The
     * inner talkList parameter shadows the outer one.
     */
    public void getMessagesByShowTypeForTalks(@NonNull List<Pair> talkList, @NonNull String[] msgShowTypes, @IntRange(from = 0) int count, final GetTalksWithTypeCb callback) {
        MessageApi api = Client.getMessageApi();
        if (null != api) {
            api.getTalksWithType(ListUtils.getStringList(talkList), msgShowTypes, count, new Define.getTalksWithTypeCallback() {
                @Override
                public void done(final Define.ErrorInfo errorInfo, final List<GlobalSearchedTalk> talkList) {
                    ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                        @Override
                        public void run() {
                            if (errorInfo.errorCode != 0) {
                                GLog.d(tag, "getMessagesByShowTypeForTalks:errorCode " + errorInfo.getErrorCode() + " errorMessage " + errorInfo.getErrorMessage());
                            } else if (null != callback) {
                                List<SearchedTalk> searchedTalkList = new ArrayList<>();
                                for (GlobalSearchedTalk talk : talkList) {
                                    searchedTalkList.add(new SearchedTalk(talk));
                                }

                                callback.done(errorInfo.getErrorCode(), errorInfo.getErrorMessage(), searchedTalkList);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 设置消息从开始发送到成功或者失败最长时间（单位ms）, 若要永不失败, 可设置较大的值, 如86400000l(1天)
     * 默认值是5分钟
     *
     * @param totalRetryTime 发送失败后重新发送总耗时（默认值：300000l 即：5*60*1000 ，5分钟）
     */
    public void setTotalRetryTime(@IntRange(from = 0) long totalRetryTime) {
        // Takes effect on the next retry decision, since both send callbacks read the field each
        // time. For example, 86400000 keeps retrying for up to one day after the stored update
        // time.
        this.totalRetryTime = totalRetryTime;
    }

    /**
     * New messages are set to send status 0 and read status 1 before the store write, and the
     * SaveMessage callback continues the flow. If the API is unavailable, the listener is never
     * called and the status stays 0.
     */
    private void saveMessage(Message message, SendIMMsgListener listener) {
        MessageApi messageApi = Client.getMessageApi();
        if (messageApi != null) {
            message.setMsgSendStatus(0);
            message.setMsgReadStatus(1);
            GLog.d(tag, "saveMessage");
            messageApi.saveMessage(Message.buildMsg(message, false), new SaveMessage(message, listener));
        }
    }

    /**
     * Lets the content do its own asynchronous preparation. On success sendMessage runs. On
     * failure the message is set to 2, marked MSG_SEND_FAILED in the store and untracked, and the
     * global and per-call send-result listeners get the preparation error.
     */
    final void prepareAndSend(final Message message, final SendIMMsgListener listener) {
        message.getMsgContent().prepareSendMessage(new ClientManager.CallBack() {
            @Override
            public void done(final int errorCode, final String errorMessage) {
                ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                    @Override
                    public void run() {
                        if (errorCode == 0) {
                            sendMessage(message, listener);
                        } else {
                            message.setMsgSendStatus(2);
                            updateSendStatus(message, Define.SendStatus.MSG_SEND_FAILED);
                            sendingMessages.remove(message.mUUID);
                            notifySendListeners(ACTION_SEND_RESULT, message, errorCode, errorMessage);
                            if (null != listener) {
                                listener.onSendMessageResult(message, errorCode, errorMessage);
                            }
                        }
                    }
                });
            }
        });
    }

    final void sendMessage(Message message, SendIMMsgListener listener) {
        // An interrupted message (stopped, deleted, untracked or logged out) is dropped with no
        // listener call, because the stop path has already set its failed status.
        if (checkInterrupted(message)) {
            return;
        }
        MessageApi messageApi = Client.getMessageApi();
        if (messageApi != null) {
            GLog.d(tag, "sendMessage");
            final Define.Msg sendMsg = Message.buildMsg(message, true);
            // The built content is limited to 4000 characters. For example, 4000 is sent, while
            // 4001 fails with ERROR_MESSAGE_CONTENT_OVERFLOW through finishSend without any
            // network call.
            if (sendMsg.getContent().length() > 4000) {
                message.setMsgSendStatus(2);
                // Uses the Define.Msg variant because sendMsg already carries to_id, to_source and
                // local_id, the keys the store needs.
                updateSendStatusByMsg(sendMsg, Define.SendStatus.MSG_SEND_FAILED);
                finishSend(message, listener,
                        Gmacs.Error.ERROR_MESSAGE_CONTENT_OVERFLOW.getErrorCode(),
                        Gmacs.Error.ERROR_MESSAGE_CONTENT_OVERFLOW.getErrorMessage());
                return;
            }
            // The start time lets the callback report the elapsed send time in its tracking event
            // when the send succeeds.
            long start = System.currentTimeMillis();
            messageApi.sendMessage(sendMsg, new SendMessage(message, listener, start));
        }
    }

    /**
     * The retry path rebuilds and resends but skips the length check, which the first attempt
     * already passed. Its result goes to SendMessageRetry, which can schedule another retry.
     */
    final void retrySendMessage(Message message, SendIMMsgListener listener) {
        if (checkInterrupted(message)) {
            return;
        }
        MessageApi messageApi = Client.getMessageApi();
        if (messageApi != null) {
            GLog.d(tag, "sendMessageRetry" + message);
            final Define.Msg sendMsg = Message.buildMsg(message, true);
            long start = System.currentTimeMillis();
            messageApi.sendMessage(sendMsg, new SendMessageRetry(message, listener, start));
        }
    }

    /**
     * Every terminal send outcome goes through here. The UUID is untracked first, then global
     * listeners and the per-call listener get the same code.
     */
    private void finishSend(Message message, SendIMMsgListener listener, int errorCode, String errorMessage) {
        sendingMessages.remove(message.mUUID);
        notifySendListeners(ACTION_SEND_RESULT, message, errorCode, errorMessage);
        if (null != listener) {
            listener.onSendMessageResult(message, errorCode, errorMessage);
        }
    }

    /**
     * Finds the row by the other party of the talk plus the local id. Nothing is written if the
     * message, that user info or the API is missing, and the store's answer is only logged.
     */
    private void updateSendStatus(Message message, Define.SendStatus status) {
        if (message != null) {
            Message.MessageUserInfo userInfo = message.getTalkOtherUserInfo();
            if (userInfo != null) {
                MessageApi messageApi = Client.getMessageApi();
                if (messageApi != null) {
                    messageApi.updateSendStatus(userInfo.mUserId, userInfo.mUserSource, message.mLocalId, status, new Define.UpdateSendStatusCallback() {
                        @Override
                        public void updateSendStatusCallback(Define.ErrorInfo errorInfo) {
                            GLog.d(tag, "updateSendStatusCallback:" + errorInfo.errorCode + errorInfo.errorMessage);
                        }
                    });
                }
            }
        }
    }

    /**
     * Same update keyed from a built Define.Msg's to_id, to_source and local_id, used once the
     * callbacks hold the store's own copy.
     */
    private void updateSendStatusByMsg(Define.Msg msg, Define.SendStatus status) {
        if (msg != null) {
            MessageApi messageApi = Client.getMessageApi();
            if (messageApi != null) {
                messageApi.updateSendStatus(msg.to_id, msg.to_source, msg.local_id, status, new Define.UpdateSendStatusCallback() {
                    @Override
                    public void updateSendStatusCallback(Define.ErrorInfo errorInfo) {
                        GLog.d(tag, "updateSendStatusCallback:" + errorInfo.errorCode + errorInfo.errorMessage);
                    }
                });
            }
        }
    }

    /**
     * Received batches are handled on the linear executor. Deleted messages are filtered out,
     * empty results end early, and the remaining list goes to each receive listener under its
     * lock.
     */
    private void registerReceiveCallback() {
        Client.registerReceiveMsgCallback(new Client.RegReceiveMsgCb() {
            @Override
            public void done(final List<Define.Msg> msgs) {
                ClientManager.getInstance().postToLinearExecutor(new Runnable() {
                    @Override
                    public void run() {
                        if (msgs.size() <= 0) {
                            return;
                        }
                        List<Message> list = Message.buildMessage(msgs);
                        if (list == null || list.isEmpty()) {
                            return;
                        }
                        // After removing an element, i is decremented so the next one, now at the
                        // same index, is still checked. For example, with [A deleted, B deleted],
                        // A is removed at i = 0, i returns to 0, and B is removed next.
                        for (int i = 0; i < list.size(); i++) {
                            Message message = list.get(i);
                            if (message.isDeleted) {
                                GLog.d(tag, "onReceivedDeletedMsg:" + message);
                                list.remove(i);
                                i--;
                            }
                        }
                        if (list.isEmpty()) {
                            return;
                        }
                        // Every listener receives the same list instance, so any change one
                        // listener makes is seen by the ones after it.
                        synchronized (receiveListeners) {
                            for (ReceiveMsgListener listener : receiveListeners) {
                                listener.msgReceived(list);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * The global listener lists are changed through ListUtils, while the notify methods below
     * iterate them while holding each list's own lock.
     */
    public void addGlobalSendMsgListener(SendIMMsgListener listener) {
        ListUtils.addElementToArray(globalSendListeners, listener);
    }

    public void addGlobalInsertMsgListener(InsertLocalMessageCb insertCb) {
        ListUtils.addElementToArray(globalInsertListeners, insertCb);
    }

    public void addGlobalDeleteMsgListener(DeleteMsgListener deleteLocalMessageCb) {
        ListUtils.addElementToArray(globalDeleteListeners, deleteLocalMessageCb);
    }

    public void removeGlobalSendMsgListener(SendIMMsgListener listener) {
        ListUtils.removeElementInArray(globalSendListeners, listener);
    }

    public void removeGlobalInsertMsgListener(InsertLocalMessageCb insertCb) {
        ListUtils.removeElementInArray(globalInsertListeners, insertCb);
    }

    public void removeGlobalDeleteMsgListener(DeleteMsgListener deleteLocalMessageCb) {
        ListUtils.removeElementInArray(globalDeleteListeners, deleteLocalMessageCb);
    }

    /**
     * Listeners are called in registration order while holding the list lock, so a listener that
     * adds or removes global send listeners from inside its callback would be changing the list
     * during iteration.
     */
    private void notifySendListeners(int notifyAction, Message sendMessage, int errorCode, String errorMessage) {
        synchronized (globalSendListeners) {
            for (SendIMMsgListener listener : globalSendListeners) {
                if (listener != null) {
                    if (notifyAction == ACTION_AFTER_SAVE) {
                        listener.onAfterSaveMessage(sendMessage, errorCode, errorMessage);
                    } else {
                        listener.onSendMessageResult(sendMessage, errorCode, errorMessage);
                    }
                }
            }
        }
    }

    /**
     * Called from insertLocalMessage with every result before the per-call callback; null entries
     * are skipped.
     */
    final void notifyInsertListeners(int errorCode, String errorMessage, Message message) {
        synchronized (globalInsertListeners) {
            for (InsertLocalMessageCb insertCb : globalInsertListeners) {
                if (insertCb != null) {
                    insertCb.onInsertLocalMessage(errorCode, errorMessage, message);
                }
            }
        }
    }

    /**
     * Called from deleteMsgByLocalIdAsync for every outcome, with the talk and local id the caller
     * asked to delete.
     */
    final void notifyDeleteListeners(int errorCode, String errorMessage, String talkId, int talkType, long localId) {
        synchronized (globalDeleteListeners) {
            for (DeleteMsgListener deleteLocalMessage : globalDeleteListeners) {
                if (null != deleteLocalMessage) {
                    deleteLocalMessage.onAfterDeleteMessage(errorCode, errorMessage, talkId, talkType, localId);
                }
            }
        }
    }

    /**
     * Returns the stored limit, 31457280 bytes unless setMaxSharedFileSize changed it.
     */
    public long getMaxSharedFileSize() {
        return maxSharedFileSize;
    }

    /**
     * Values below 1 are ignored, so for example 0 or -5 keeps the previous limit.
     */
    public void setMaxSharedFileSize(long maxSharedFileSize) {
        if (maxSharedFileSize >= 1) {
            this.maxSharedFileSize = maxSharedFileSize;
        }
    }

    /**
     * 发送IMMsg监听器
     */
    public interface SendIMMsgListener {
        /**
         * 保存到数据库后回调
         *
         * @param msg          发送的消息体
         * @param errorCode    保存消息返回错误码 if (errorCode == 0) success or fail else fail
         * @param errorMessage 保存消息返回错误信息
         */
        void onAfterSaveMessage(Message msg, int errorCode, String errorMessage);

        /**
         * 发送消息完成后调用-回调为发送消息的结果
         *
         * @param message      发送的消息体
         * @param errorCode    发送消息返回状态值 if (errorCode == 0) success or fail else fail
         * @param errorMessage 发送消息返回状态信息
         */
        void onSendMessageResult(Message message, int errorCode, String errorMessage);
    }

    /**
     * 回调-消息内容
     */
    public interface GetHistoryMsgCb {
        /**
         * 根据Api返回结果实现操作
         *
         * @param errorCode    获取消息页数返回错误码 if (errorCode == 0) success or fail else fail
         * @param errorMessage 获取消息页数返回错误信息
         * @param messageList  消息列表
         */
        void done(int errorCode, String errorMessage, List<Message> messageList);
    }

    /**
     * 接收到新消息监听器
     */
    public interface ReceiveMsgListener {
        /**
         * 当收到一条或多条新消息时 回调此接口
         *
         * @param messageList
         */
        void msgReceived(List<Message> messageList);
    }

    /**
     * 回调-插入数据库
     */
    public interface InsertLocalMessageCb {
        /**
         * 消息插入数据库后回调
         *
         * @param errorCode    插人消息返回错误码
         * @param errorMessage 插人消息返回错误信息
         * @param message      插入的消息
         */
        void onInsertLocalMessage(int errorCode, String errorMessage, Message message);
    }

    /**
     * 消息删除成功后回调
     */
    public interface DeleteMsgListener {
        /**
         * 删除消息回调
         *
         * @param errorCode    删除消息返回错误码
         * @param errorMessage 删除消息返回错误信息
         * @param talkId       对话发起ID
         * @param talkType     对话发起类型
         * @param messageId    被删除消息 localId
         */
        void onAfterDeleteMessage(int errorCode, String errorMessage, String talkId,
                                  int talkType, long messageId);
    }

    /**
     * 回调-查询消息
     */
    public interface GetMsgsWithTypeCb {
        /**
         * 查询消息回调
         *
         * @param errorCode    查询消息返回错误码
         * @param errorMessage 查询消息返回错误信息
         * @param messageList  消息列表
         */
        void done(int errorCode, String errorMessage, List<Message> messageList);
    }

    /**
     * 回调-指定类型消息
     */
    public interface GetTalksWithTypeCb {
        /**
         * 查询消息回调
         *
         * @param errorCode    查询消息返回错误码
         * @param errorMessage 查询消息返回错误信息
         * @param searchResult 结果集
         */
        void done(int errorCode, String errorMessage, List<SearchedTalk> searchResult);
    }

    /**
     * Ties a scheduled completion to its talk key and message. No equals is defined here, so
     * list.remove and Handler.removeMessages both match this exact object.
     */
    class ScheduleMessageWrapper {
        String talkKey;
        Message message;
        ClientManager.CallBack callback;

        ScheduleMessageWrapper(String key, Message msg, ClientManager.CallBack cb) {
            this.talkKey = key;
            this.message = msg;
            this.callback = cb;
        }
    }

    /**
     * Callback for attempts started by retrySendMessage. Unlike SendMessage, it moves its work
     * onto the callback executor and never checks attachments, log-pattern text or content length.
     */
    class SendMessageRetry implements Define.SendMessageCallback {
        private Message message;
        private SendIMMsgListener listener;
        private long start;

        public SendMessageRetry(Message message, SendIMMsgListener listener, long start) {
            this.message = message;
            this.listener = listener;
            this.start = start;
        }

        @Override
        public void sendMsgCallback(final Define.ErrorInfo errorInfo, final Define.Msg resultMsg) {
            ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                @Override
                public void run() {
                    GLog.d(tag, "sendMessageRetry.code=" + errorInfo.getErrorCode() + ",sendMessageRetry.error=" + errorInfo.getErrorMessage());
                    // Retries only if the message is still tracked and live, the code is below
                    // 40000, and less than totalRetryTime has passed since mMsgUpdateTime. For
                    // example, with the default 300000 ms, a failure at 295 s retries and one at
                    // 300 s does not.
                    boolean isRetry = !checkInterrupted(message)
                            && errorInfo.getErrorCode() < 40000
                            && (System.currentTimeMillis() - message.mMsgUpdateTime) < totalRetryTime;
                    // Collects the result code, message, type, ids and user for the tracking
                    // events. The elapsed time is added only on success.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("resend", String.valueOf(errorInfo.getErrorCode()));
                    map.put("msg", errorInfo.getErrorMessage());
                    map.put("msgtag", String.valueOf(resultMsg.getMsgType()));
                    map.put("msgId", String.valueOf(resultMsg.getMsgId()));
                    map.put("userId", ClientManager.getInstance().getUserId());
                    map.put("usersource", String.valueOf(ClientManager.getInstance().getSource()));
                    map.put("uuid", resultMsg.c_msg_id);
                    if (errorInfo.getErrorCode() == 0) {
                        map.put("escape_time", String.valueOf(System.currentTimeMillis() - start));
                    }
                    // This event is sent for every retry result, whatever the outcome.
                    WmdaLiteAPI.trackEvent(GmacsEnvi.appContext, "1006", map);
                    // Success always ends retrying, even if the retry condition above was true.
                    if (errorInfo.getErrorCode() == 0) {
                        message.setMsgSendStatus(3);
                        updateSendStatusByMsg(resultMsg, Define.SendStatus.MSG_SENT);
                        isRetry = false;
                    } else if (isRetry) {
                        message.setMsgSendStatus(1);
                        updateSendStatusByMsg(resultMsg, Define.SendStatus.MSG_SENDING);
                        // Waits 10000 ms on the retry thread. retrySendMessage checks
                        // checkInterrupted again, so a stop or logout during the wait ends the
                        // chain.
                        retryHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                retrySendMessage(message, listener);
                            }
                        }, 10 * 1000);
                    } else {
                        message.setMsgSendStatus(2);
                        updateSendStatusByMsg(resultMsg, Define.SendStatus.MSG_SEND_FAILED);
                    }

                    // On any terminal outcome the second tracking event is sent, the server
                    // message ids are copied back, and finishSend untracks and notifies.
                    if (!isRetry) {
                        WmdaLiteAPI.trackEvent(GmacsEnvi.appContext, "1007", map);
                        message.mMsgId = resultMsg.getMsgId();
                        message.mLinkMsgId = resultMsg.getLinkMsgId();
                        finishSend(message, listener, errorInfo.getErrorCode(), errorInfo.getErrorMessage());
                    }
                }
            });
        }
    }

    /**
     * Callback for the first send attempt. Unlike the other callbacks it does its work directly on
     * the store's callback thread, without posting to the callback executor.
     */
    class SendMessage implements Define.SendMessageCallback {
        private Message message;
        private SendIMMsgListener listener;
        private long start;

        public SendMessage(Message message, SendIMMsgListener listener, long start) {
            this.message = message;
            this.listener = listener;
            this.start = start;
        }

        @Override
        public void sendMsgCallback(final Define.ErrorInfo errorInfo, final Define.Msg resultMsg) {
            HashMap<String, String> map = new HashMap<>();
            map.put("sendmsg", String.valueOf(errorInfo.getErrorCode()));
            map.put("msg", errorInfo.getErrorMessage());
            map.put("msgtag", message.getMsgContent().getShowType());
            map.put("msgId", String.valueOf(resultMsg.getMsgId()));
            map.put("userId", ClientManager.getInstance().getUserId());
            map.put("usersource", String.valueOf(ClientManager.getInstance().getSource()));
            map.put("uuid", resultMsg.c_msg_id);
            if (errorInfo.getErrorCode() == 0) {
                map.put("escape_time", String.valueOf(System.currentTimeMillis() - start));
            }
            WmdaLiteAPI.trackEvent(GmacsEnvi.appContext, "1002", map);

            GLog.d(tag, "sendMessage.code=" + errorInfo.getErrorCode() + ",sendMessage.error=" + errorInfo.getErrorMessage());
            boolean isRetry;
            final IMMessage msgContent = message.getMsgContent();
            Matcher m = null;
            // Only text content is checked. A full match of its plain text against
            // StringUtil.getLogPattern disables automatic retry for that message.
            if ("text".equals(msgContent.getShowType())) {
                m = StringUtil.getLogPattern().matcher(msgContent.getPlainText());
            }
            // No retry for content with attachments, interrupted messages, matched text, codes of
            // 40000 or more, or messages older than totalRetryTime. checkInterrupted here may also
            // untrack the message.
            if (msgContent instanceof WithAttachment || checkInterrupted(message)
                    || (m != null && m.matches())
                    || errorInfo.getErrorCode() >= 40000
                    || (System.currentTimeMillis() - message.mMsgUpdateTime) >= totalRetryTime) {
                isRetry = false;
            } else {
                isRetry = true;
            }
            // Success overrides the retry decision, and attachment content has its send progress
            // set to 1f.
            if (errorInfo.getErrorCode() == 0) {
                message.setMsgSendStatus(3);
                updateSendStatusByMsg(resultMsg, Define.SendStatus.MSG_SENT);
                isRetry = false;
                if (msgContent instanceof WithAttachment) {
                    ((WithAttachment) msgContent).setSendProgress(1f);
                }
            } else if (isRetry) {
                // While retrying, the store stays at MSG_SENDING and no send-result listener is
                // called, so callers see one final result, not one per attempt.
                message.setMsgSendStatus(1);
                updateSendStatusByMsg(resultMsg, Define.SendStatus.MSG_SENDING);
                retryHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        retrySendMessage(message, listener);
                    }
                }, 10 * 1000);
            } else {
                message.setMsgSendStatus(2);
                updateSendStatusByMsg(resultMsg, Define.SendStatus.MSG_SEND_FAILED);
            }

            if (!isRetry) {
                WmdaLiteAPI.trackEvent(GmacsEnvi.appContext, "1007", map);
                message.mMsgId = resultMsg.getMsgId();
                message.mLinkMsgId = resultMsg.getLinkMsgId();
                finishSend(message, listener, errorInfo.getErrorCode(), errorInfo.getErrorMessage());
            }
        }
    }

    /**
     * Continues a new message after its first store write. Success hands it to the send pipeline;
     * failure leaves it unsent. The after-save listeners are told in both cases.
     */
    class SaveMessage implements Define.SaveMessageCallback {
        private Message message;
        private SendIMMsgListener listener;

        public SaveMessage(Message message, SendIMMsgListener listener) {
            this.message = message;
            this.listener = listener;
        }

        @Override
        public void saveMsgCallback(final Define.ErrorInfo errorInfo, final Define.Msg resultMsg) {
            ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                @Override
                public void run() {
                    if (errorInfo.getErrorCode() == 0) {
                        GLog.d(tag, "saveMessage.mMsgUpdateTime:" + message.mMsgUpdateTime);
                        // The local id, message id, update time and UUID come from the store.
                        // mMsgUpdateTime becomes the start of the totalRetryTime window, and the
                        // UUID becomes the sendingMessages key.
                        message.mLocalId = resultMsg.local_id;
                        message.mMsgId = resultMsg.msg_id;
                        message.mMsgUpdateTime = resultMsg.update_time;
                        message.mUUID = resultMsg.c_msg_id;
                        message.setMsgSendStatus(1);
                        updateSendStatusByMsg(resultMsg, Define.SendStatus.MSG_SENDING);
                        // Tracking must come before prepareAndSend, or sendMessage's
                        // checkInterrupted would find no entry and drop the message.
                        sendingMessages.put(message.mUUID, message);
                        prepareAndSend(message, listener);
                    } else {
                        // Because the local id is not set on failure, it stays 0 for a new
                        // message, so resumeSendingMessage will later refuse to resend it.
                        message.setMsgSendStatus(2);
                        message.mMsgUpdateTime = System.currentTimeMillis();
                        message.mUUID = resultMsg.c_msg_id;
                    }
                    // Runs after prepareAndSend has been started in this same runnable, so the
                    // after-save notification follows the start of preparation.
                    notifySendListeners(ACTION_AFTER_SAVE, message, errorInfo.getErrorCode(), errorInfo.getErrorMessage());
                    if (null != listener) {
                        listener.onAfterSaveMessage(message, errorInfo.getErrorCode(), errorInfo.getErrorMessage());
                    }
                }
            });
        }
    }


}
