/*
 * getTalkVM hands out one instance per talk-type array, created, registered in VMProvider and
 * initialized under the class lock. Talk rows come only through onTalkListChanged, fed both by the
 * SDK's change events and by refresh's fetch: it filters by type, wraps each talk, replaces the
 * list, releases waiting snapshot requests and restarts the group member fetch. Business rows live
 * in a separate set that the add and remove methods edit. Every change ends in notifyChanged,
 * which merges and sorts both sources and tells each bound callback on the UI thread; lock guards
 * the rows, the loaded flag and the callback lists.
 */
package com.dortefen.wchat.logic.talk.vm;

import android.text.TextUtils;

import com.common.gmacs.core.ClientManager;
import com.common.gmacs.core.RecentTalkManager;
import com.common.gmacs.parse.Pair;
import com.common.gmacs.parse.talk.Talk;
import com.dortefen.wchat.logic.BaseVM;
import com.dortefen.wchat.logic.VMProvider;
import com.dortefen.wchat.logic.user.GroupMemberBatchRequest;
import com.dortefen.wchat.logic.user.GroupMemberRequestBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * View model of a talk list: the recent talks of the given talk types (kept up to date from
 * RecentTalkManager) plus the business rows added to it, sorted sticky first and newest first,
 * and the total of their unread counts. One instance per set of talk types, shared through
 * VMProvider; bound callbacks are told on the UI thread.
 */
public class TalkVM extends BaseVM implements RecentTalkManager.TalkChangeListener {

    /**
     * 会话列表最多取的会话数
     */
    private static final int TALK_LIMIT = 500;

    /**
     * Static, so one strategy serves every TalkVM; talks wrapped while it is null stay plain
     * TalkWrappers until the next list change rebuilds them.
     */
    private static ITalkExtendStrategy talkExtendStrategy;

    /**
     * Kept by reference; the key is built from the array's contents at construction, so changing
     * the array later leaves key and type filter out of step.
     */
    private final int[] talkTypes;
    private final Object lock = new Object();
    /**
     * Replaced whole, never edited in place, so a reader holding lock always sees one complete
     * list.
     */
    private List<TalkWrapper> talks = new ArrayList<>();
    /**
     * A set compared by equals, which decides which old rows addBusinessTalkToTalkList replaces;
     * its order is irrelevant because getTalkList sorts.
     */
    private final Set<ITalk> businessTalks = new LinkedHashSet<>();
    /**
     * False until the first list arrives and again after logout; getTalkListSnapshot makes callers
     * wait while it is false.
     */
    private boolean loaded;
    /**
     * The member fetch started for the current rows, cancelled when a newer list arrives.
     */
    private GroupMemberBatchRequest memberRequest;
    private final List<TalkInterface.ITalkStatusCallBack> statusCallBacks = new ArrayList<>();
    private final List<TalkInterface.ITalkUnReadCallBack> unReadCallBacks = new ArrayList<>();
    /**
     * Snapshot requests waiting for the first list; onTalkListChanged drains and answers them.
     */
    private final List<GetTalkListSnapshotCallback> pendingSnapshots = new ArrayList<>();

    public interface GetTalkListSnapshotCallback {
        void onGetTalkListSnapshot(List<ITalk> talkSnapshot);
    }

    /**
     * 设置会话行的扩展方式（界面层的会话模型）
     */
    public static void setTalkExtendStrategy(ITalkExtendStrategy strategy) {
        talkExtendStrategy = strategy;
    }

    private TalkVM(int[] talkTypes) {
        super(generateKey(talkTypes));
        this.talkTypes = talkTypes;
    }

    private static String generateKey(int[] talkTypes) {
        // Example: types {1, 2} give the key "TalkVM[1, 2]", so {1, 2} and {2, 1} get separate
        // instances.
        return TalkVM.class.getSimpleName() + Arrays.toString(talkTypes);
    }

    public static TalkVM getTalkVM(int[] talkTypes) {
        // The class lock keeps two callers from creating two instances for one key; init runs
        // after the put, so a nested lookup during init finds this instance.
        synchronized (TalkVM.class) {
            TalkVM vm = (TalkVM) VMProvider.get(generateKey(talkTypes));
            if (vm == null) {
                vm = new TalkVM(talkTypes);
                VMProvider.put(vm.getKey(), vm);
                vm.init();
            }
            return vm;
        }
    }

    @Override
    public void init() {
        // Registering before super.init means list changes are received before the login check
        // there, which may start a fetch.
        RecentTalkManager.getInstance().registerTalkListChangeListener(this);
        super.init();
    }

    @Override
    public void destroy() {
        super.destroy();
        RecentTalkManager.getInstance().unRegisterTalkListChangeListener(this);
        // Removed from VMProvider so the next getTalkVM for these types builds a fresh instance.
        VMProvider.remove(getKey());
    }

