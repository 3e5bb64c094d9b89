package com.dortefen.wchat.logic.chat.vv;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.parse.contact.Contact;
import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.contact.UserInfo;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.utils.GLog;
import com.dortefen.wchat.logic.IView;
import com.dortefen.wchat.logic.chat.ChatParam;
import com.dortefen.wchat.logic.chat.vm.ChatVM;
import com.dortefen.wchat.logic.chat.vm.IChatVMCallBack;
import com.dortefen.wchat.logic.chat.vm.MessageWrapper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ChatVV implements IChatVV {
    private static final String TAG = "ChatVV";

    private ILayoutCallback layoutCallback;

    private Lifecycle lifecycle;
    private ChatVM chatVM;
    private IView view;
    private boolean isLoadingForwards;
    private boolean isLoadingBackwards;
    private boolean readyToShowReminder;

    private ChatParam chatParam;
    private final List<MessageWrapper> messageList = new ArrayList<>();
    private IChatVVCallBack chatVVCallBack;
    private final IChatVMCallBackImpl delegate = new IChatVMCallBackImpl();
    private RefreshQueue refreshQueue = new RefreshQueue();

    public void init(LifecycleOwner owner, IView view, ChatParam chatParam, IChatVVCallBack chatVVCallBack) {
        if (owner == null || view == null || chatParam == null || chatVVCallBack == null) {
            return;
        }

        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }

        if (this.chatVVCallBack != chatVVCallBack) {
            this.chatVVCallBack = chatVVCallBack;
        }

        if (this.view == null || this.view.getRealView() != view.getRealView()) {
            view.getRealView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (layoutCallback != null) {
                        layoutCallback.onLayout();
                    }
                }
            });
        }

        this.view = view;

        if (lifecycle != null) {
            lifecycle.removeObserver(delegate);

            reset();
        }

        this.chatParam = chatParam;

        chatVM = new ChatVM(chatParam, delegate);
        chatVM.init();

        lifecycle = owner.getLifecycle();
        lifecycle.addObserver(delegate);
    }

    @Override
    public int getTalkType() {
        if (chatVM == null) {
            if (chatParam != null) {
                return chatParam.talkType;
            }
            return 0;
        } else {
            return chatVM.getTalkType();
        }
    }

    @Override
    public UserInfo getOtherUserInfo() {
        return chatVM == null ? null : chatVM.getOtherUserInfo();
    }

    @Override
    public Contact getSelfUserInfo() {
        return chatVM == null ? null : chatVM.getSelfUserInfo();
    }

    @Override
    public long getOtherShowedLastMsgId() {
        return chatVM == null ? -1 : chatVM.getOtherShowedLastMsgId();
    }

    @Override
    public String getDraftBoxMsg() {
        return chatVM == null ? "" : chatVM.getDraftBoxMsg();
    }

    @Override
    public String getOtherId() {
        if (chatVM == null) {
            if (chatParam != null) {
                return chatParam.otherId;
            }
            return null;
        } else {
            return chatVM.getOtherId();
        }
    }

    @Override
    public int getOtherSource() {
        if (chatVM == null) {
            if (chatParam != null) {
                return chatParam.otherSource;
            }
            return -1;
        } else {
            return chatVM.getOtherSource();
        }
    }

    @Override
    public GroupMember getGroupMember(String groupId, int source) {
        return chatVM == null ? null : chatVM.getGroupMember(groupId, source);
    }

    @Override
    public <T extends MessageWrapper> T getItem(int position) {
        if (position < 0 || position >= messageList.size()) {
            return null;
        } else {
            return (T) messageList.get(position);
        }
    }

    @Override
    public void scrollToLastShowedMessage() {
        if (chatVM == null) {
            return;
        }

        chatVM.scrollToLastShowedMessage();
    }

    @Override
    public void focusToLatestMessage() {
        if (chatVM == null) {
            return;
        }

        chatVM.focusToLatestMessage();
    }

    @Override
    public int getCount() {
        return messageList.size();
    }

    @Override
    public void insertTempMessage(Message.MessageUserInfo selfInfo, Message.MessageUserInfo targetInfo, String messageContent, IMMessage imMessage) {
        if (chatVM == null) {
            return;
        }

        chatVM.insertTempMessage(selfInfo, targetInfo, messageContent, imMessage);
    }

    private void replaceAndRefresh(List<MessageWrapper> messageList) {
        this.messageList.clear();
        this.messageList.addAll(messageList);
        if (view != null) {
            view.refresh();
        }
    }

    protected void onScrollStateChanged(int scrollState) {
        if (chatVM == null || view == null) {
            return;
        }

        // scrollState 0: list is idle
        if (!isLoadingBackwards && chatVM.moreBackwards() && scrollState == 0
                && view.getFirstVisiblePosition() <= view.getHeaderViewsCount()) {
            if (chatVVCallBack != null) {
                GLog.d(TAG, "startLoadBackwardsAnimation");

                isLoadingBackwards = true;
                chatVVCallBack.startLoadBackwardsAnimation(new ILoadAnimation() {
                    @Override
                    public void onLoadMore() {
                        if (chatVM == null) {
                            return;
                        }

                        GLog.d(TAG, "onLoadMore");

                        chatVM.loadHistoryBackwards();
                    }
                });
            }
        }
    }

    protected void onScroll() {
        if (view == null) {
            return;
        }

        if (!isLoadingForwards && chatVM.moreForwards() && messageList.size() > 0
                && messageList.size() - view.getLastVisiblePosition() + view.getHeaderViewsCount() <= chatParam.msgCountPerRequest) {
            if (chatVVCallBack != null) {
                isLoadingForwards = true;
                chatVM.loadHistoryForwards();
            }
        }
    }

    private void onMessageListChanged(final List<MessageWrapper> messageList, int changeType) {
        if (view == null) {
            return;
        }

        GLog.d(TAG, "onMessageListChanged changeType: " + changeType);

        switch (changeType) {
            case 0: {
                refreshQueue.queueRefresh(new Runnable() {
                    @Override
                    public void run() {
                        replaceAndRefresh(messageList);
                        view.setSelectionFromTop(ChatVV.this.messageList.size() + view.getHeaderViewsCount(), 0);
                        onLoadBackwardsFinished(0, "");
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        if (view == null || chatVM == null) {
                            return;
                        }
                        if (view.getFirstVisiblePosition() <= view.getHeaderViewsCount()) {
                            if (chatVVCallBack != null && !isLoadingBackwards && chatVM.moreBackwards()) {
                                isLoadingBackwards = true;
                                chatVVCallBack.startLoadBackwardsAnimation(new ILoadAnimation() {
                                    @Override
                                    public void onLoadMore() {
                                        chatVM.loadHistoryBackwards();
                                    }
                                });
                            }
                        } else if (!readyToShowReminder) {
                            if (chatVM.getReminderNearByMessages() == null) {
                                readyToShowReminder = true;
                            } else {
                                readyToShowReminder(chatVM.getReminderNearByMessages(), chatVM.getUnReadMsgCount());
                            }
                        }
                    }
                });
                break;
            }

            case 1: {
                refreshQueue.queueRefresh(new Runnable() {
                    @Override
                    public void run() {
                        int loadPosition = view.getFirstVisiblePosition() - view.getHeaderViewsCount();
                        loadPosition = loadPosition < 0 ? 0 : loadPosition;
                        int position = -1;
                        int loadOffset = Integer.MIN_VALUE;
                        if (loadPosition < ChatVV.this.messageList.size()) {
                            Message message = ChatVV.this.messageList.get(loadPosition).getMessage();
                            if (message != null) {
                                int positionInNew = -1;
                                for (int i = 0; i < messageList.size(); i++) {
                                    Message oldItem = messageList.get(i).getMessage();
                                    if (message.mLocalId == oldItem.mLocalId) {
                                        positionInNew = i;
                                        break;
                                    }
                                }

                                if (positionInNew >= 0) {
                                    ViewGroup viewGroup = view.getRealView();
                                    if (viewGroup != null) {
                                        View loadView = viewGroup.getChildAt(loadPosition < 0 ? -loadPosition : 0);
                                        if (loadView != null) {
                                            position = positionInNew;
                                            loadOffset = loadView.getTop();
                                        }
                                    }
                                }
                            }
                        }

                        replaceAndRefresh(messageList);
                        if (position >= 0 && loadOffset != Integer.MIN_VALUE) {
                            view.setSelectionFromTop(position + view.getHeaderViewsCount(), loadOffset);
                        }
                        onLoadBackwardsFinished(0, "");
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        if (readyToShowReminder || view == null || chatVM == null) {
                            return;
                        }
                        if (view.getFirstVisiblePosition() > view.getHeaderViewsCount()) {
                            if (chatVM.getReminderNearByMessages() == null) {
                                readyToShowReminder = true;
                            } else {
                                readyToShowReminder(chatVM.getReminderNearByMessages(), chatVM.getUnReadMsgCount());
                            }
                        }
                    }
                });
                break;
            }

            case 2: {
                refreshQueue.queueRefresh(new Runnable() {
                    @Override
                    public void run() {
                        if (messageList.size() == chatParam.maxMsgCountOnUI) {
                            int loadPosition = view.getFirstVisiblePosition() - view.getHeaderViewsCount();
                            loadPosition = loadPosition < 0 ? 0 : loadPosition;
                            int position = -1;
                            int loadOffset = Integer.MIN_VALUE;
                            if (loadPosition < ChatVV.this.messageList.size()) {
                                Message message = ChatVV.this.messageList.get(loadPosition).getMessage();
                                if (message != null) {
                                    int positionInNew = -1;
                                    for (int i = messageList.size() - 1; i >= 0; i--) {
                                        Message oldItem = messageList.get(i).getMessage();
                                        if (message.mLocalId == oldItem.mLocalId) {
                                            positionInNew = i;
                                            break;
                                        }
                                    }

                                    if (positionInNew >= 0) {
                                        ViewGroup viewGroup = view.getRealView();
                                        if (viewGroup != null) {
                                            View loadView = viewGroup.getChildAt(loadPosition < 0 ? -loadPosition : 0);
                                            if (loadView != null) {
                                                position = positionInNew;
                                                loadOffset = loadView.getTop();
                                            }
                                        }
                                    }
                                }
                            }

                            replaceAndRefresh(messageList);
                            if (position >= 0 && loadOffset != Integer.MIN_VALUE) {
                                view.setSelectionFromTop(position + view.getHeaderViewsCount(), loadOffset);
                            }
                        } else {
                            replaceAndRefresh(messageList);
                        }

                        onLoadForwardsFinished(0, "");
                    }
                }, null);
                break;
            }

            case 3: {
                refreshQueue.queueRefresh(new Runnable() {
                    @Override
                    public void run() {
                        if (view.getLastVisiblePosition() >= view.getHeaderViewsCount() + ChatVV.this.messageList.size() - 1) {
                            replaceAndRefresh(messageList);
                            view.setSelectionFromTop(ChatVV.this.messageList.size() + view.getHeaderViewsCount(), 0);
                        } else {
                            replaceAndRefresh(messageList);
                        }
                    }
                }, null);
                break;
            }

            case 4: {
                refreshQueue.queueRefresh(new Runnable() {
                    @Override
                    public void run() {
                        replaceAndRefresh(messageList);
                        view.setSelectionFromTop(ChatVV.this.messageList.size() + view.getHeaderViewsCount(), 0);
                    }
                }, null);
                break;
            }

            default: {
                refreshQueue.queueRefresh(new Runnable() {
                    @Override
                    public void run() {
                        replaceAndRefresh(messageList);
                    }
                }, null);
            }
        }
    }

    private void onMessageFocusChanged(final List<MessageWrapper> messageList, final int focusPosition, final boolean smoothScroll) {
        if (view == null) {
            return;
        }

        GLog.d(TAG, "onMessageFocusChanged focusIndex: " + focusPosition);

        refreshQueue.queueRefresh(new Runnable() {
            @Override
            public void run() {
                replaceAndRefresh(messageList);

                int position = focusPosition + view.getHeaderViewsCount();
                if (smoothScroll) {
                    view.smoothScrollToPosition(position);
                } else {
                    if (focusPosition == messageList.size()) {
                        view.stopScroll();
                    }
                    view.setSelectionFromTop(position, 0);
                }
            }
        }, null);
    }

    private void onMessageReminderFetched(List<MessageWrapper> messageList, int unReadCount) {
        if (readyToShowReminder) {
            readyToShowReminder(messageList, unReadCount);
        }
    }

    private void readyToShowReminder(List<MessageWrapper> messageList, int unReadCount) {
        if (view == null || chatVVCallBack == null) {
            return;
        }

        if (messageList != null && !messageList.isEmpty()) {
            int position = view.getFirstVisiblePosition() - view.getHeaderViewsCount();
            if (position < 0 || position >= ChatVV.this.messageList.size()) {
                return;
            }
            Message message = ChatVV.this.messageList.get(position).getMessage();

            position = messageList.size() - 3;
            if (position < 0 || position >= messageList.size()) {
                return;
            }
            Message reminder = messageList.get(position).getMessage();
            if (reminder != null && message != null && message.mMsgId > reminder.mMsgId) {
                chatVVCallBack.showReminder(unReadCount);
                return;
            }
        }
    }


    private void onLoadBackwardsFinished(int error, String errorMsg) {
        isLoadingBackwards = false;

        if (chatVVCallBack != null) {
            chatVVCallBack.onLoadBackwardsFinished(error, errorMsg);
        }
    }

    private void onLoadForwardsFinished(int error, String errorMsg) {
        isLoadingForwards = false;

        if (chatVVCallBack != null) {
            chatVVCallBack.onLoadForwardsFinished(error, errorMsg);
        }
    }

    private void onBoundaryOfMessageChanged(boolean moreBackwards, boolean moreForwards) {
        if (chatVVCallBack != null) {
            chatVVCallBack.onBoundaryOfMessageChanged(moreBackwards, moreForwards);
        }
    }

    private void onTalkOtherUserInfoChanged(UserInfo userInfo) {
        if (chatVVCallBack != null) {
            chatVVCallBack.onTalkOtherUserInfoChanged(userInfo);
        }
    }

    private void onSelfUserInfoChanged(UserInfo selfUserInfo) {
        if (chatVVCallBack != null) {
            chatVVCallBack.onSelfUserInfoChanged(selfUserInfo);
        }
    }

    private void onSendMessageResult(Message message, int errorCode, String errorMsg) {
        if (view != null && layoutCallback == null) {
            view.refresh();
        }

        if (chatVVCallBack != null) {
            chatVVCallBack.onSendMessageResult(message, errorCode, errorMsg);
        }
    }

    private void onOtherShowedStatusChanged() {
        if (view != null && layoutCallback == null) {
            view.refresh();
        }
    }

    private void onDraftBoxMsgChanged(String msg) {
        if (chatVVCallBack != null) {
            chatVVCallBack.onGetDraftBoxMsg(msg);
        }
    }

    private void reset() {
        readyToShowReminder = false;
        isLoadingForwards = false;
        isLoadingBackwards = false;

        if (chatVM != null) {
            chatVM.destroy();
        }

        refreshQueue.clear();

        if (!messageList.isEmpty()) {
            messageList.clear();
            if (view != null) {
                view.refresh();
            }
        }
    }

    private class IChatVMCallBackImpl implements GenericLifecycleObserver, IChatVMCallBack {

        public void onMessageListChanged(List<MessageWrapper> messageList, int changeType) {
            ChatVV.this.onMessageListChanged(messageList, changeType);
        }

        @Override
        public void onMessageListFocusChanged(List<MessageWrapper> messageList, int focusPosition, boolean smoothScroll) {
            ChatVV.this.onMessageFocusChanged(messageList, focusPosition, smoothScroll);
        }

        @Override
        public void onSendMessageResult(Message message, int errorCode, String errorMsg) {
            ChatVV.this.onSendMessageResult(message, errorCode, errorMsg);
        }

        public void onOtherShowedStatusChanged() {
            ChatVV.this.onOtherShowedStatusChanged();
        }

        @Override
        public void onMessageReminderFetched(List<MessageWrapper> messageList, int unReadCount) {
            ChatVV.this.onMessageReminderFetched(messageList, unReadCount);
        }

        @Override
        public void onLoadBackwardsFailed(int error, String errorMsg) {
            ChatVV.this.onLoadBackwardsFinished(error, errorMsg);
        }

        @Override
        public void onLoadForwardsFailed(int error, String errorMsg) {
            ChatVV.this.onLoadForwardsFinished(error, errorMsg);
        }

        @Override
        public void onBoundaryOfMessageChanged(boolean moreBackwards, boolean moreForwards) {
            ChatVV.this.onBoundaryOfMessageChanged(moreBackwards, moreForwards);
        }

        @Override
        public void onTalkOtherUserInfoChanged(UserInfo userInfo) {
            ChatVV.this.onTalkOtherUserInfoChanged(userInfo);
        }

        @Override
        public void onSelfUserInfoChanged(UserInfo selfUserInfo) {
            ChatVV.this.onSelfUserInfoChanged(selfUserInfo);
        }

        @Override
        public void onDraftBoxMsgChanged(String draftBoxMsg) {
            ChatVV.this.onDraftBoxMsgChanged(draftBoxMsg);
        }

        public boolean areTheseMessageNotShowing(int startPageIndex, int endPageIndex) {
            if (view == null) {
                return true;
            }

            int currentStartPageIndex = view.getFirstVisiblePosition() - view.getHeaderViewsCount();
            int currentEndPageIndex = view.getLastVisiblePosition() - view.getHeaderViewsCount();
            return (startPageIndex > currentEndPageIndex || endPageIndex < currentStartPageIndex);
        }

        @Override
        public MessageWrapper extendMessageModel(Message message) {
            if (chatVVCallBack != null) {
                return chatVVCallBack.extendMessageModel(message);
            }
            return null;
        }

        @Override
        public IMMessage generateReminderMessage() {
            return chatVVCallBack == null ? null : chatVVCallBack.generateReminderMessage();
        }

        @Override
        public void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {

            switch (event) {
                case ON_START:
                    if (chatVM != null) {
                        chatVM.setTalking(true);
                    }
                    break;
                case ON_STOP:
                    if (chatVM != null) {
                        chatVM.setTalking(false);
                    }
                    break;
                case ON_DESTROY:
                    if (chatVM != null) {
                        chatVM.destroy();
                    }
                    if (lifecycle != null) {
                        lifecycle.removeObserver(this);
                    }
                    lifecycle = null;
                    break;
            }

        }
    }

    private class RefreshQueue {
        final Handler handler = new Handler(Looper.getMainLooper());
        private LinkedList<Runnable> queue = new LinkedList<>();

        private void queueRefresh(@NonNull final Runnable beforeLayout, @Nullable final Runnable afterLayout) {
            final Runnable refresh = new Runnable() {
                @Override
                public void run() {
                    beforeLayout.run();

                    layoutCallback = new ILayoutCallback() {
                        @Override
                        public void onLayout() {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (afterLayout != null) {
                                        afterLayout.run();
                                    }
                                    layoutCallback = null;

                                    Runnable runnable = queue.pollFirst();
                                    if (runnable != null) {
                                        runnable.run();

                                        GLog.d(TAG, "RefreshQueue dequeue, current size:" + queue.size());
                                    }
                                }
                            });
                        }
                    };
                }
            };

            if (layoutCallback == null) {
                handler.post(refresh);
            } else {
                queue.addLast(refresh);

                GLog.d(TAG, "RefreshQueue enqueue, current size:" + queue.size());
            }
        }

        void clear() {
            queue.clear();
        }
    }
}
