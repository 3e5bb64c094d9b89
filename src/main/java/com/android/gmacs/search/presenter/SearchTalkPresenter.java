/*
 * Pages through the local ids of messages in one conversation that matched a keyword. It loads
 * them in pages of 20 into a window of at most 200 items and reports the window to a Listener.
 * search() runs the keyword query, stores the returned id array and calls reloadSearch(), which
 * resets the window and loads the first page. loadMore() and loadPrevious() then extend the window
 * forward or backward, trimming the opposite end when the cap is passed. Most state changes run as
 * tasks on one static single-thread executor, so their queue order is the order they take effect.
 * Results for a superseded keyword are dropped, and ON_DESTROY clears the data and blocks later
 * loads.
 */
package com.android.gmacs.search.presenter;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.text.TextUtils;

import com.android.gmacs.compress.BackgroundExecutor;
import com.android.gmacs.search.model.MessageListSearchItem;
import com.android.gmacs.search.model.MessageSearchItem;
import com.android.gmacs.search.model.SearchItem;
import com.common.gmacs.core.ClientManager;
import com.common.gmacs.core.MessageManager;
import com.common.gmacs.parse.Pair;
import com.common.gmacs.parse.contact.Contact;
import com.common.gmacs.parse.contact.Group;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.parse.talk.Talk;
import com.common.gmacs.utils.GLog;
import com.dortefen.wchat.logic.user.GroupMemberBatchRequest;
import com.dortefen.wchat.logic.user.GroupMemberRequestBean;
import com.dortefen.wchat.logic.user.UserInfoCacheLogic;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Registers itself in three places: as a lifecycle observer to tear down on destroy, as each group
 * item's change listener to forward onDataChanged, and as a login-user listener to keep the self
 * contact used for self-sent messages.
 */