    private void refresh() {
        // When logged out nothing is fetched, and any waiting snapshot request stays pending until
        // a later refresh succeeds.
        if (!ClientManager.getInstance().isLoggedIn()) {
            return;
        }
        RecentTalkManager.getInstance().getTalkByMsgTypeAsync(talkTypes, TALK_LIMIT, new RecentTalkManager.GetTalkByMsgTypeCb() {
            @Override
            public void done(int errorCode, String errorMessage, List<Talk> list, int unreadMsgCount) {
                // On an error the result is dropped: rows stay as they were and loaded is left
                // unchanged.
                if (errorCode == 0) {
                    onTalkListChanged(list);
                }
            }
        });
    }

    @Override
    protected void onLogin() {
        refresh();
    }

    @Override
    protected void onLogout() {
        synchronized (lock) {
            // Only the SDK talk rows are dropped; business rows survive a logout.
            talks = new ArrayList<>();
            loaded = false;
        }
        notifyChanged();
    }

    @Override
    protected void onSwitchAccount() {
        // Clears first, so the old account's rows are never shown while the new account's list is
        // being fetched.
        onLogout();
        refresh();
    }

    private boolean isShownType(Talk talk) {
        for (int type : talkTypes) {
            // Example: with types {1, 2} a talk of type 2 is kept and one of type 3 is skipped.
            if (type == talk.mTalkType) {
                return true;
            }
        }
        return false;
    }

