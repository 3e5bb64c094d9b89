/*
 * Keeps the loaded message window for one conversation with one peer or group, identified by
 * otherId and otherSource. It loads pages backwards, forwards and around a focus message through
 * MessageManager, and merges received, saved, sent, inserted and deleted messages reported by
 * listeners into mAllMessage. The window is trimmed to maxMsgCountOnUI rows, and its ends are
 * tracked by topMessage and bottomMessage. State changes run as tasks on one static single-thread
 * executor, and snapshots reach the IChatVMCallBack subscriber through runOnUiThread. The
 * lifecycle is: the constructor registers in VMProvider, init attaches listeners, onLogin loads
 * talk info and the first page, and destroy detaches everything and clears the rows.
 */
package com.dortefen.wchat.logic.chat.vm;

import android.text.TextUtils;

import com.common.gmacs.core.ClientManager;
import com.common.gmacs.core.Gmacs;
import com.common.gmacs.core.MessageManager;
import com.common.gmacs.core.RecentTalkManager;
import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.parse.Pair;
import com.common.gmacs.parse.contact.Contact;
import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.contact.UserInfo;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.parse.talk.Talk;
import com.common.gmacs.utils.GLog;
import com.dortefen.wchat.logic.BaseVM;
import com.dortefen.wchat.logic.VMProvider;
import com.dortefen.wchat.logic.chat.ChatParam;
import com.dortefen.wchat.logic.talk.vm.TalkVM;
import com.dortefen.wchat.logic.user.GroupMemberBatchRequest;
import com.dortefen.wchat.logic.user.GroupMemberRequestBean;
import com.dortefen.wchat.logic.user.IUserInfoSubscriber;
import com.dortefen.wchat.logic.user.UserInfoCacheLogic;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ChatVM extends BaseVM implements IChatVM {
    protected static final String TAG = ChatVM.class.getSimpleName();
    /**
     * Values passed as changeType to onMessageListChanged: FIRST_PAGE and LOAD_BACKWARDS come from
     * loadHistoryBackwards, LOAD_FORWARDS from loadHistoryForwards, NEW_MESSAGE from received or
     * locally inserted messages, SEND_MESSAGE from onAfterSaveMessage, DELETE_MESSAGE from
     * onAfterDeleteMessage and MODIFY_MESSAGE from replaceMessagesToList.
     */
    public static final int CHANGE_TYPE_FIRST_PAGE = 0;
    public static final int CHANGE_TYPE_LOAD_BACKWARDS = 1;
    public static final int CHANGE_TYPE_LOAD_FORWARDS = 2;
    public static final int CHANGE_TYPE_NEW_MESSAGE = 3;
    public static final int CHANGE_TYPE_SEND_MESSAGE = 4;
    public static final int CHANGE_TYPE_DELETE_MESSAGE = 5;
    public static final int CHANGE_TYPE_MODIFY_MESSAGE = 6;

    /**
     * Core size 0, a maximum of one thread and an unbounded queue mean ThreadPoolExecutor runs
     * queued tasks one at a time in submission order, and its worker exits after 10 idle seconds.
     * Because the field is static, every ChatVM instance shares this single lane. The handlers in
     * this class do their list and marker work inside tasks posted here, so those steps never
     * overlap each other.
     */
    private static final ThreadPoolExecutor sChatExecutor = new ThreadPoolExecutor(0, 1, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    private final String otherId;
    private final int otherSource;
    /**
     * A value of zero or below means no focus target, so initData loads the newest page; a
     * positive local id makes initData call focusToTargetMsg instead. resetState puts it back to
     * 0.
     */
    private long focusMessageLocalId;
    private int msgCountPerRequest;
    private int talkType;
    /**
     * Upper bound on mAllMessage rows after an add. The constructor clamps it into 100..200, and
     * both add paths trim the window down to it.
     */
    private int maxMsgCountOnUI;
    private TalkVM talkVM;
    /**
     * bottomMessage and topMessage hold the messages with the highest and lowest mMsgId in the
     * window, and null when the window is empty. isEnd and isTop read them, and the
     * getXxxMessageLocalId helpers turn a null into -1, which the history calls use to mean "start
     * from the newest".
     */
    private volatile Message bottomMessage;
    private volatile Message topMessage;
    /**
     * Taken from the talk in onGetTalkInfo; preFetchMessageReminder uses it as the anchor for
     * fetching the messages that follow it.
     */
    private long lastShowedMsgId;
    private long otherShowedLastMsgId;
    private String draftBoxMsg;
    private int unReadMsgCount;
    private UserInfo otherUserInfo;
    private Contact selfUserInfo;
    /**
     * Both start true and are only changed by needToNotifyMessageBoundary and resetState. The load
     * methods return immediately while the matching flag is false.
     */
    private volatile boolean moreBackwards = true;
    private volatile boolean moreForwards = true;
    /**
     * The highest mMsgId seen for this talk, or -1 before any is known. updateLatestMessage only
     * raises it, while setLatestMessageMsgId (used after deletes) may lower it. isEnd compares
     * bottomMessage against this value.
     */
    private volatile long latestMessageMsgId = -1;
    private volatile boolean isTalking;
    /**
     * Set when messages arrive while isTalking is false. setTalking and destroy read it to decide
     * whether ackTalkShow still has to be sent.
     */
    private boolean receivedMessageInBackground;
    private IChatVMCallBack subscriber;
    /**
     * Rows fetched by preFetchMessageReminder, including the generated tip row, plus the index of
     * that tip after scrollToLastShowedMessage inserts them. The list is cleared to null once it
     * is consumed.
     */
    private List<MessageWrapper> reminderNearByMessages;
    private int reminderMessageIndex;
    /**
     * The rows handed to the subscriber, as copies. Each add helper inserts its batch in reverse
     * order, and the list is sorted by getComparableKey only when it is trimmed.
     */
    private RemoveRangeArrayList<MessageWrapper> mAllMessage = new RemoveRangeArrayList<>();

    /**
     * Set by destroy before clearData is queued. Executor tasks that were already queued check it
     * first and bail out, so nothing is added to the list after teardown.
     */
    private volatile boolean isFinishing;
    private final InternalListenerImpl internalListenerImpl = new InternalListenerImpl();
    /**
     * Local ids of messages created by insertTempMessage. clearData deletes each one from storage.
     * The set is only touched inside executor tasks, which is why a plain HashSet is used.
     */
    private final Set<Long> tempMessageLocalIdSet = new HashSet<>();

    public ChatVM(ChatParam chatParam, IChatVMCallBack subscriber) {
        super(generateChatVMKey(chatParam.otherId, chatParam.otherSource));
        this.otherId = chatParam.otherId;
        this.otherSource = chatParam.otherSource;
        this.focusMessageLocalId = chatParam.focusMessageLocalId;
        this.msgCountPerRequest = chatParam.msgCountPerRequest;
        this.talkType = chatParam.talkType;
        this.maxMsgCountOnUI = chatParam.maxMsgCountOnUI;
        // Example: a requested 50 becomes 100, 500 becomes 200, and 150 is kept as is.
        if (maxMsgCountOnUI < 100) {
            maxMsgCountOnUI = 100;
        } else if (maxMsgCountOnUI > 200) {
            maxMsgCountOnUI = 200;
        }
        this.talkVM = chatParam.talkCache;
        this.subscriber = subscriber;
        // The key depends only on the talk, so getChatVM with the same otherId and otherSource
        // finds this instance until destroy removes it.
        VMProvider.put(getKey(), this);
    }

    /**
     * The key is built the same way as in the constructor. The cast assumes that whatever
     * VMProvider holds under that key is a ChatVM.
     */
    public static ChatVM getChatVM(String otherId, int otherSource) {
        return (ChatVM) VMProvider.get(generateChatVMKey(otherId, otherSource));
    }

    @Override
    public void init() {
        // Marks the talk active and attaches the single InternalListenerImpl to every
        // MessageManager, RecentTalkManager and ClientManager event source. destroy detaches the
        // same object from each of them.
        RecentTalkManager.getInstance().activeTalk(otherId, otherSource);
        RecentTalkManager.getInstance().registerTalkListChangeListener(internalListenerImpl);
        MessageManager.getInstance().regReceiveMsgListener(internalListenerImpl);
        MessageManager.getInstance().addGlobalSendMsgListener(internalListenerImpl);
        MessageManager.getInstance().addGlobalInsertMsgListener(internalListenerImpl);
        MessageManager.getInstance().addGlobalDeleteMsgListener(internalListenerImpl);
        ClientManager.getInstance().addLoginUserInfoListener(internalListenerImpl);
        super.init();
    }

    @Override
    public void destroy() {
        // The steps reverse init: the talk is deactivated and every listener is detached.
        super.destroy();
        // Clearing the subscriber makes every pending runOnUiThread callback return without
        // notifying anyone.
        subscriber = null;
        VMProvider.remove(getKey());
        RecentTalkManager.getInstance().deactiveTalk(otherId, otherSource);
        // If background messages are still unacknowledged, the ack is skipped here, so the talk
        // keeps its unread state.
        if (!receivedMessageInBackground) {
            RecentTalkManager.getInstance().ackTalkShow(otherId, otherSource);
        }
        RecentTalkManager.getInstance().unRegisterTalkListChangeListener(internalListenerImpl);
        UserInfoCacheLogic.getInstance().removeUserInfoSubscriber(otherId, otherSource, internalListenerImpl);
        MessageManager.getInstance().unregReceiveMsgListener(internalListenerImpl);
        MessageManager.getInstance().removeGlobalSendMsgListener(internalListenerImpl);
        MessageManager.getInstance().removeGlobalDeleteMsgListener(internalListenerImpl);
        MessageManager.getInstance().removeGlobalInsertMsgListener(internalListenerImpl);
        ClientManager.getInstance().removeLoginUserInfoListener(internalListenerImpl);
        // The flag is set before clearData queues its task. Executor tasks that are already queued
        // see it and return, and the clear task runs after them on the same single thread.
        isFinishing = true;
        clearData();
    }

    @Override
    public GroupMember getGroupMember(String userId, int userSource) {
        // The code treats sources of 10000 or more as groups in three places: here,
        // fillGroupMemberInfo and unregisterUserInfoChanged. Below that threshold no member
        // lookups happen, and this method returns null.
        if (otherSource >= 10000) {
            return UserInfoCacheLogic.getInstance().getGroupMember(otherId, otherSource, userId, userSource);
        }
        return null;
    }

    @Override
    public List<MessageWrapper> getReminderNearByMessages() {
        return reminderNearByMessages;
    }

    @Override
    public void getSpecificTypeMessagesAsync(final String[] showType, final CallBack cb) {
        // The scan runs on the executor so it does not overlap with tasks that modify mAllMessage.
        sChatExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final List<Message> allMessages = new ArrayList<>();
                for (MessageWrapper mAllMessage : mAllMessage) {
                    if (mAllMessage != null) {
                        Message message = mAllMessage.getMessage();
                        if (message != null) {
                            // The break stops the type loop at the first match, so a message is
                            // added at most once even if showType repeats a type.
                            for (String type : showType) {
                                if (message.getMsgContent().getShowType().equals(type)) {
                                    allMessages.add(message);
                                    break;
                                }
                            }
                        }
                    }
                }
                // With a null callback the scan still runs, but its result is discarded.
                if (cb != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cb.onGetMessages(allMessages);
                        }
                    });
                }
            }
        });
    }

    @Override
    public UserInfo getOtherUserInfo() {
        return otherUserInfo;
    }

    @Override
    public Contact getSelfUserInfo() {
        return selfUserInfo;
    }

    @Override
    public long getOtherShowedLastMsgId() {
        return otherShowedLastMsgId;
    }

    @Override
    public String getDraftBoxMsg() {
        return draftBoxMsg;
    }

    @Override
    public int getTalkType() {
        return talkType;
    }

    @Override
    public String getOtherId() {
        return otherId;
    }

    @Override
    public int getOtherSource() {
        return otherSource;
    }

    @Override
    public boolean isTalking() {
        return isTalking;
    }

    @Override
    public int getUnReadMsgCount() {
        return unReadMsgCount;
    }

    @Override
    public void loadHistoryBackwards() {
        // Once needToNotifyMessageBoundary has set moreBackwards to false, repeated calls do
        // nothing until resetState sets it back to true.
        if (!moreBackwards) {
            return;
        }
        // The top id is captured before the async call. The callback compares it with the current
        // top to detect that the window changed while the request was running. A value of -1 means
        // the window was empty, so this load is the first page.
        final long topMsgLocalId = getTopMessageLocalId();
        MessageManager.getInstance().getHistoryAsync(otherId, otherSource, topMsgLocalId, msgCountPerRequest, new MessageManager.GetHistoryMsgCb() {
            @Override
            public void done(final int errorCode, final String errorMessage, final List<Message> msgList) {
                sChatExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing) {
                            return;
                        }
                        int size = 0;
                        if (msgList != null && msgList.size() > size) {
                            // Re-read on the executor. Messages received or inserted during the
                            // request may have filled or changed the window since the top id was
                            // captured.
                            long localTopMsgId = getTopMessageLocalId();
                            // First page: the first returned message raises latestMessageMsgId.
                            // Then, if rows appeared in the meantime, every returned message whose
                            // mLocalId already exists in mAllMessage is dropped.
                            if (topMsgLocalId == -1) {
                                //加载第一页的历史记录
                                updateLatestMessage(msgList.get(0));
                                if (topMsgLocalId != localTopMsgId) {
                                    //去除历史记录和当前数据有交叉的部分
                                    for (int i = 0; i < msgList.size(); ++i) {
                                        for (MessageWrapper message : mAllMessage) {
                                            if (message == null) {
                                                continue;
                                            }
                                            Message msg = message.getMessage();
                                            if (msg != null && msg.mLocalId == msgList.get(i).mLocalId) {
                                                // Decrementing i after removing keeps the loop on
                                                // the element that moved into slot i. For example,
                                                // removing index 2 of 5 makes the old index 3 the
                                                // next one checked.
                                                msgList.remove(i--);
                                                break;
                                            }
                                        }
                                    }
                                }
                            } else {
                                //刷新的时候，如果topMsgId等于localTopMsgId时，继续操作，否则不处理结果，返回错误
                                if (topMsgLocalId != localTopMsgId && localTopMsgId != -1) {
                                    notifyLoadBackwardsFailed(errorCode, errorMessage);
                                    return;
                                }
                            }
                            // The callback sends FIRST_PAGE or LOAD_BACKWARDS only after any group
                            // member info has been filled.
                            final List<MessageWrapper> allMessageList = wrapMessage(msgList);
                            addMessagesToStartPosition(allMessageList, new FillGroupMemberInfoCb() {
                                @Override
                                public void done() {
                                    //刷新成功，通知UI更新数据
                                    if (topMsgLocalId == -1) {
                                        notifyMessageListChanged(ChatVM.CHANGE_TYPE_FIRST_PAGE);
                                    } else {
                                        notifyMessageListChanged(ChatVM.CHANGE_TYPE_LOAD_BACKWARDS);
                                    }
                                }
                            });
                        } else {
                            // An empty or null page is reported as a failure even when errorCode
                            // is 0. With errorCode 0, moreBackwards is then forced to false so
                            // later calls stop, and the UI is told only if a flag actually
                            // changed.
                            notifyLoadBackwardsFailed(errorCode, errorMessage);
                            if (errorCode == 0) {
                                //判断本地消息在局部消息中是否为底部数据
                                if (needToNotifyMessageBoundary(false, !isEnd())) {
                                    notifyBoundaryOfMessageChanged();
                                }
                            }
                        }
                        //如果是第一次加载，确认会话已展示
                        if (topMsgLocalId == -1) {
                            RecentTalkManager.getInstance().ackTalkShow(otherId, otherSource);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void loadHistoryForwards() {
        // moreForwards is false when isEnd holds, so this returns once the newest message is in
        // the window.
        if (!moreForwards) {
            return;
        }
        // A value of -1 (empty window) is passed straight to getHistoryAfterAsync.
        final long bottomMessageLocalId = getBottomMessageLocalId();
        MessageManager.getInstance().getHistoryAfterAsync(otherId, otherSource, bottomMessageLocalId, msgCountPerRequest, new MessageManager.GetHistoryMsgCb() {
            @Override
            public void done(final int errorCode, final String errorMessage, final List<Message> msgList) {
                sChatExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing) {
                            return;
                        }
                        if (msgList == null || msgList.isEmpty()) {
                            notifyLoadForwardsFailed(errorCode, errorMessage);
                        } else {
                            long localBottomMessageId = getBottomMessageLocalId();
                            // Results are applied only if the bottom row has not changed since the
                            // request. Otherwise a newer append already moved the edge, and this
                            // page is reported as failed.
                            if (bottomMessageLocalId == localBottomMessageId) {
                                final List<MessageWrapper> wrapList = wrapMessage(msgList);
                                addMessagesToEndPosition(wrapList, new FillGroupMemberInfoCb() {
                                    @Override
                                    public void done() {
                                        notifyMessageListChanged(ChatVM.CHANGE_TYPE_LOAD_FORWARDS);
                                    }
                                });
                            } else {
                                notifyLoadForwardsFailed(errorCode, errorMessage);
                            }
                        }
                        // The ack runs after every forwards load, whether it succeeded or not.
                        RecentTalkManager.getInstance().ackTalkShow(otherId, otherSource);
                    }
                });
            }
        });
    }

    @Override
    public void focusToLatestMessage() {
        // When the window already reaches latestMessageMsgId, only a focus notification with the
        // current size is sent. Otherwise the newest page replaces the whole window.
        if (!isEnd()) {
            MessageManager.getInstance().getHistoryAsync(otherId, otherSource, -1L, msgCountPerRequest, new MessageManager.GetHistoryMsgCb() {
                @Override
                public void done(final int errorCode, final String errorMessage, final List<Message> msgList) {
                    sChatExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing) {
                                return;
                            }
                            if (errorCode == 0 && msgList != null && !msgList.isEmpty()) {
                                // Clearing first means the new page becomes the full window.
                                // addMessagesToEndPosition then sees an empty list and resets both
                                // markers to this page's ends.
                                clear();
                                updateLatestMessage(msgList.get(0));
                                addMessagesToEndPosition(wrapMessage(msgList), new FillGroupMemberInfoCb() {
                                    @Override
                                    public void done() {
                                        // The page size goes in the changeType argument of
                                        // onMessageListFocusChanged.
                                        notifyMessageListFocusChanged(msgList.size(), false);
                                    }
                                });
                            }
                        }
                    });
                }
            });

        } else {
            // mAllMessage.size() is read on the calling thread here, not inside an executor task.
            notifyMessageListFocusChanged(mAllMessage.size(), false);
        }
    }

    @Override
    public void scrollToLastShowedMessage() {
        // Replaces the window with the rows stored by preFetchMessageReminder and focuses the
        // generated tip row.
        sChatExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (isFinishing) {
                    return;
                }
                // The method returns when nothing was prefetched or the prefetch was already used;
                // the null assignment below makes it single-use.
                if (reminderNearByMessages == null || reminderNearByMessages.isEmpty()) {
                    return;
                }
                clear();
                // A local reference is kept before the field is nulled, so the insert below still
                // has the rows.
                final List<MessageWrapper> tempList = reminderNearByMessages;
                reminderNearByMessages = null;
                addMessagesToStartPosition(tempList, new FillGroupMemberInfoCb() {
                    @Override
                    public void done() {
                        // reminderMessageIndex was chosen so it is the tip row's position after
                        // addMessagesToStartPosition reverses the list, as worked out in
                        // preFetchMessageReminder.
                        notifyMessageListFocusChanged(reminderMessageIndex, true);
                    }
                });
            }
        });
    }

    @Override
    public boolean moreBackwards() {
        return moreBackwards;
    }

    @Override
    public boolean moreForwards() {
        return moreForwards;
    }

    @Override
    public void setTalking(boolean talking) {
        // Only the change from not talking to talking acknowledges messages that arrived in the
        // background, and it then clears the pending flag. Setting false just records the state.
        if (!isTalking && talking) {
            //已读后台来的消息
            if (receivedMessageInBackground) {
                RecentTalkManager.getInstance().ackTalkShow(otherId, otherSource);
                receivedMessageInBackground = false;
            }
        }
        this.isTalking = talking;
    }

    @Override
    public void insertTempMessage(Message.MessageUserInfo from, Message.MessageUserInfo to, String extendInfo, IMMessage iMMessage) {
        // Each failed check logs and returns without calling MessageManager.
        if (iMMessage == null) {
            GLog.e(TAG, "临时消息为空");
            return;
        }
        if (from == null || from.mUserId == null) {
            GLog.e(TAG, "临时消息的发送方信息非法");
            return;
        }
        if (to == null || to.mUserId == null) {
            GLog.e(TAG, "临时消息的接收方信息非法");
            return;
        }
        // For group talks the receiver's user id must be this group's otherId. The receiver's
        // source is not compared.
        if (Gmacs.TalkType.TALKTYPE_GROUP.getValue() == talkType) {
            if (!to.mUserId.equals(otherId)) {
                GLog.e(TAG, "群聊临时消息的接收方必须是群");
                return;
            }
        } else {
            // Outside groups the message must go from the peer to the logged-in user or from the
            // logged-in user to the peer, with both id and source matching. Any other pair is
            // rejected.
            boolean isToSelf = false;
            boolean isToOther = false;
            if (to.mUserId.equals(ClientManager.getInstance().getUserId()) && to.mUserSource == ClientManager.getInstance().getSource()) {
                if (from.mUserId.equals(otherId) && from.mUserSource == otherSource) {
                    isToSelf = true;
                }
            }
            if (!isToSelf) {
                if (from.mUserId.equals(ClientManager.getInstance().getUserId()) && from.mUserSource == ClientManager.getInstance().getSource()) {
                    if (to.mUserId.equals(otherId) && to.mUserSource == otherSource) {
                        isToOther = true;
                    }
                }
            }
            if (!isToSelf && !isToOther) {
                GLog.e(TAG, "非群聊，临时消息的接收方和发送方必须是聊天双方");
                return;
            }
        }
        // The inserted message comes back through the callback and is then handled on the executor
        // like any other local insert.
        MessageManager.getInstance().insertTempMessage(talkType, from, to, extendInfo, iMMessage, new MessageManager.InsertLocalMessageCb() {
            @Override
            public void onInsertLocalMessage(final int errorCode, final String errorMessage, final Message message) {
                sChatExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // If the view model was destroyed while the insert was in flight, the new
                        // message is deleted at once instead of being recorded.
                        if (isFinishing) {
                            MessageManager.getInstance().deleteMsgByLocalIdAsync(otherId, otherSource, message.mLocalId, null);
                        } else {
                            // Recording the local id lets clearData delete this message later, on
                            // logout, account switch or destroy.
                            tempMessageLocalIdSet.add(message.mLocalId);
                            ChatVM.this.onInsertLocalMessage(errorCode, errorMessage, message);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onLogin() {
        // Subscribes to the peer's user info before loading, so onUserInfoChanged can update
        // otherUserInfo. destroy removes this subscription.
        UserInfoCacheLogic.getInstance().addUserInfoSubscriber(otherId, otherSource, internalListenerImpl);
        initData();
    }

    @Override
    protected void onLogout() {
        // Both logout and account switch drop the window and queue the deletion of temporary
        // messages. Nothing is reloaded until onLogin runs again.
        clearData();
    }

    @Override
    protected void onSwitchAccount() {
        clearData();
    }

    /**
     * Wraps each message in order. The subscriber may return its own MessageWrapper subclass for a
     * message, and a null result, or no subscriber at all, falls back to DeflateMessageExtend.
     */
    private List<MessageWrapper> wrapMessage(List<Message> list) {
        List<MessageWrapper> messageModels = new ArrayList<>(list.size());
        for (Message msg : list) {
            MessageWrapper messageWrapper = null;
            if (subscriber != null) {
                messageWrapper = subscriber.extendMessageModel(msg);
            }
            if (messageWrapper == null) {
                messageWrapper = new DeflateMessageExtend();
            }
            messageWrapper.setMessage(msg);
            messageModels.add(messageWrapper);
        }
        return messageModels;
    }

    /**
     * Class name plus Talk.getTalkId(otherSource, otherId), so the key differs per talk but is the
     * same for every ChatVM of one talk.
     */
    private static String generateChatVMKey(String otherId, int otherSource) {
        return ChatVM.class.getName() + Talk.getTalkId(otherSource, otherId);
    }

    /**
     * Example: with bottom mMsgId 500 and latestMessageMsgId 500 this is true, and a received 501
     * makes it false. With latestMessageMsgId still -1, any bottom id satisfies the check. An
     * empty window always counts as the end.
     */
    private boolean isEnd() {
        return bottomMessage == null || bottomMessage.mMsgId >= latestMessageMsgId;
    }

    /**
     * True for an empty window or when the top message's mLinkMsgId is -3. The add helpers store
     * the negation of this as moreBackwards.
     */
    private boolean isTop() {
        return topMessage == null || topMessage.mLinkMsgId == -3;
    }

    /**
     * Talk info is requested first; its async result may later start preFetchMessageReminder. The
     * page load then depends on whether a focus target was given.
     */
    private void initData() {
        this.getTalkInfo();
        if (focusMessageLocalId <= 0) {
            loadHistoryBackwards();
        } else {
            focusToTargetMsg();
        }
    }

    /**
     * Together with clear, this resets the window to its freshly constructed state, so the next
     * load is treated as a first page.
     */
    private void resetState() {
        topMessage = null;
        bottomMessage = null;
        latestMessageMsgId = -1;
        focusMessageLocalId = 0;
        moreBackwards = true;
        moreForwards = true;
    }

    /**
     * Uses the talk from the TalkVM cache passed in ChatParam when it has one. Otherwise, or when
     * the cache lacks this talk, it reads from storage asynchronously.
     */
    private void getTalkInfo() {
        if (talkVM != null) {
            Talk talk = talkVM.getTalk(otherId, otherSource);
            if (talk != null) {
                onGetTalkInfo(talk);
            } else {
                getTalkFromDb();
            }
        } else {
            getTalkFromDb();
        }
    }

    private void getTalkFromDb() {
        // The error code is ignored. A null talk is dropped by onGetTalkInfo.
        RecentTalkManager.getInstance().getTalkByIdAsync(otherId, otherSource, new RecentTalkManager.GetTalkByIdCb() {
            @Override
            public void done(int errorCode, String errorMessage, Talk talk) {
                if (isFinishing) {
                    return;
                }
                onGetTalkInfo(talk);
            }
        });
    }

    /**
     * The talk fields are copied inside an executor task so they are ordered with the list work;
     * the subscriber is then notified through runOnUiThread.
     */
    private void onGetTalkInfo(final Talk talk) {
        if (talk == null) {
            return;
        }
        sChatExecutor.execute(new Runnable() {
            @Override
            public void run() {
                draftBoxMsg = talk.mDraftBoxMsg;
                otherShowedLastMsgId = talk.otherShowedLastMsgId;
                lastShowedMsgId = talk.lastShowedMsgId;
                talkType = talk.mTalkType;
                unReadMsgCount = (int) talk.mNoReadMsgCount;
                // Read status is only pushed once rows exist, since the subscriber needs loaded
                // messages to apply it to.
                if (!mAllMessage.isEmpty()) {
                    //已获取到其他人与我会话的阅读状态，且自己当前已获取到会话的消息，那么可以开始计算自己已发送消息的阅读状态
                    notifyOtherShowedStatusChanged();
                }
                notifyDraftBoxMsgChanged();
                updateLatestMessage(talk.getLastMessage());
                // The reminder is prefetched only when no focus target was given, the talk has
                // unread messages and a last shown id is known (not -1).
                if (focusMessageLocalId <= 0 && talk.mNoReadMsgCount > 0 && talk.lastShowedMsgId != -1L) {
                    preFetchMessageReminder();
                }
            }
        });
    }

    /**
     * Loads messages after lastShowedMsgId and adds a subscriber-built tip row near the last one
     * fetched. The rows are then offered through notifyMessageReminderFetched, and
     * scrollToLastShowedMessage can switch to them later.
     */
    private void preFetchMessageReminder() {
        MessageManager.getInstance().getMessagesAfterMessageIdAsync(otherId, otherSource, lastShowedMsgId, msgCountPerRequest, new MessageManager.GetHistoryMsgCb() {
            @Override
            public void done(final int errorCode, final String errorMessage, final List<Message> msgList) {
                sChatExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (errorCode != 0 || msgList == null || msgList.isEmpty() || subscriber == null) {
                            return;
                        }
                        // The last element of the fetched list is used as the anchor whose ids,
                        // participants and update time the tip copies.
                        Message lastShowedMessage = msgList.get(msgList.size() - 1);
                        IMMessage tipMessageContent = subscriber.generateReminderMessage();
                        if (tipMessageContent != null) {
                            // The tip shares the anchor's mLocalId and mMsgId, so the marker and
                            // latest-id logic place it next to the anchor.
                            Message tipMessage = new Message();
                            tipMessage.mLocalId = lastShowedMessage.mLocalId;
                            tipMessage.mMsgId = lastShowedMessage.mMsgId;
                            tipMessage.mSenderInfo = lastShowedMessage.mSenderInfo;
                            tipMessage.mReceiverInfo = lastShowedMessage.mReceiverInfo;
                            tipMessage.mTalkType = lastShowedMessage.mTalkType;
                            tipMessage.setMsgContent(tipMessageContent);
                            tipMessage.mMsgUpdateTime = lastShowedMessage.mMsgUpdateTime;
                            // If the anchor is the last shown message, the tip goes just before
                            // it, at index 1 after reversal: [.., tip, anchor] becomes [anchor,
                            // tip, ..]. Otherwise it is appended and ends up at index 0.
                            if (lastShowedMessage.mMsgId == lastShowedMsgId) {
                                msgList.add(msgList.size() - 1, tipMessage);
                                reminderMessageIndex = 1;
                            } else {
                                msgList.add(tipMessage);
                                reminderMessageIndex = 0;
                            }
                            // Stored for scrollToLastShowedMessage and offered to the subscriber
                            // together with the unread count.
                            reminderNearByMessages = wrapMessage(msgList);
                            notifyMessageReminderFetched(reminderNearByMessages, unReadMsgCount);
                        }
                    }
                });
            }
        });
    }

    /**
     * Each notify helper posts through runOnUiThread and checks the subscriber inside the posted
     * task, so a destroy in between simply drops the notification.
     */
    private void notifyTalkOtherInfoChanged(final UserInfo userInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (subscriber == null) {
                    return;
                }
                subscriber.onTalkOtherUserInfoChanged(userInfo);
            }
        });

    }

    private void notifySelfUserInfoChanged(final UserInfo userInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (subscriber == null) {
                    return;
                }
                subscriber.onSelfUserInfoChanged(userInfo);
            }
        });
    }

    private void notifyMessageListChanged(final int changeType) {
        // The subscriber receives a copy taken here, since the executor keeps changing mAllMessage
        // while the UI thread reads the list it was handed.
        final List<MessageWrapper> messageList = new ArrayList<>(mAllMessage);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (subscriber == null) {
                    return;
                }
                subscriber.onMessageListChanged(messageList, changeType);
            }
        });
    }

    private void notifySendMessageResult(final Message message, final int errorCode, final String errorMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (subscriber == null) {
                    return;
                }
                subscriber.onSendMessageResult(message, errorCode, errorMessage);
            }
        });
    }

    private void notifyOtherShowedStatusChanged() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (subscriber == null) {
                    return;
                }
                subscriber.onOtherShowedStatusChanged();
            }
        });
    }

    /**
     * The second argument is passed through as changeType, and callers put positions or counts in
     * it. isSquare is true only from scrollToLastShowedMessage. The snapshot is taken before
     * posting, for the same reason as in notifyMessageListChanged.
     */
    private void notifyMessageListFocusChanged(final int changeType, final boolean isSquare) {
        final List<MessageWrapper> messageList = new ArrayList<>(mAllMessage);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (subscriber == null) {
                    return;
                }
                subscriber.onMessageListFocusChanged(messageList, changeType, isSquare);
            }
        });
    }

    private void notifyMessageReminderFetched(final List<MessageWrapper> preFetchMessages, final int unReadCount) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (subscriber == null) {
                    return;
                }
                subscriber.onMessageReminderFetched(preFetchMessages, unReadCount);
            }
        });

    }

    private void notifyLoadForwardsFailed(final int errorCode, final String errorMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (subscriber == null) {
                    return;
                }
                subscriber.onLoadForwardsFailed(errorCode, errorMessage);
            }
        });
    }

    private void notifyLoadBackwardsFailed(final int errorCode, final String errorMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (subscriber == null) {
                    return;
                }
                subscriber.onLoadBackwardsFailed(errorCode, errorMessage);
            }
        });

    }

    private void notifyBoundaryOfMessageChanged() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (subscriber == null) {
                    return;
                }
                subscriber.onBoundaryOfMessageChanged(moreBackwards, moreForwards);
            }
        });
    }

    /**
     * Empty or null drafts are not reported.
     */
    private void notifyDraftBoxMsgChanged() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(draftBoxMsg) || subscriber == null) {
                    return;
                }
                subscriber.onDraftBoxMsgChanged(draftBoxMsg);
            }
        });
    }

    /**
     * Loads the target message with one page on each side and inserts them at the start. It then
     * focuses the target's position in the reversed list.
     */
    private void focusToTargetMsg() {
        getFocusMessages(focusMessageLocalId, new OnGetFocusMessagesCb() {
            @Override
            public void onGetFocusMessages(final int current, final List<Message> messages) {
                sChatExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing) {
                            return;
                        }
                        addMessagesToStartPosition(wrapMessage(messages), new FillGroupMemberInfoCb() {
                            @Override
                            public void done() {
                                // Example: 3 rows after, 1 current and 5 previous make 9 messages
                                // with the target at index 3. addMessagesToStartPosition reverses
                                // the batch, so the target lands at 9 - 1 - 3 = 5.
                                notifyMessageListFocusChanged(messages.size() - 1 - current, false);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Chains three requests: the target by local id, the page before it and the page after it.
     * Error codes are ignored, and a null list counts as empty.
     */
    private void getFocusMessages(final long localId, final OnGetFocusMessagesCb cb) {
        MessageManager.getInstance().getMessagesAsync(otherId, otherSource, new long[]{localId}, new MessageManager.GetHistoryMsgCb() {
            @Override
            public void done(int currentErrorCode, String currentErrorMessage, final List<Message> current) {
                MessageManager.getInstance().getHistoryAsync(otherId, otherSource, localId, msgCountPerRequest, new MessageManager.GetHistoryMsgCb() {
                    @Override
                    public void done(int previousErrorCode, String previousErrorMessage, final List<Message> previous) {
                        MessageManager.getInstance().getHistoryAfterAsync(otherId, otherSource, localId, msgCountPerRequest, new MessageManager.GetHistoryMsgCb() {
                            @Override
                            public void done(int errorCode, String errorMessage, List<Message> after) {
                                // The concatenation order (after, current, previous) makes
                                // after.size() the target's index, which is what the callback
                                // receives as current.
                                List<Message> tempMessages = new ArrayList<>();
                                if (after != null) {
                                    tempMessages.addAll(after);
                                }
                                if (current != null) {
                                    tempMessages.addAll(current);
                                }
                                if (previous != null) {
                                    tempMessages.addAll(previous);
                                }
                                if (cb != null) {
                                    cb.onGetFocusMessages(after == null ? 0 : after.size(), tempMessages);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * -1 tells the history calls to start from the newest messages.
     */
    private long getTopMessageLocalId() {
        if (topMessage != null) {
            return topMessage.mLocalId;
        }
        return -1L;
    }

    private long getBottomMessageLocalId() {
        if (bottomMessage != null) {
            return bottomMessage.mLocalId;
        }
        return -1L;
    }

    /**
     * Inserts a batch at the front, trims the tail back to maxMsgCountOnUI when allowed, updates
     * the markers and boundary flags, and then calls cb once group member info is filled. An empty
     * or null batch returns without calling cb.
     */
    private void addMessagesToStartPosition(final List<MessageWrapper> list, final FillGroupMemberInfoCb cb) {
        if (list == null || list.size() <= 0) {
            return;
        }
        // A window that was empty before the insert gets its markers reset to the new ends instead
        // of only widened.
        boolean isPositionChanged = mAllMessage.isEmpty();
        // Every element is inserted at index 0, so the batch ends up in reverse order: [a, b, c]
        // gives [c, b, a, ...].
        addMessagesToList(list, 0);
        // Trimming happens only if the subscriber is absent or confirms that the rows to be
        // dropped are not showing. The range is given in positions before the insert. Example: max
        // 100, 95 rows, 10 added gives 105; the range 90..94 is exactly the old rows now at
        // 100..104.
        if (mAllMessage.size() > maxMsgCountOnUI && (subscriber == null || subscriber.areTheseMessageNotShowing(maxMsgCountOnUI - list.size(), mAllMessage.size() - 1 - list.size()))) {
            // 从队列中移除多余的数据
            isPositionChanged = true;
            // Sorting by getComparableKey before cutting makes the removed tail the highest keys,
            // not merely the last inserted rows.
            sortMessageList(mAllMessage);
            for (int i = maxMsgCountOnUI; i < mAllMessage.size(); ++i) {
                unregisterUserInfoChanged(mAllMessage.get(i));
            }
            // Dropped rows stop their group member subscriptions first, and trimming forces the
            // markers to be reset from the new ends.
            mAllMessage.removeRange(maxMsgCountOnUI, mAllMessage.size());
        }
        // Assumes the list is non-empty, which the guard and the insert above ensure.
        refreshMarkedMessage(isPositionChanged, mAllMessage.get(0).getMessage(), mAllMessage.get(mAllMessage.size() - 1).getMessage());
        // Boundary flags are recomputed now, but the subscriber is only told after cb.done(), so
        // the list change arrives first.
        final boolean needToNotifyMessageBoundary = needToNotifyMessageBoundary(!isTop(), !isEnd());
        fillGroupMemberInfo(list, new FillGroupMemberInfoCb() {
            @Override
            public void done() {
                if (cb != null) {
                    cb.done();
                }
                if (needToNotifyMessageBoundary) {
                    notifyBoundaryOfMessageChanged();
                }
            }
        });
    }

    /**
     * Inserts each wrapper at the same index, which reverses the batch. Example: [a, b] plus [z,
     * y] at index 2 gives [a, b, y, z]. Wrappers whose message is null are skipped.
     */
    private void addMessagesToList(List<MessageWrapper> list, int index) {
        if (list.isEmpty()) {
            return;
        }
        ConcurrentHashMap<String, Message> sendingMap = MessageManager.getInstance().getSendingMessageMap();
        // Despite its name, this flag means there is no sending message to match, which also keeps
        // sendingMap.get from running on a null map.
        boolean isPositionChanged = sendingMap == null || sendingMap.isEmpty();
        for (int i = 0; i < list.size(); ++i) {
            MessageWrapper messageWrapper = list.get(i);
            Message msg = messageWrapper.getMessage();
            if (msg == null) {
                continue;
            }
            // A self-sent message with a UUID that is still in flight is swapped for the map's
            // entry for that UUID, so the row carries the message object the send path reports on.
            if (!isPositionChanged && msg.isSentBySelf && !TextUtils.isEmpty(msg.mUUID)) {
                Message sendingMsg = sendingMap.get(msg.mUUID);
                if (sendingMsg != null) {
                    messageWrapper.setMessage(sendingMsg);
                }
            }
            mAllMessage.add(index, messageWrapper);
        }
    }

    /**
     * Replaces rows in place by local id instead of adding new ones, then reports MODIFY_MESSAGE
     * once member info is filled.
     */
    private void replaceMessagesToList(List<MessageWrapper> list) {
        if (list.isEmpty()) {
            return;
        }
        for (MessageWrapper newWrapper : list) {
            final Message newMessage = newWrapper.getMessage();
            if (newMessage == null) {
                continue;
            }
            for (int i = 0; i < mAllMessage.size(); ++i) {
                MessageWrapper oldWrapper = mAllMessage.get(i);
                Message message = oldWrapper.getMessage();
                if (message == null) {
                    continue;
                }
                // The scan does not stop at the first hit, so every row with this local id is
                // replaced. Old wrappers drop their member subscriptions.
                if (message.mLocalId == newMessage.mLocalId) {
                    unregisterUserInfoChanged(oldWrapper);
                    mAllMessage.set(i, newWrapper);
                }
            }
        }
        fillGroupMemberInfo(list, new FillGroupMemberInfoCb() {
            @Override
            public void done() {
                notifyMessageListChanged(CHANGE_TYPE_MODIFY_MESSAGE);
            }
        });
    }

    /**
     * Stores the new flag values and returns true only when at least one of them changed, so
     * callers notify the UI only on a real change.
     */
    private boolean needToNotifyMessageBoundary(boolean moreBackwards, boolean moreForwards) {
        boolean need = this.moreBackwards != moreBackwards || this.moreForwards != moreForwards;
        if (need) {
            this.moreBackwards = moreBackwards;
            this.moreForwards = moreForwards;
        }
        return need;
    }

    /**
     * Mirrors addMessagesToStartPosition for the tail: it appends the batch in reverse order, then
     * trims from the front.
     */
    private void addMessagesToEndPosition(final List<MessageWrapper> list, final FillGroupMemberInfoCb cb) {
        if (list == null || list.size() <= 0) {
            return;
        }
        int size = mAllMessage.size();
        boolean isPositionChanged = mAllMessage.isEmpty();
        addMessagesToList(list, size);
        // The range covers the head rows that trimming would drop. Example: max 100, 95 rows, 10
        // appended gives 105, and rows 0..4 are checked and then removed by removeRange(0, 5).
        if (mAllMessage.size() > maxMsgCountOnUI && (subscriber == null || subscriber.areTheseMessageNotShowing(0, mAllMessage.size() - maxMsgCountOnUI - 1))) {
            // 从队列中移除多余的数据
            isPositionChanged = true;
            sortMessageList(mAllMessage);
            for (int i = 0; i < mAllMessage.size() - maxMsgCountOnUI; ++i) {
                unregisterUserInfoChanged(mAllMessage.get(i));
            }
            mAllMessage.removeRange(0, mAllMessage.size() - maxMsgCountOnUI);
        }
        refreshMarkedMessage(isPositionChanged, mAllMessage.get(0).getMessage(), mAllMessage.get(mAllMessage.size() - 1).getMessage());
        final boolean needToNotifyMessageBoundary = needToNotifyMessageBoundary(!isTop(), !isEnd());
        fillGroupMemberInfo(list, new FillGroupMemberInfoCb() {
            @Override
            public void done() {
                if (cb != null) {
                    cb.done();
                }
                if (needToNotifyMessageBoundary) {
                    notifyBoundaryOfMessageChanged();
                }
            }
        });
    }

    /**
     * A bubble sort ascending by getComparableKey. Swapping only on a strictly greater key keeps
     * equal keys in their current order.
     */
    private static void sortMessageList(List<MessageWrapper> allMessages) {
        for (int i = 0; i < allMessages.size() - 1; ++i) {
            for (int j = 0; j < allMessages.size() - 1 - i; ++j) {
                if (allMessages.get(j).getComparableKey() > allMessages.get(j + 1).getComparableKey()) {
                    MessageWrapper temp = allMessages.get(j);
                    allMessages.set(j, allMessages.get(j + 1));
                    allMessages.set(j + 1, temp);
                }
            }
        }
    }

    /**
     * Moves the markers after a send result so they track the message's server id.
     */
    private void refreshMarkedMessageBySend(Message msg) {
        if (msg == null) {
            return;
        }
        // 把已发送至服务器端的消息标记为底部消息
        if (bottomMessage == null) {
            bottomMessage = msg;
        } else if (msg.mMsgId >= bottomMessage.mMsgId) {
            bottomMessage = msg;
        }
        // 把已发送至服务器端的消息由原顶部消息更新为新的顶部消息
        if (topMessage != null && topMessage.mLocalId == msg.mLocalId && topMessage.mMsgId < msg.mMsgId) {
            Message tempMessage = null;
            for (MessageWrapper wrapper : mAllMessage) {
                if (tempMessage == null) {
                    tempMessage = wrapper.getMessage();
                } else if (tempMessage.mMsgId > wrapper.getMessage().mMsgId) {
                    tempMessage = wrapper.getMessage();
                }
            }
            topMessage = tempMessage;
        }
    }

    /**
     * Runs after the row was removed, so the rescan sees only the remaining rows. An empty window
     * leaves both markers null.
     */
    private void refreshMarkedMessageByDelete(Message msg) {
        if (topMessage == null || bottomMessage == null || msg == null) {
            return;
        }
        // 如果被删除的是顶部或底部消息，则需要重新标记
        if (topMessage.mLocalId == msg.mLocalId || bottomMessage.mLocalId == msg.mLocalId) {
            topMessage = null;
            bottomMessage = null;
            for (MessageWrapper wrapper : mAllMessage) {
                if (topMessage == null || topMessage.mMsgId > wrapper.getMessage().mMsgId) {
                    topMessage = wrapper.getMessage();
                }
                if (bottomMessage == null || bottomMessage.mMsgId <= wrapper.getMessage().mMsgId) {
                    bottomMessage = wrapper.getMessage();
                }
            }
        }
        // If the deleted message held the latest id, the latest id falls back to the new bottom's
        // mMsgId, or to -1 when no rows remain. This is the only place the latest id can go down.
        if (msg.mMsgId == latestMessageMsgId) {
            if (bottomMessage == null) {
                setLatestMessageMsgId(-1);
            } else {
                setLatestMessageMsgId(bottomMessage.mMsgId);
            }
        }
    }

    /**
     * When isReset is true the markers become the given first and last rows. Otherwise they only
     * widen: the top moves to a smaller mMsgId and the bottom to an equal or larger one.
     */
    private void refreshMarkedMessage(boolean isReset, Message top, Message bottom) {
        if (top == null || bottom == null) {
            return;
        }
        if (isReset) {
            topMessage = top;
            bottomMessage = bottom;
        } else {
            if (topMessage == null || topMessage.mMsgId > top.mMsgId) {
                topMessage = top;
            }
            if (bottomMessage == null || bottomMessage.mMsgId <= bottom.mMsgId) {
                bottomMessage = bottom;
            }
        }
    }

    /**
     * For group sources, every wrapper that reports members to fetch is added to one shared batch
     * request, and cb runs from that request's callback. When no wrapper needs members, or the
     * talk is not a group, cb runs right away on the current thread.
     */
    private void fillGroupMemberInfo(final List<MessageWrapper> list, final FillGroupMemberInfoCb cb) {
        GroupMemberBatchRequest groupMemberBatchRequest = null;
        if (otherSource >= 10000) {
            for (final MessageWrapper messageWrapper : list) {
                // The set is saved on the wrapper so unregisterUserInfoChanged can later remove
                // exactly these subscriptions.
                HashSet<Pair> fetch = messageWrapper.collectGroupMemberToFetch();
                if (fetch != null && !fetch.isEmpty()) {
                    messageWrapper.membersToFetch = fetch;
                    if (groupMemberBatchRequest == null) {
                        groupMemberBatchRequest = new GroupMemberBatchRequest() {
                            @Override
                            public void onFillUpGroupMemberFromLocal() {
                                if (cb != null) {
                                    cb.done();
                                }
                            }
                        };
                    }
                    groupMemberBatchRequest.add(new GroupMemberRequestBean(otherId, otherSource, fetch, messageWrapper));
                }
            }
            if (groupMemberBatchRequest != null && groupMemberBatchRequest.size() > 0) {
                groupMemberBatchRequest.start();
            }
        }
        // A request object exists only if some wrapper added to it, so cb is called exactly once
        // on either path.
        if (groupMemberBatchRequest == null && cb != null) {
            cb.done();
        }
    }

    /**
     * Splits incoming messages for this talk into replacements of already-known messages and
     * genuinely new ones.
     */
    private void onReceivedNewMsg(List<Message> msgs) {
        if (msgs == null || msgs.isEmpty()) {
            return;
        }
        List<Message> allReceivedMessages = new ArrayList<>();
        List<Message> allUpdatedMessages = new ArrayList<>();
        for (Message msg : msgs) {
            Message.MessageUserInfo talkOtherUserInfo = msg.getTalkOtherUserInfo();
            // Messages whose other party is not this talk's id and source are ignored.
            if (talkOtherUserInfo == null || !TextUtils.equals(talkOtherUserInfo.mUserId, otherId) || talkOtherUserInfo.mUserSource != otherSource) {
                continue;
            }
            // A replace message whose id is above latestMessageMsgId is treated as new, since the
            // window cannot hold it yet.
            if (msg.isReplaceMessage() && msg.mMsgId <= latestMessageMsgId) {
                // 需替换的消息，且其消息id不大于当前最新的消息id，说明本地已经收到过
                allUpdatedMessages.add(msg);
            } else {
                // Prepending reverses the arrival order of the new messages, and get(0) below is
                // then taken as the one that raises latestMessageMsgId.
                allReceivedMessages.add(0, msg);
            }
        }
        if (!allReceivedMessages.isEmpty()) {
            // Filtering happens before updateLatestMessage because getSuitableMessages starts with
            // isEnd. Raising the latest id first would make a window that was at the end look
            // behind, and drop messages that should be appended.
            final List<Message> suitableMessages = getSuitableMessages(allReceivedMessages);
            updateLatestMessage(allReceivedMessages.get(0));
            if (suitableMessages != null && suitableMessages.size() > 0) {
                addMessagesToEndPosition(wrapMessage(suitableMessages), new FillGroupMemberInfoCb() {
                    @Override
                    public void done() {
                        notifyMessageListChanged(CHANGE_TYPE_NEW_MESSAGE);
                    }
                });
            }
            // When the chat is in the foreground the talk is acknowledged at once. Otherwise the
            // ack is deferred to setTalking or skipped in destroy.
            if (isTalking) {
                RecentTalkManager.getInstance().ackTalkShow(otherId, otherSource);
            } else {
                receivedMessageInBackground = true;
            }
        }
        if (!allUpdatedMessages.isEmpty()) {
            replaceMessagesToList(wrapMessage(allUpdatedMessages));
        }
    }

    /**
     * Appends a message saved for this talk. isEnd is captured before the latest id is raised, so
     * a view that was at the newest end follows it; otherwise only the latest id moves.
     */
    private void onAfterSaveMessage(Message message, final int errorCode, final String errorMessage) {
        if (message == null) {
            return;
        }
        if (isTheSameTalk(message)) {
            boolean isAtBottom = isEnd();
            updateLatestMessage(message);
            if (isAtBottom) {
                List<Message> msg = new ArrayList<>(1);
                msg.add(message);
                addMessagesToEndPosition(wrapMessage(msg), new FillGroupMemberInfoCb() {
                    @Override
                    public void done() {
                        notifyMessageListChanged(ChatVM.CHANGE_TYPE_SEND_MESSAGE);
                    }
                });
            }
        }
    }

    private void onSendMessageResult(Message message, int errorCode, String errorMessage) {
        if (message == null) {
            return;
        }
        if (isTheSameTalk(message)) {
            //只有会话的第一条消息发送成功才确认会话已展示
            if (isFirstSentMessage(message)) {
                RecentTalkManager.getInstance().ackTalkShow(otherId, otherSource);
            }
            updateLatestMessage(message);
            // Markers are refreshed before the subscriber hears the result, so later isEnd checks
            // see the sent message as the bottom.
            refreshMarkedMessageBySend(message);
            notifySendMessageResult(message, errorCode, errorMessage);
        }
    }

    /**
     * Same capture-then-raise order as onAfterSaveMessage. Only successful inserts for this talk
     * are shown, and they are reported as NEW_MESSAGE.
     */
    private void onInsertLocalMessage(final int errorCode, String errorMessage, final Message message) {
        if (message != null && errorCode == 0 && isTheSameTalk(message)) {
            boolean isAtBottom = isEnd();
            updateLatestMessage(message);
            if (isAtBottom) {
                List<Message> msg = new ArrayList<>(1);
                msg.add(message);
                addMessagesToEndPosition(wrapMessage(msg), new FillGroupMemberInfoCb() {
                    @Override
                    public void done() {
                        notifyMessageListChanged(ChatVM.CHANGE_TYPE_NEW_MESSAGE);
                    }
                });
            }
        }
    }

    /**
     * Parameters shadow the fields, so the this-qualified comparison checks that the deletion
     * belongs to this talk. Failures and local ids of 0 or less are ignored.
     */
    private void onAfterDeleteMessage(int errorCode, String errorMessage, String otherId, int otherSource, long msgLocalId) {
        if (TextUtils.equals(this.otherId, otherId) && otherSource == this.otherSource) {
            if (errorCode == 0 && msgLocalId > 0) {
                // Scanning from the end removes only the last row with this local id. The message
                // is flagged isDeleted before the markers are recomputed.
                for (int i = mAllMessage.size() - 1; i >= 0; --i) {
                    MessageWrapper target = mAllMessage.get(i);
                    Message msg = target.getMessage();
                    if (msg.mLocalId == msgLocalId) {
                        msg.isDeleted = true;
                        mAllMessage.remove(i);
                        unregisterUserInfoChanged(target);
                        refreshMarkedMessageByDelete(msg);
                        notifyMessageListChanged(ChatVM.CHANGE_TYPE_DELETE_MESSAGE);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Only the first talk matching this conversation is used. For a talk that is not deleted, the
     * subscriber is notified only when otherShowedLastMsgId changed.
     */
    private void onTalkListChanged(List<Talk> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        for (Talk talk : list) {
            if (!TextUtils.equals(talk.mTalkOtherUserId, this.otherId) || talk.mTalkOtherUserSource != this.otherSource) {
                continue;
            }
            if (!talk.isDeleted) {
                if (otherShowedLastMsgId != talk.otherShowedLastMsgId) {
                    otherShowedLastMsgId = talk.otherShowedLastMsgId;
                    notifyOtherShowedStatusChanged();
                }
            }
            break;
        }
    }

    /**
     * current holds the target's index in messages, which is the number of rows fetched after it.
     */
    private interface OnGetFocusMessagesCb {
        void onGetFocusMessages(int current, List<Message> messages);
    }

    /**
     * Compares the message's other party with this talk's id and source; a message without that
     * info never matches.
     */
    private boolean isTheSameTalk(Message msg) {
        Message.MessageUserInfo userInfo = msg.getTalkOtherUserInfo();
        return userInfo != null && TextUtils.equals(otherId, userInfo.mUserId)
                && otherSource == userInfo.mUserSource;
    }

    /**
     * Unlike updateLatestMessage this can lower the value; only delete handling uses it.
     */
    private void setLatestMessageMsgId(long latestMsgId) {
        this.latestMessageMsgId = latestMsgId;
    }

    /**
     * Raises the latest id or leaves it unchanged, and ignores null. Equal ids are accepted, which
     * is harmless.
     */
    private void updateLatestMessage(Message message) {
        if (message != null && message.mMsgId >= latestMessageMsgId) {
            latestMessageMsgId = message.mMsgId;
        }
    }

    /**
     * This returns true only for a sent message when at most one row in the list is
     * sent.
     */
    private boolean isFirstSentMessage(Message message) {
        if (message == null || !message.isMsgSendSuccess()) {
            return false;
        }
        // Only rows currently in the window are counted, so older successful sends outside it are
        // not seen.
        int count = 0;
        for (MessageWrapper wrapper : mAllMessage) {
            if (wrapper.getMessage().isMsgSendSuccess()) {
                ++count;
                if (count > 1) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 逻辑：1. 如果当前为最新消息，则直接返回接收到的消息列表
     * 2. 如果收到的数据与本地队列没有交叉，那么直接丢弃该消息列表
     * 3. 如果收到的数据与本地队列部分交叉，那么就截取与本地数据交叉的数据
     * 4. 如果收到的数据落在本地队列范围内，则直接返回接收到的消息列表
     */
    private List<Message> getSuitableMessages(List<Message> receivedMessages) {
        // 如果是最新的消息，那么直接过！
        if (isEnd()) {
            // At the newest end every received message is appended without filtering.
            return receivedMessages;
        }
        // Not at the end but with no markers, nothing can be placed, so null is returned.
        if (receivedMessages == null || topMessage == null || bottomMessage == null) {
            return null;
        }
        int receivedMessageCount = receivedMessages.size();
        long receivedMessageTopMessageId = receivedMessages.get(0).mMsgId;
        long receivedMessageBottomMessageId = receivedMessages.get(receivedMessageCount - 1).mMsgId;
        long messageTopMessageId = topMessage.mMsgId;
        long messageBottomMessageId = bottomMessage.mMsgId;
        // The first element is treated as the lowest id and the last as the highest. Example with
        // a window of 100..200: 30..90 gives null, 50..120 is cut to 100..120, 120..180 is kept
        // whole, 150..250 is cut to 150..200, 50..250 is kept whole and 210..250 gives null.
        if (receivedMessageBottomMessageId < messageTopMessageId) {
            return null;
        } else if (receivedMessageTopMessageId < messageTopMessageId && receivedMessageBottomMessageId > messageTopMessageId) {
            return cutOutMsg(messageTopMessageId, receivedMessageBottomMessageId, receivedMessages);
        } else if (receivedMessageTopMessageId >= messageTopMessageId && receivedMessageBottomMessageId <= messageBottomMessageId) {
            return receivedMessages;
        } else if (receivedMessageTopMessageId < messageBottomMessageId && receivedMessageBottomMessageId > messageBottomMessageId) {
            return cutOutMsg(receivedMessageTopMessageId, messageBottomMessageId, receivedMessages);
        } else if (receivedMessageTopMessageId <= messageBottomMessageId && receivedMessageTopMessageId <= messageTopMessageId && receivedMessageBottomMessageId >= messageBottomMessageId) {
            return receivedMessages;
        }
        return null;
    }

    /**
     * Keeps messages whose mMsgId lies in [first, second] and stops at the first one reaching
     * second, so the scan relies on ascending ids.
     */
    private List<Message> cutOutMsg(long first, long second, List<Message> msgs) {
        List<Message> list = new ArrayList<>();
        for (Message msg : msgs) {
            if (msg.mMsgId >= first && msg.mMsgId <= second) {
                list.add(msg);
            }
            if (msg.mMsgId >= second) {
                break;
            }
        }
        return list;
    }

    /**
     * Called once per fill, from fillGroupMemberInfo or from its batch request.
     */
    interface FillGroupMemberInfoCb {
        void done();
    }

    /**
     * Queued on the executor so it runs after any pending list tasks. The recorded temporary
     * messages are deleted each time this runs.
     */
    private void clearData() {
        sChatExecutor.execute(new Runnable() {
            @Override
            public void run() {
                clear();
                resetState();
                for (long messageLocalId : tempMessageLocalIdSet) {
                    MessageManager.getInstance().deleteMsgByLocalIdAsync(otherId, otherSource, messageLocalId, null);
                }
            }
        });

    }

    /**
     * Removes the group member subscriptions stored on the wrapper by fillGroupMemberInfo.
     * Wrappers that never fetched members, and non-group talks, are skipped.
     */
    private void unregisterUserInfoChanged(MessageWrapper messageWrapper) {
        if (otherSource >= 10000) {
            if (messageWrapper != null && messageWrapper.membersToFetch != null) {
                UserInfoCacheLogic.getInstance().removeGroupMemberSubscriber(otherId, otherSource, messageWrapper.membersToFetch, messageWrapper);
            }
        }
    }

    /**
     * Member subscriptions are removed before the rows are dropped, so no removed wrapper stays
     * subscribed.
     */
    private void clear() {
        for (MessageWrapper message : mAllMessage) {
            unregisterUserInfoChanged(message);
        }
        mAllMessage.clear();
    }

    /**
     * Used when the subscriber supplies no wrapper. Returning null means fillGroupMemberInfo never
     * requests members for it, so the change callback has nothing to do.
     */
    private class DeflateMessageExtend extends MessageWrapper {
        @Override
        public HashSet<Pair> collectGroupMemberToFetch() {
            return null;
        }

        @Override
        public void onGroupMemberInfoChanged(GroupMember user) {

        }
    }

    /**
     * Makes ArrayList.removeRange, which is protected in ArrayList, callable from the trim code as
     * a single range removal.
     */
    private class RemoveRangeArrayList<T> extends ArrayList<T> {
        @Override
        public void removeRange(int fromIndex, int toIndex) {
            super.removeRange(fromIndex, toIndex);
        }
    }

    /**
     * One object serves as every listener this class registers. List and message events are
     * re-posted onto sChatExecutor and dropped once isFinishing is set.
     */
    private class InternalListenerImpl implements ClientManager.LoginUserInfoListener, MessageManager.DeleteMsgListener,
            MessageManager.InsertLocalMessageCb, MessageManager.ReceiveMsgListener, MessageManager.SendIMMsgListener,
            RecentTalkManager.TalkChangeListener, IUserInfoSubscriber {
        @Override
        public void msgReceived(final List<Message> msgs) {
            sChatExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing) {
                        return;
                    }
                    onReceivedNewMsg(msgs);
                }
            });
        }

        @Override
        public void onUserInfoChanged(UserInfo user) {
            // The two user info callbacks set their field on the calling thread instead of the
            // executor, then notify the subscriber through runOnUiThread.
            if (isFinishing) {
                return;
            }
            otherUserInfo = user;
            notifyTalkOtherInfoChanged(user);
        }

        @Override
        public void onLoginUserInfoChanged(Contact user) {
            if (isFinishing) {
                return;
            }
            selfUserInfo = user;
            notifySelfUserInfoChanged(user);
        }

        @Override
        public void onAfterSaveMessage(final Message message, final int errorCode, final String errorMessage) {
            sChatExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing) {
                        return;
                    }
                    ChatVM.this.onAfterSaveMessage(message, errorCode, errorMessage);
                }
            });
        }

        @Override
        public void onSendMessageResult(final Message message, final int errorCode, final String errorMessage) {
            sChatExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing) {
                        return;
                    }
                    ChatVM.this.onSendMessageResult(message, errorCode, errorMessage);
                }
            });
        }

        @Override
        public void onInsertLocalMessage(final int errorCode, final String errorMessage, final Message message) {
            sChatExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing) {
                        return;
                    }
                    ChatVM.this.onInsertLocalMessage(errorCode, errorMessage, message);
                }
            });
        }

        @Override
        public void onAfterDeleteMessage(final int errorCode, final String errorMessage, final String otherId, final int otherSource, final long msgLocalId) {
            sChatExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing) {
                        return;
                    }
                    ChatVM.this.onAfterDeleteMessage(errorCode, errorMessage, otherId, otherSource, msgLocalId);
                }
            });
        }

        @Override
        public void onTalkListChanged(final List<Talk> list) {
            sChatExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing) {
                        return;
                    }
                    ChatVM.this.onTalkListChanged(list);
                }
            });
        }
    }
}
