/*
 * Runs a keyword search over group members, groups, contacts and message lists, turns the raw
 * result into display items, and hands them to a callback on the UI thread for as long as a
 * lifecycle owner lives. search() runs on the main thread: it trims and records the keyword, then
 * passes the query to SearchRequest, which works on a single shared executor thread, caches the
 * last query and drops stale responses. buildResults matches fields against the keyword, builds
 * titles, sorts contacts and queues group-member lookups in a batch request. Results are sent once
 * the batch fills from local data, or at once when nothing needs fetching. On destroy, lifecycle
 * and callback are cleared, which turns every later search and delivery into a no-op.
 */
package com.android.gmacs.search.presenter;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.support.annotation.MainThread;
import android.text.TextUtils;

import com.android.gmacs.compress.BackgroundExecutor;
import com.android.gmacs.conversation.item.TalkItemHelper;
import com.android.gmacs.search.model.ContactSearchItem;
import com.android.gmacs.search.model.GroupMemberSearchItem;
import com.android.gmacs.search.model.GroupSearchItem;
import com.android.gmacs.search.model.MessageListSearchItem;
import com.android.gmacs.search.model.SearchItem;
import com.android.gmacs.search.model.SearchResult2;
import com.common.gmacs.core.ClientManager;
import com.common.gmacs.parse.Pair;
import com.common.gmacs.parse.contact.Contact;
import com.common.gmacs.parse.contact.Group;
import com.common.gmacs.parse.search.SearchResult;
import com.common.gmacs.parse.search.SearchedGroupMember;
import com.common.gmacs.parse.search.SearchedMessageList;
import com.common.gmacs.parse.talk.Talk;
import com.common.gmacs.utils.ToastUtil;
import com.dortefen.wchat.logic.talk.vm.TalkVM;
import com.dortefen.wchat.logic.user.GroupMemberBatchRequest;
import com.dortefen.wchat.logic.user.GroupMemberRequestBean;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SearchPresenter implements SearchItem.ItemChangeListener {
    /**
     * With a core size of 0, a maximum of 1 and an unbounded queue, tasks run one at a time in
     * submission order, and the idle thread exits after 10 seconds. Because the field is static,
     * every presenter shares this one thread, so SearchRequest state and memberRequest are only
     * touched serially.
     */
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 10L,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    private SearchRequest searchRequest = new SearchRequest();
    private Lifecycle lifecycle;
    private Callback2 callback;
    /**
     * Passed unchanged to ClientManager.globalSearch as the result limit; nothing in this class
     * lowers it.
     */
    private int searchLimit = Integer.MAX_VALUE;

    /**
     * If the owner is null or already destroyed, lifecycle and callback stay null, so every later
     * search() returns at once and no result is ever delivered.
     */
    @MainThread
    public SearchPresenter(LifecycleOwner owner, Callback2 callback) {
        if (owner == null || owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        LifecycleObserver observer = new LifecycleObserver();
        this.callback = callback;
        this.lifecycle = owner.getLifecycle();
        this.lifecycle.addObserver(observer);
    }

    @MainThread
    public void search(int type, String keyword) {
        if (lifecycle == null || lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }

        // A null or blank keyword clears the stored keyword, so an in-flight buildResults sees
        // null and returns without delivering. It also resets the cached query, so typing the same
        // text again triggers a fresh search.
        keyword = keyword != null ? keyword.trim() : "";
        if (keyword.isEmpty()) {
            setKeyword(null);
            searchRequest.cancel();
            return;
        }

        // The keyword is recorded before the request is queued, so a repeat call with the same
        // trimmed keyword does nothing while the first request is still pending or after it has
        // finished.
        if (!isCurrentKeyword(keyword)) {
            setKeyword(keyword);
            searchRequest.search(type, keyword, new ClientManager.SearchResultCb() {
                @Override
                public void done(int errorCode, String errorMsg, SearchResult resultFromLocal) {
                    if (errorCode == 0) {
                        // The callback is invoked from inside an executor task, so buildResults
                        // also runs on the executor thread rather than the main thread.
                        buildResults(resultFromLocal);
                    } else {
                        ToastUtil.showToast(errorMsg);
                    }
                }
            });
        }
    }

    /**
     * Written on the main thread and read on the executor thread, so every access goes through a
     * synchronized block on this presenter.
     */
    private String keyword;
    /**
     * Only replaced or cancelled on the executor thread, in buildResults and in the destroy
     * cleanup task.
     */
    private GroupMemberBatchRequest memberRequest;

    /**
     * The keyword is snapshotted under the lock, so matching uses one consistent value even if the
     * user types meanwhile. A null snapshot means the search was cleared, and nothing is built.
     */
    private void buildResults(SearchResult sr) {
        final String keyword;
        synchronized (this) {
            keyword = this.keyword;
        }
        if (keyword == null || keyword.isEmpty()) {
            return;
        }
        final SearchResult2 output = new SearchResult2(keyword);

        // Cancels the previous batch so that an older result set cannot reach the callback after
        // this newer one has started building.
        if (memberRequest != null) {
            memberRequest.cancel();
        }
        // Captures the fully built output; all item lists must be filled before start() is called,
        // because this hook posts that same object to the UI.
        memberRequest = new GroupMemberBatchRequest() {
            @Override
            public void onFillUpGroupMemberFromLocal() {
                BackgroundExecutor.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResultsReady(output);
                        }
                    }
                });
            }
        };

        // Matching tries the remark first, then the group nickname, then the user name. For
        // example, remark "Ann", nickname "Annie" and keyword "nie" fail the remark test and give
        // the title "Ann（Annie）".
        for (SearchedGroupMember member : sr.searchedGroupMembers) {
            GroupMemberSearchItem item = null;
            if (containsKeyword(member.remark.remark_name, keyword)) {
                item = new GroupMemberSearchItem(member, member.remark.remark_name);

            } else if (containsKeyword(member.groupNickName, keyword)) {
                String title;
                if (TextUtils.isEmpty(member.remark.remark_name)) {
                    title = member.groupNickName;
                } else {
                    title = member.remark.remark_name + "（" + member.groupNickName + "）";
                }
                item = new GroupMemberSearchItem(member, title);

            } else if (containsKeyword(member.userName, keyword)) {
                String title;
                if (!TextUtils.isEmpty(member.remark.remark_name)) {
                    title = member.remark.remark_name + "（" + member.userName + "）";
                } else if (!TextUtils.isEmpty(member.groupNickName)) {
                    title = member.groupNickName + "（" + member.userName + "）";
                } else {
                    title = member.userName;
                }
                item = new GroupMemberSearchItem(member, title);
            }

            if (item != null) {
                output.searchedGroupMembers.add(item);
                fetchGroupMembers(memberRequest, member.group, item);
            }
        }

        // When a remark exists it is always the title, and the group name is passed as the second
        // text only if the match came from the name. Without a remark, only the name is tested.
        for (Group group : sr.groups) {
            GroupSearchItem item = null;
            if (!TextUtils.isEmpty(group.remark.remark_name)) {
                if (containsKeyword(group.remark.remark_name, keyword)) {
                    item = new GroupSearchItem(group, group.remark.remark_name, null);

                } else if (containsKeyword(group.name, keyword)) {
                    item = new GroupSearchItem(group, group.remark.remark_name, group.name);
                }

            } else if (containsKeyword(group.name, keyword)) {
                item = new GroupSearchItem(group, group.name, null);
            }
            if (item != null) {
                output.groups.add(item);
                fetchGroupMembers(memberRequest, group, item);
            }
        }

        // Follows the same remark-then-name rule as groups, so a contact matched by name but
        // having a remark shows the remark with the name beside it.
        for (Contact contact : sr.contacts) {
            ContactSearchItem item = null;
            if (!TextUtils.isEmpty(contact.remark.remark_name)) {
                if (containsKeyword(contact.remark.remark_name, keyword)) {
                    item = new ContactSearchItem(contact, contact.remark.remark_name, null);

                } else if (containsKeyword(contact.name, keyword)) {
                    item = new ContactSearchItem(contact, contact.remark.remark_name, contact.name);
                }

            } else if (containsKeyword(contact.name, keyword)) {
                item = new ContactSearchItem(contact, contact.name, null);
            }
            if (item != null) {
                output.contacts.add(item);
            }
        }
        sortContacts(output.contacts);

        for (SearchedMessageList talk : sr.searchedTalks) {
            MessageListSearchItem item = null;
            // Message lists are not matched against the keyword here. They are kept only when they
            // carry a message or at least one local message id, and group talks may queue member
            // lookups.
            if (talk.getMessage() != null || (talk.getMessageLocalIds() != null && talk.getMessageLocalIds().length > 0)) {
                item = new MessageListSearchItem(talk);
            }
            if (item != null) {
                output.searchedTalks.add(item);
                Talk t = talk.getTalk();
                if (t != null && t.mTalkOtherUserInfo instanceof Group) {
                    fetchGroupMembers(memberRequest, (Group) t.mTalkOtherUserInfo, item);
                }
            }
        }

        // When no item asked for member data, the batch would never fire its hook, so the output
        // is posted directly instead.
        if (memberRequest.size() > 0) {
            memberRequest.start();
        } else {
            BackgroundExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onResultsReady(output);
                    }
                }
            });
        }
    }

    /**
     * Reorders the given list in place, so the caller's list object keeps its identity.
     */
    private void sortContacts(List<SearchItem> contacts) {
        if (contacts == null || contacts.size() == 0) {
            return;
        }
        final TalkVM talkVM = TalkVM.getTalkVM(TalkItemHelper.listTalkTypes);

        ContactSearchItem[] sortedContacts = null;
        try {
            // This throws if any element is not a ContactSearchItem. The exception is printed and
            // the list is left in its original order.
            sortedContacts = contacts.toArray(new ContactSearchItem[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (sortedContacts == null) {
            return;
        }

        // Contacts that have a conversation come first. Among those, pinned ones come first, then
        // the one with the larger mTalkSortTime. Contacts without a conversation follow, ordered
        // case-insensitively by spelling, with spellings starting with "#" last; for example "abc"
        // sorts before "#9".
        Arrays.sort(sortedContacts, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareContacts((ContactSearchItem) o1, (ContactSearchItem) o2);
            }

            public int compareContacts(ContactSearchItem c1, ContactSearchItem c2) {
                Contact contact1 = c1.getContact();
                Contact contact2 = c2.getContact();
                // A null talkVM makes both talks null, so the order falls back to spelling alone.
                Talk talk1 = talkVM != null ? talkVM.getTalk(contact1.getId(), contact1.getSource()) : null;
                Talk talk2 = talkVM != null ? talkVM.getTalk(contact2.getId(), contact2.getSource()) : null;

                // talk1与talk2都存在，都不会为null
                if (talk1 != null && talk2 != null) {
                    if (talk1.isStickPost() && !talk2.isStickPost()) {
                        return -1;
                    } else if (!talk1.isStickPost() && talk2.isStickPost()) {
                        return 1;
                    } else {
                        if (talk1.mTalkSortTime > talk2.mTalkSortTime) {
                            return -1;
                        } else if (talk1.mTalkSortTime == talk2.mTalkSortTime) {
                            return 0;
                        } else {
                            return 1;
                        }
                    }
                }

                if (talk1 != null) { // 只有talk1存在
                    return -1;
                }

                if (talk2 != null) { // 只有talk2存在
                    return 1;
                }

                final String s1 = contact1.getSpellToCompare();
                final String s2 = contact2.getSpellToCompare();
                if (s1.startsWith("#") && s2.startsWith("#")) {
                    return s1.compareToIgnoreCase(s2);
                } else if (s1.startsWith("#")) {
                    return 1;
                } else if (s2.startsWith("#")) {
                    return -1;
                } else {
                    return s1.compareToIgnoreCase(s2);
                }
            }
        });

        // Writes the sorted array back slot by slot through set(), which keeps the list's length
        // and identity unchanged.
        ListIterator<SearchItem> it = contacts.listIterator();
        for (ContactSearchItem sortedContact : sortedContacts) {
            it.next();
            it.set(sortedContact);
        }
    }

    /**
     * Only items that report member ids to fetch are queued. Registering the presenter as listener
     * routes their later updates to onItemChanged.
     */
    private void fetchGroupMembers(GroupMemberBatchRequest batchRequest, Group group, SearchItem item) {
        HashSet<Pair> ids = item.collectGroupMemberToFetch();
        if (ids == null || ids.isEmpty()) {
            return;
        }
        batchRequest.add(new GroupMemberRequestBean(group, ids, item));
        item.setListener(this);
    }

    private boolean isCurrentKeyword(String keyword) {
        synchronized (this) {
            return keyword.equals(this.keyword);
        }
    }

    private void setKeyword(String keyword) {
        synchronized (this) {
            this.keyword = keyword;
        }
    }

    /**
     * A null or empty value never matches. Otherwise this is a case-insensitive substring test
     * using default-locale lowercasing, so "Ann" contains "an".
     */
    private boolean containsKeyword(String value, String keyword) {
        if (!TextUtils.isEmpty(value)) {
            value = value.toLowerCase();
            keyword = keyword.toLowerCase();
            return value.contains(keyword);
        }
        return false;
    }

    @Override
    public <T extends SearchItem> void onItemChanged(final T item) {
        BackgroundExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (lifecycle != null
                        && lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)
                        && callback != null) {
                    callback.onItemResult(item);
                }
            }
        });
    }

    /**
     * Its fields are read and written only inside tasks on the shared executor, which makes the
     * single thread their only guard.
     */
    private class SearchRequest {
        // 在此executor线程中执行
        private int lastType;
        private String lastKeyword;
        private SearchResult lastResult;

        void search(final int type, final String keyword, final ClientManager.SearchResultCb callback) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (lifecycle == null || lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                        return;
                    }

                    // Repeats the cached result for an identical query. If the earlier query has
                    // not answered yet, lastResult is null and nothing is sent here, and the
                    // pending response delivers later instead.
                    if (type == lastType && TextUtils.equals(keyword, lastKeyword)) {
                        if (lastResult != null && callback != null) {
                            callback.done(0, "", lastResult);
                        }

                    } else { // type or keyword changed
                        lastType = type;
                        lastKeyword = keyword;
                        // The cache is cleared before querying, so a cancelled or changed query
                        // never returns an outdated result.
                        lastResult = null;
                        if (!TextUtils.isEmpty(keyword)) {
                            ClientManager.globalSearch(keyword, type, searchLimit, new ClientManager.SearchResultCb() {
                                @Override
                                public void done(final int errorCode, final String errorMsg, final SearchResult resultFromLocal) {
                                    // The response is moved back onto the executor thread so that
                                    // the last* fields never see concurrent access.
                                    executor.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (lifecycle == null || lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                                                return;
                                            }

                                            // Drops stale responses. If "ab" was searched and then
                                            // "abc", a late reply for "ab" finds lastKeyword "abc"
                                            // and is ignored.
                                            if (TextUtils.equals(lastKeyword, keyword) && type == lastType) {
                                                lastResult = resultFromLocal;
                                                if (callback != null) {
                                                    callback.done(errorCode, errorMsg, lastResult);
                                                }
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    }
                }
            });
        }

        /**
         * Queued behind any pending search task, so the reset happens after it and a late reply
         * for the old query fails the staleness check.
         */
        public void cancel() {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    lastType = 0;
                    lastKeyword = null;
                    lastResult = null;
                }
            });
        }
    }

    /**
     * Runs on the main thread. Nulling lifecycle and callback makes queued executor tasks and
     * posted UI runnables stop at their null checks.
     */
    private class LifecycleObserver implements GenericLifecycleObserver {
        // 在主线程执行
        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                if (lifecycle != null) {
                    lifecycle.removeObserver(this);
                }
                lifecycle = null;
                callback = null;
                // The member request is cancelled on the executor thread because buildResults
                // writes memberRequest there.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (memberRequest != null) {
                            memberRequest.cancel();
                            memberRequest = null;
                        }
                    }
                });
            }
        }
    }

    /**
     * onResultsReady receives each fully built result set, and onItemResult receives a single item
     * after its group-member data changes.
     */
    public interface Callback2 {
        void onResultsReady(SearchResult2 sr2);

        void onItemResult(SearchItem item);
    }
}