    /**
     * The SDK's talk list changed (or was fetched): rebuild the rows of the shown types.
     */
    @Override
    public void onTalkListChanged(List<Talk> list) {
        List<TalkWrapper> wrappers = new ArrayList<>();
        if (list != null) {
            for (Talk talk : list) {
                if (talk == null || !isShownType(talk)) {
                    continue;
                }
                TalkWrapper wrapper = talkExtendStrategy == null ? null : talkExtendStrategy.extendTalkModel(talk);
                // No strategy, or a strategy returning null, gives a plain TalkWrapper, so every
                // shown talk gets a row.
                if (wrapper == null) {
                    wrapper = new TalkWrapper();
                }
                wrapper.setTalk(talk);
                wrappers.add(wrapper);
            }
        }
        List<GetTalkListSnapshotCallback> snapshots;
        // Pending requests are taken under the same lock that sets loaded, so a snapshot request
        // either sees loaded true or is in this copy, never missed.
        synchronized (lock) {
            talks = wrappers;
            loaded = true;
            snapshots = new ArrayList<>(pendingSnapshots);
            pendingSnapshots.clear();
        }
        // Each list change restarts the member fetch for the new rows.
        fetchGroupMembers(wrappers);
        notifyChanged();
        // One sorted snapshot, built after the rows are replaced, is shared by every waiting
        // callback.
        final List<ITalk> snapshot = getTalkList();
        for (final GetTalkListSnapshotCallback callback : snapshots) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onGetTalkListSnapshot(snapshot);
                }
            });
        }
    }

    /**
     * Group rows name the members they show; those are fetched and the rows told of changes.
     */
    private void fetchGroupMembers(List<TalkWrapper> wrappers) {
        // An older request is cancelled before a new one is built, so at most one request started
        // here is running.
        if (memberRequest != null) {
            memberRequest.cancel();
            memberRequest = null;
        }
        GroupMemberBatchRequest request = new GroupMemberBatchRequest() {
            @Override
            public void onFillUpGroupMemberFromLocal() {
                // Notifies all bound callbacks again when the request reports members filled in
                // from local data.
                notifyChanged();
            }
        };
        for (TalkWrapper wrapper : wrappers) {
            Talk talk = wrapper.getTalk();
            // Rows whose source is below 10000 are skipped; for example, 9999 is skipped and 10000
            // is checked.
            if (talk.mTalkOtherUserSource < 10000) {
                continue;
            }
            HashSet<Pair> fetch = wrapper.collectGroupMemberToFetch();
            // A row with nothing to fetch adds no entry to the request.
            if (fetch != null && !fetch.isEmpty()) {
                request.add(new GroupMemberRequestBean(talk.mTalkOtherUserId, talk.mTalkOtherUserSource, fetch, wrapper));
            }
        }
        // An empty request is neither started nor kept, leaving memberRequest null.
        if (request.size() > 0) {
            memberRequest = request;
            request.start();
        }
    }

    private List<ITalk> getTalkList() {
        List<ITalk> all = new ArrayList<>();
        synchronized (lock) {
            // Both sources are copied under lock and sorted outside it, so sorting never holds the
            // lock.
            all.addAll(talks);
            all.addAll(businessTalks);
        }
        Collections.sort(all, new Comparator<ITalk>() {
            @Override
            public int compare(ITalk o1, ITalk o2) {
                // Example: a sticky row with time 5 sorts before a non-sticky row with time 9; two
                // non-sticky rows with times 9 and 5 sort 9 first.
                if (o1.isStickPost() != o2.isStickPost()) {
                    return o1.isStickPost() ? -1 : 1;
                }
                // Arguments swapped for descending order; Long.compare avoids the overflow a
                // subtraction of time stamps could cause.
                return Long.compare(o2.getSortableTimeStamp(), o1.getSortableTimeStamp());
            }
        });
        return all;
    }

    private static int unReadTotal(List<ITalk> list) {
        int total = 0;
        for (ITalk talk : list) {
            // Negative counts add 0; for example, counts 3, -1 and 2 give a total of 5.
            total += Math.max(talk.getUnreadCount(), 0);
        }
        return total;
    }

    private void notifyChanged() {
        // The list and total are built on the calling thread, but the callback lists are copied
        // when the runnable runs, so a callback bound in between also gets this update.
        final List<ITalk> list = getTalkList();
        final int unread = unReadTotal(list);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<TalkInterface.ITalkStatusCallBack> status;
                List<TalkInterface.ITalkUnReadCallBack> unReads;
                synchronized (lock) {
                    status = new ArrayList<>(statusCallBacks);
                    unReads = new ArrayList<>(unReadCallBacks);
                }
                for (TalkInterface.ITalkStatusCallBack callBack : status) {
                    // Each status callback gets its own copy, so one callback changing its list
                    // cannot affect another.
                    callBack.onTalkListChanged(new ArrayList<>(list));
                }
                for (TalkInterface.ITalkUnReadCallBack callBack : unReads) {
                    callBack.onUnReadTotal(unread);
                }
            }
        });
    }

    public void bind(final TalkInterface.ITalkStatusCallBack callBack) {
        if (callBack == null) {
            return;
        }
        synchronized (lock) {
            // Binding the same callback twice keeps a single entry but still sends it the current
            // list again.
            if (!statusCallBacks.contains(callBack)) {
                statusCallBacks.add(callBack);
            }
        }
        final List<ITalk> list = getTalkList();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Before the first fetch arrives this delivery holds only business rows, or
                // nothing.
                callBack.onTalkListChanged(list);
            }
        });
    }

    public void bind(final TalkInterface.ITalkUnReadCallBack callBack) {
        if (callBack == null) {
            return;
        }
        synchronized (lock) {
            if (!unReadCallBacks.contains(callBack)) {
                unReadCallBacks.add(callBack);
            }
        }
        // The total is computed at bind time; before the first fetch it counts only business rows.
        final int unread = unReadTotal(getTalkList());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callBack.onUnReadTotal(unread);
            }
        });
    }

    public void unbind(TalkInterface.ITalkStatusCallBack callBack) {
        synchronized (lock) {
            // A delivery already posted by bind still reaches the callback after it is unbound.
            statusCallBacks.remove(callBack);
        }
    }

    public void unbind(TalkInterface.ITalkUnReadCallBack callBack) {
        synchronized (lock) {
            unReadCallBacks.remove(callBack);
        }
    }

    /**
     * The rows as they are now; before the first fetch arrives, as soon as it does.
     */
    public void getTalkListSnapshot(final GetTalkListSnapshotCallback callback) {
        if (callback == null) {
            return;
        }
        synchronized (lock) {
            if (!loaded) {
                pendingSnapshots.add(callback);
                // Each waiting request starts another fetch; refresh only starts an asynchronous
                // call, so holding lock here does not wait for the result.
                refresh();
                return;
            }
        }
        final List<ITalk> list = getTalkList();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onGetTalkListSnapshot(list);
            }
        });
    }

    /**
     * 缓存中的会话，没有时为null
     */
    public Talk getTalk(String otherId, int otherSource) {
        synchronized (lock) {
            // Searches only SDK talk rows, not business rows; the first row matching both source
            // and id is returned.
            for (TalkWrapper wrapper : talks) {
                Talk talk = wrapper.getTalk();
                if (talk.mTalkOtherUserSource == otherSource && TextUtils.equals(talk.mTalkOtherUserId, otherId)) {
                    return talk;
                }
            }
        }
        return null;
    }

    public <T extends ITalk> void addBusinessTalkToTalkList(HashSet<T> talkSet) {
        if (talkSet == null) {
            return;
        }
        synchronized (lock) {
            // removeAll then addAll swaps equal elements for the new objects, since addAll alone
            // would keep the old ones.
            businessTalks.removeAll(talkSet);
            businessTalks.addAll(talkSet);
        }
        notifyChanged();
    }

    public <T extends ITalk> void removeTalksFromTalkList(HashSet<T> talkSet) {
        if (talkSet == null) {
            return;
        }
        synchronized (lock) {
            // Only business rows can be removed this way; SDK talk rows are left untouched.
            businessTalks.removeAll(talkSet);
        }
        notifyChanged();
    }
}