public class SearchTalkPresenter implements GenericLifecycleObserver, SearchItem.ItemChangeListener,
        ClientManager.LoginUserInfoListener {
    private static final String TAG = SearchTalkPresenter.class.getSimpleName();

    public interface Listener {
        /**
         * @param isFirstCall 业务方如果调用reload,可以通过这个参数判断是否是最初的调用。
         */
        void onMessagesLoaded(List<MessageSearchItem> list, boolean isFirstCall);

        void onDataChanged();
    }

    /**
     * Core size 0, at most 1 thread and an unbounded queue mean tasks run one at a time in
     * submission order, and the thread ends after 10 idle seconds. Being static, the queue is
     * shared by every presenter instance.
     */
    private static final ExecutorService EXECUTOR = new ThreadPoolExecutor(
            0, 1, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    private Lifecycle lifecycle;

    /**
     * The loaded window, in id-array order; it holds the items for messageLocalIds from
     * prevStartIndex through loadedEndIndex, capped at 200 entries.
     */
    private RemoveRangeArrayList<MessageSearchItem> results = new RemoveRangeArrayList<>();
    /**
     * Index into messageLocalIds of the first item in the window; values above 0 mean earlier
     * pages can still be loaded.
     */
    private int prevStartIndex = 0;
    /**
     * Index into messageLocalIds of the last id requested so far, or -1 before any page; it is
     * advanced before the fetch returns.
     */
    private int loadedEndIndex = -1;

    private Talk talk;
    private Listener listener;

    private Searcher searcher = new Searcher();

    /**
     * Only set through onLoginUserInfoChanged; fillSenderInfo reads it for messages sent by self.
     */
    private Contact selfUserInfo;
    /**
     * The full ordered list of matching message ids from the last search; pages are slices of this
     * array.
     */
    private long[] messageLocalIds;
    private String searchKey;

    /**
     * If the owner is null or already destroyed, the method returns before anything is assigned,
     * so lifecycle stays null and every later search() returns at once.
     */
    public SearchTalkPresenter(LifecycleOwner lifecycleOwner, MessageListSearchItem msgListItem, String searchKey, Listener l) {
        if (lifecycleOwner == null || lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        long[] localIds = msgListItem.getMessageLocalIds();
        this.talk = msgListItem.getMessageList().getTalk();
        this.listener = l;
        setMessageIds(localIds);
        setSearchKey(searchKey);
        lifecycle = lifecycleOwner.getLifecycle();
        lifecycle.addObserver(this);
        ClientManager.getInstance().addLoginUserInfoListener(this);
    }

    private void setMessageIds(long[] localIds) {
        synchronized (this) {
            this.messageLocalIds = localIds;
        }
    }

    private void setSearchKey(String key) {
        synchronized (this) {
            this.searchKey = key;
        }
    }

    /**
     * A null current key never equals a non-null argument, so the first non-empty search always
     * counts as a new key.
     */
    private boolean isCurrentKey(String key) {
        synchronized (this) {
            return key.equals(this.searchKey);
        }
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // Only ON_DESTROY matters. Setting lifecycle to null makes pending page callbacks and
        // later search() calls return without touching the data.
        if (event == Lifecycle.Event.ON_DESTROY) {
            onDestroy();
            if (lifecycle != null) {
                lifecycle.removeObserver(this);
            }
            lifecycle = null;
        }
    }

    public void search(String text) {
        if (lifecycle == null || lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        GLog.e(TAG, "search start key = " + text);

        // Null and all-whitespace text both take the reset branch: the key is cleared, the
        // searcher is cancelled so an in-flight result is ignored, and the listener gets a null
        // list as a first call.
        String trimmedText = text != null ? text.trim() : "";
        if (trimmedText.isEmpty()) {
            setSearchKey(null);
            searcher.cancel();
            clearData();
            if (listener != null) {
                listener.onMessagesLoaded(null, true);
            }
            return;
        }

        // Repeating the current key is a no-op, so the existing results stay loaded.
        if (!isCurrentKey(trimmedText)) {
            setSearchKey(text);
            // clearData is queued before searchAsync, and the executor runs tasks in order, so the
            // old window is emptied before the new query starts.
            clearData();
            searcher.searchAsync(text, new SearchResultCallback() {
                @Override
                public void onResult(long[] localIds) {
                    // A null id array with a listener reports an empty first load; otherwise the
                    // ids are stored and reloadSearch resets the window and fetches the first
                    // page.
                    if (localIds == null && listener != null) {
                        listener.onMessagesLoaded(null, true);
                        return;
                    }
                    setMessageIds(localIds);
                    reloadSearch();
                }
            });
        }
    }

    /**
     * Requires more than 20 ids because a first page already covers arrays of up to 20. For 53 ids
     * with loadedEndIndex 39, this is true; after the next page sets it to 52, it is false.
     */
    public boolean hasMore() {
        return messageLocalIds != null && messageLocalIds.length > 0 &&
                loadedEndIndex < (messageLocalIds.length - 1) && messageLocalIds.length > 20;
    }

    /**
     * True only after forward loading has trimmed the front of the window and moved prevStartIndex
     * past 0.
     */
    public boolean hasPrevious() {
        return messageLocalIds != null && messageLocalIds.length > 0 && prevStartIndex > 0;
    }


    /**
     * Runs on the executor, so it is ordered with page loads. For group talks it first
     * unsubscribes each item's pending member lookups, then empties the window and the id array.
     */
    private void clearData() {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (talk != null && talk.mTalkOtherUserInfo instanceof Group) {
                    ListIterator<MessageSearchItem> iterator = results.listIterator();
                    while (iterator.hasNext()) {
                        MessageSearchItem item = iterator.next();
                        UserInfoCacheLogic.getInstance().removeGroupMemberSubscriber(
                                talk.mTalkOtherUserId, talk.mTalkOtherUserSource, item.collectGroupMemberToFetch(), item);
                    }
                }
                results.clear();
                setMessageIds(null);
            }
        });
    }

    public void loadMore() {
        if (hasMore()) {
            loadNextPage(false);
        } else {
            GLog.e(TAG, "没有更多more数据");
        }
    }

    public void loadPrevious() {
        if (hasPrevious()) {
            loadPreviousPage();
        } else {
            GLog.e(TAG, "没有更多pre数据");
        }
    }

    /**
     * The page has min(20, prevStartIndex) ids ending just before prevStartIndex. For
     * prevStartIndex 45, ids 25..44 are fetched and prevStartIndex becomes 25; for 15, ids 0..14
     * are fetched and it becomes 0.
     */
    private void loadPreviousPage() {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (messageLocalIds == null || messageLocalIds.length == 0) {
                    if (listener != null) {
                        listener.onMessagesLoaded(null, false);
                    }
                    return;
                }

                int pageSize = 20;
                if (prevStartIndex > 20) {
                    pageSize = 20;
                } else {
                    pageSize = prevStartIndex;
                }
                final int startIndex = prevStartIndex - pageSize;
                final int endIndex = prevStartIndex;

                // Moved before the asynchronous fetch, so a second loadPrevious queued meanwhile
                // picks the page before this one.
                prevStartIndex = startIndex;

                long[] ids = new long[pageSize];
                for (int i = 0; i < pageSize; i++) {
                    int offsetIndex = startIndex + i;
                    if (offsetIndex >= endIndex || offsetIndex >= messageLocalIds.length) {
                        continue;
                    }
                    ids[i] = messageLocalIds[offsetIndex];
                }
                MessageManager.getInstance().getMessagesAsync(talk.mTalkOtherUserId, talk.mTalkOtherUserSource,
                        ids, new MessageManager.GetHistoryMsgCb() {
                            @Override
                            public void done(int state, String errorMsg, final List<Message> msgList) {
                                // The fetch result is posted back to the executor so that changes
                                // to results stay on that single thread.
                                EXECUTOR.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (lifecycle == null || lifecycle.getCurrentState() == Lifecycle.State.DESTROYED){
                                            return;
                                        }
                                        int maxCount = 100 + 100;
                                        // Keeps the window at 200 by dropping items from the end.
                                        // For 190 items and 20 incoming, 10 items at indexes
                                        // 180..189 are unsubscribed and removed, and
                                        // loadedEndIndex drops by 10 so loadMore refetches them
                                        // later.
                                        int removeCount = Math.max(0, results.size() + msgList.size() - maxCount);
                                        if (removeCount > 0) {
                                            int size = results.size();
                                            int removeStart = size - removeCount;
                                            int removeEnd = size;

                                            for (int i = removeStart; i < removeEnd; i++) {
                                                MessageSearchItem removeItem = results.get(i);
                                                unsubscribeMember(removeItem);
                                            }
                                            results.removeRange(removeStart, removeEnd);
                                        }
                                        loadedEndIndex = loadedEndIndex - removeCount;

                                        // Walks the page backwards while inserting at index 0, so
                                        // the page keeps its order at the front of the window.
                                        for (int i = msgList.size() - 1; i >= 0; i--) {
                                            Message msg = msgList.get(i);
                                            MessageSearchItem item = new MessageSearchItem(msg);
                                            results.add(0, item);
                                            fillSenderInfo(SearchTalkPresenter.this.talk, item);
                                        }
                                        if (listener != null) {
                                            // Passes a copy so the listener never holds the list
                                            // that this executor keeps changing. The call is made
                                            // on the executor thread, not the UI thread.
                                            listener.onMessagesLoaded(new ArrayList<>(results), false);
                                        }
                                    }
                                });
                            }
                        });
            }
        });
    }

    private void loadNextPage(final boolean isFirstCall) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (messageLocalIds == null || messageLocalIds.length == 0) {
                    if (listener != null) {
                        listener.onMessagesLoaded(null, isFirstCall);
                    }
                    return;
                }

                int pageSize = 20;

                // The page starts right after the last requested id and holds at most 20 of the
                // remaining ids. For 53 ids and loadedEndIndex 39, pageSize is 13 and
                // loadedEndIndex becomes 52.
                int startIndex = loadedEndIndex + 1;
                pageSize = messageLocalIds.length - startIndex;
                if (pageSize > 20) {
                    pageSize = 20;
                }
                loadedEndIndex = startIndex + pageSize - 1;
                long[] ids = new long[pageSize];
                for (int i = 0; i < pageSize; i++) {
                    int endIndex = startIndex + i;
                    if (endIndex >= messageLocalIds.length) {
                        continue;
                    }
                    ids[i] = messageLocalIds[endIndex];
                }
                MessageManager.getInstance().getMessagesAsync(talk.mTalkOtherUserId, talk.mTalkOtherUserSource,
                        ids, new MessageManager.GetHistoryMsgCb() {
                            @Override
                            public void done(int state, String errorMsg, final List<Message> msgList) {
                                EXECUTOR.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (lifecycle == null || lifecycle.getCurrentState() == Lifecycle.State.DESTROYED){
                                            return;
                                        }
                                        int maxCount = 100 + 100;
                                        // Trims the front when the window would pass 200, and
                                        // recomputes prevStartIndex from the ids now requested.
                                        // Example: 200 items covering ids 0..199, with a page
                                        // bringing loadedEndIndex to 219 and 20 incoming, removes
                                        // 20 items and sets prevStartIndex to 220 - 200 = 20.
                                        int removeCount = Math.max(0, results.size() + msgList.size() - maxCount);
                                        if (removeCount > 0) {
                                            prevStartIndex = (loadedEndIndex + 1) - maxCount;

                                            int removeStart = 0;
                                            int removeEnd = removeCount;

                                            for (int i = removeStart; i < removeEnd; i++) {
                                                MessageSearchItem removeItem = results.get(i);
                                                unsubscribeMember(removeItem);
                                            }
                                            results.removeRange(removeStart, removeEnd);
                                        }

                                        for (Message msg : msgList) {
                                            MessageSearchItem item = new MessageSearchItem(msg);
                                            results.add(item);
                                            fillSenderInfo(SearchTalkPresenter.this.talk, item);
                                        }
                                        if (listener != null) {
                                            listener.onMessagesLoaded(new ArrayList<>(results), isFirstCall);
                                        }
                                    }
                                });
                            }
                        });
            }
        });
    }

    /**
     * Only group talks register member subscriptions, so only they need the removal; the item
     * passes the same member set it asked to fetch.
     */
    private void unsubscribeMember(MessageSearchItem removeItem) {
        if (talk.mTalkOtherUserInfo != null
                && talk.mTalkOtherUserInfo instanceof Group) {
            UserInfoCacheLogic.getInstance().removeGroupMemberSubscriber(
                    talk.mTalkOtherUserId, talk.mTalkOtherUserSource, removeItem.collectGroupMemberToFetch(), removeItem);
        }
    }

    /**
     * Reports an empty first load when there is no talk, no peer id, a negative source, or no ids.
     */
    public void reloadSearch() {
        if (talk == null || TextUtils.isEmpty(talk.mTalkOtherUserId)
                || talk.mTalkOtherUserSource < 0
                || messageLocalIds == null || messageLocalIds.length == 0) {
            if (listener != null) {
                listener.onMessagesLoaded(null, true);
            }
            return;
        }
        // The reset is queued before loadNextPage's task on the same single thread, so the first
        // page is computed from loadedEndIndex -1 on an empty window.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                prevStartIndex = 0;
                loadedEndIndex = -1;
                for (MessageSearchItem item : results) {
                    unsubscribeMember(item);
                }
                results.clear();
            }
        });
        loadNextPage(true);
    }

    /**
     * One-to-one items take their title and avatar from the self contact or the talk's peer,
     * depending on who sent the message. Group items need the talk to be a Group and a sender on
     * the message; they then show the sender, and their member info is filled through a batch
     * request.
     */
    private void fillSenderInfo(Talk talk, MessageSearchItem messageSearchItem) {
        if (talk == null || messageSearchItem == null || messageSearchItem.getMessage() == null) {
            return;
        }
        if (!messageSearchItem.isGroup()) {
            if (messageSearchItem.getMessage().isSentBySelf) {
                messageSearchItem.setTitle(selfUserInfo.getName());
                messageSearchItem.setAvatar(selfUserInfo.getAvatar());
            } else {
                messageSearchItem.setTitle(talk.mTalkOtherUserInfo.name);
                messageSearchItem.setAvatar(talk.mTalkOtherUserInfo.avatar);
            }
        } else {
            if (!(talk.mTalkOtherUserInfo instanceof Group)) {
                return;
            }

            Group group = (Group) talk.mTalkOtherUserInfo;
            if (messageSearchItem.getMessage().mSenderInfo == null) {
                return;
            }
            messageSearchItem.setAlwaysShowSender(true);

            GroupMemberBatchRequest groupMemberBatchRequest = new GroupMemberBatchRequest() {
                @Override
                public void onFillUpGroupMemberFromLocal() {
                    // The local-fill callback may run off the UI thread, so the listener
                    // notification is posted to the UI thread.
                    BackgroundExecutor.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onDataChanged();
                            }
                        }
                    });
                }
            };
            requestGroupMembers(groupMemberBatchRequest, group, messageSearchItem);
            groupMemberBatchRequest.start();
        }
    }

    /**
     * Items with no members to fetch get no request and no listener. Otherwise the presenter
     * becomes the item's listener, so later member updates reach onItemChanged.
     */
    private void requestGroupMembers(GroupMemberBatchRequest groupMemberBatchRequest, Group group, MessageSearchItem messageSearchItem) {
        HashSet<Pair> ids = messageSearchItem.collectGroupMemberToFetch();
        if (ids == null || ids.isEmpty()) {
            return;
        }
        groupMemberBatchRequest.add(new GroupMemberRequestBean(group, ids, messageSearchItem));
        messageSearchItem.setListener(this);
    }

    @Override
    public <T extends SearchItem> void onItemChanged(final T changed) {
        BackgroundExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDataChanged();
                }
            }
        });
    }

    /**
     * Tracks the latest keyword on the executor thread, so a result is delivered only if no newer
     * searchAsync or cancel ran after its query began.
     */
    private class Searcher {
        private String internalSearchedKey;

        void searchAsync(final String keyword, final SearchResultCallback callback) {
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    // Set when the task runs, not when it is queued, which keeps the write in
                    // order with cancel and the result checks on the same thread.
                    internalSearchedKey = keyword;
                    ClientManager.searchForMessage(talk.mTalkOtherUserId, talk.mTalkOtherUserSource, keyword,
                            Integer.MAX_VALUE, new ClientManager.SearchForMessageCb() {
                                @Override
                                public void done(int state, String errorMsg, final long[] ret) {
                                    EXECUTOR.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            GLog.e(TAG, "search start internalSearchedKey = "
                                                    + keyword + "  result length" + (ret == null ? 0 : ret.length));
                                            // Drops the result if cancel cleared the key or a
                                            // later search replaced it.
                                            if (TextUtils.isEmpty(internalSearchedKey) || !internalSearchedKey.equals(keyword))
                                                return;
                                            callback.onResult(ret);
                                        }
                                    });
                                }
                            });
                }
            });
        }

        public void cancel() {
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    internalSearchedKey = null;
                }
            });
        }
    }

    private interface SearchResultCallback {
        void onResult(long[] ret);
    }


    /**
     * Also runs from the ON_DESTROY event. The queued clearData empties the window, and removing
     * the login listener stops updates to selfUserInfo.
     */
    public void onDestroy() {
        clearData();
        ClientManager.getInstance().removeLoginUserInfoListener(this);
    }


    /**
     * Widens ArrayList's protected removeRange to public so the presenter can drop a trimmed block
     * in one call.
     */
    private class RemoveRangeArrayList<T> extends ArrayList<T> {
        public RemoveRangeArrayList() {
            super();
        }

        @Override
        public void removeRange(int fromIndex, int toIndex) {
            super.removeRange(fromIndex, toIndex);
        }
    }

    @Override
    public void onLoginUserInfoChanged(Contact contact) {
        selfUserInfo = contact;
    }
}
