/*
 * Wraps the chat SDK's contacts and universal-tools APIs behind one lazily created singleton. Each
 * SDK reply is turned into app-level objects and handed to the caller from ClientManager's
 * callback executor. Every async method first fetches its API object from Client and, when that is
 * null, returns without ever calling the caller's callback. User info lookups are cut into slices
 * of at most batchSize pairs, and one shared GetUserInfoBatchCb counts the replies so the caller
 * hears back once. The constructor registers with Client so SDK change notifications reach two
 * listener collections, each guarded by synchronizing on the collection itself.
 */
package com.common.gmacs.core;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.common.gmacs.parse.Pair;
import com.common.gmacs.parse.contact.Contact;
import com.common.gmacs.parse.contact.Group;
import com.common.gmacs.parse.contact.Remark;
import com.common.gmacs.parse.contact.UserInfo;
import com.common.gmacs.parse.message.AcceptFriendMessage;
import com.common.gmacs.parse.pubcontact.PublicContactInfo;
import com.common.gmacs.parse.talk.Talk;
import com.common.gmacs.utils.GLog;
import com.common.gmacs.utils.ListUtils;
import com.common.gmacs.utils.PinyinComparator;
import com.dortefen.wchat.api.Client;
import com.dortefen.wchat.api.ContactsApi;
import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.api.UniversalToolsApi;
import com.dortefen.wchat.api.bean.ContactInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 通讯录管理类
 */
public class ContactsManager {
    static final String TAG = "ContactsManager";
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed manager.
     */
    private static volatile ContactsManager instance;
    /**
     * Listeners keyed by the talk id that Talk.getTalkId builds from source and uid. A key may
     * briefly map to an empty list, which is dropped on the next unregister or SDK update for that
     * id.
     */
    final HashMap<String, List<UserInfoChangeCb>> userInfoChangeCbs;
    /**
     * Notified only by refreshContacts, and only with lists from a successful fetch.
     */
    final List<ContactsChangeCb> contactsChangeCbs;
    /**
     * Orders every fetched contact list before its starred subset is taken.
     */
    PinyinComparator pinyinComparator;
    /**
     * Largest number of (id, source) pairs sent in one SDK request by the batched lookups. The
     * slicing arithmetic treats each pair as two slots in the flattened id array.
     */
    private int batchSize = 50;

    /**
     * Shared by all slices of one batched lookup. It merges their converted results and calls the
     * caller's UserInfoBatchCb exactly once, when the last slice has answered.
     */
    static class GetUserInfoBatchCb implements Define.GetUserInfoBatchCb {
        /**
         * Counts finished slices. Compared with total to detect the final reply.
         */
        AtomicInteger doneCount;
        int total;
        final UserInfoBatchCb callback;
        List<UserInfo> userInfos;
        /**
         * One ErrorInfo per finished slice, in order of arrival, whether the slice succeeded or
         * not.
         */
        final ArrayList<Define.ErrorInfo> errorInfos;

        public GetUserInfoBatchCb(int total, UserInfoBatchCb callback) {
            this.doneCount = new AtomicInteger();
            this.userInfos = new ArrayList<>();
            this.errorInfos = new ArrayList<>();
            this.total = total;
            this.callback = callback;
        }

        /**
         * Receives one slice's SDK reply and moves all work to the callback executor, so merging
         * and the final callback run off the SDK's thread.
         */
        public void done(final Define.ErrorInfo info, final List<ContactInfo> contactList) {
            ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                public void run() {
                    // After total slices have reported, any further reply is ignored and cannot
                    // trigger a second callback.
                    if (doneCount.get() != total) {
                        // A failed slice adds no users but still counts toward completion, so one
                        // bad slice does not stall the whole lookup.
                        if (info.getErrorCode() == 0) {
                            for (ContactInfo contact : contactList) {
                                UserInfo userInfo;
                                // Sources of 10000 or more are built as Group, lower ones as
                                // Contact. Both are then filled by parseFromSDK from the same
                                // ContactInfo.
                                if (contact.user_info.user_source >= 10000) {
                                    userInfo = new Group(contact.user_info.user_id, contact.user_info.user_source);
                                } else {
                                    userInfo = new Contact(contact.user_info.user_id, contact.user_info.user_source);
                                }
                                userInfo.parseFromSDK(contact);
                                userInfos.add(userInfo);
                            }
                        }
                        synchronized (errorInfos) {
                            errorInfos.add(info);
                        }
                        // The increment happens after this slice's users are added, so the slice
                        // that reaches total reports a list that already holds every slice's
                        // users.
                        if (doneCount.incrementAndGet() == total && callback != null) {
                            int errorCode = 0;
                            String errorMessage = "";
                            // Reports success if any slice succeeded; otherwise the last recorded
                            // error. Slice codes 5, 0, 7 stop at 0 and report success with the
                            // merged list. Codes 5, 7 run to the end and report 7 with that
                            // slice's message.
                            for (Define.ErrorInfo errorInfo : errorInfos) {
                                errorCode = errorInfo.errorCode;
                                errorMessage = errorInfo.errorMessage;
                                if (errorCode == 0) {
                                    break;
                                }
                            }
                            callback.onGetUserInfoBatch(errorCode, errorMessage, userInfos);
                        }
                    }
                }
            });
        }
    }

    /**
     * Receives the sorted full list and its starred subset after an SDK-signalled change.
     */
    public interface ContactsChangeCb {
        void onContactsChanged(List<Contact> contacts, List<Contact> starredContacts);
    }

    /**
     * On failure, or on success with no contacts, both lists are null.
     */
    public interface GetContactsCb {
        void done(int errorCode, String errorMsg, List<Contact> contacts, List<Contact> starredContacts);
    }

    public interface UserInfoChangeCb {
        void onUserInfoChanged(UserInfo userInfo);
    }

    public interface GetUserInfoCb {
        void done(int errorCode, String errorMsg, UserInfo userInfo);
    }

    public interface UserInfoBatchCb {
        void onGetUserInfoBatch(int errorCode, String errorMsg, List<UserInfo> list);
    }

    public interface GetPublicAccountListCb {
        void done(int errorCode, String errorMsg, List<PublicContactInfo> list);
    }

    public interface ReportUserCb {
        void done(int errorCode, String errorMsg, boolean iReprot, String repotUrl, String targetId, int targetSource);
    }

    public interface IsBlackedCb {
        void done(int errorCode, String errorMsg, int blacked);
    }

    public interface GetPAFunctionConfCb {
        void done(int errorCode, String errorMsg, String menuStr, String paId, int paSource);
    }

    public interface AcceptFriendCb {
        void onAcceptFriend(int errorCode, String errorMessage, AcceptFriendMessage message);
    }

    /**
     * Private: instances come only from getInstance. The two Client registrations here are what
     * drive contactsChangeCbs and userInfoChangeCbs; without them neither listener set would ever
     * fire.
     */
    private ContactsManager() {
        this.userInfoChangeCbs = new HashMap();
        this.contactsChangeCbs = new ArrayList();
        this.pinyinComparator = new PinyinComparator();
        Client.regContactsChangeCb(new Client.RegContactsChangeCb() {
            public void done(int flag) {
                // The flag is a bit set. Flag 1 refreshes contacts, flag 2 notifies group changes,
                // and flag 3 does both in that order.
                if ((flag & 1) != 0) {
                    refreshContacts();
                }
                if ((flag & 2) != 0) {
                    GroupManager.getInstance().notifyGroupsChanged();
                }
            }
        });
        Client.regContactsCb(new Define.ContactsCb() {
            public void done(final List<ContactInfo> list) {
                // Runs on the linear executor rather than the callback executor, holding the
                // listener lock while each listener is called.
                ClientManager.getInstance().postToLinearExecutor(new Runnable() {
                    public void run() {
                        synchronized (userInfoChangeCbs) {
                            for (ContactInfo contactInfo : list) {
                                String talkId = Talk.getTalkId(contactInfo.user_info.user_source, contactInfo.user_info.user_id);
                                List<UserInfoChangeCb> cbs = (List) userInfoChangeCbs.get(talkId);
                                if (cbs != null) {
                                    // An id that is registered with no listeners is cleaned up
                                    // here instead of being notified.
                                    if (cbs.isEmpty()) {
                                        userInfoChangeCbs.remove(talkId);
                                    } else {
                                        UserInfo userInfo;
                                        // A fresh UserInfo is built per changed entry and the same
                                        // instance goes to every listener of that talk id, using
                                        // the same Group/Contact split at source 10000.
                                        if (contactInfo.user_info.user_source >= 10000) {
                                            userInfo = new Group(contactInfo.user_info.user_id, contactInfo.user_info.user_source);
                                        } else {
                                            userInfo = new Contact(contactInfo.user_info.user_id, contactInfo.user_info.user_source);
                                        }
                                        userInfo.parseFromSDK(contactInfo);
                                        for (UserInfoChangeCb cb : cbs) {
                                            cb.onUserInfoChanged(userInfo);
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Refetches the full list only when someone is listening, so SDK change flags cost nothing
     * when there are no listeners.
     */
    final void refreshContacts() {
        synchronized (this.contactsChangeCbs) {
            if (!this.contactsChangeCbs.isEmpty()) {
                getContactsAsync(new GetContactsCb() {
                    // A failed refetch is dropped without telling listeners. They keep whatever
                    // list they received last.
                    public void done(int errorCode, String errorMsg, List<Contact> list, List<Contact> starList) {
                        if (errorCode == 0) {
                            synchronized (contactsChangeCbs) {
                                for (ContactsChangeCb cb : contactsChangeCbs) {
                                    cb.onContactsChanged(list, starList);
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * The outer null check skips locking once the instance exists. The inner check stops two
     * threads that both saw null from creating two managers.
     */
    public static ContactsManager getInstance() {
        if (instance == null) {
            synchronized (ContactsManager.class) {
                if (instance == null) {
                    instance = new ContactsManager();
                }
            }
        }
        return instance;
    }

    /**
     * On success the talk is added to or removed from RecentTalkManager's silent set before the
     * caller's callback runs, so the callback already sees the updated silent state.
     */
    public void setSilenceAsync(@NonNull final String talkId, final int talkType, final boolean enabled, final ClientManager.CallBack callback) {
        ContactsApi api = Client.getContactsApi();
        if (api != null) {
            api.setSilence(talkId, talkType, enabled, new Define.ErrorOnlyCb() {
                public void done(final Define.ErrorInfo info) {
                    ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                        public void run() {
                            if (info.getErrorCode() == 0) {
                                if (enabled) {
                                    RecentTalkManager.getInstance().addSilentTalks(talkId, talkType);
                                } else {
                                    RecentTalkManager.getInstance().removeSilentTalks(talkId, talkType);
                                }
                            }
                            if (callback != null) {
                                callback.done(info.getErrorCode(), info.getErrorMessage());
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Unlike setSilenceAsync, no local state is updated here; the caller only receives the SDK's
     * result.
     */
    public void setTopAsync(@NonNull String talkId, int talkType, boolean isTop, final ClientManager.CallBack callback) {
        ContactsApi api = Client.getContactsApi();
        if (api != null) {
            api.setTop(talkId, talkType, isTop, new Define.ErrorOnlyCb() {
                public void done(final Define.ErrorInfo info) {
                    ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                        public void run() {
                            if (callback != null) {
                                callback.done(info.getErrorCode(), info.getErrorMessage());
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Registering the same listener twice has no effect, so each refresh calls it once.
     */
    public void regContactsChangeCb(@NonNull ContactsChangeCb callback) {
        synchronized (this.contactsChangeCbs) {
            if (!this.contactsChangeCbs.contains(callback)) {
                this.contactsChangeCbs.add(callback);
            }
        }
    }

    /**
     * Unknown listeners are ignored.
     */
    public void unRegContactsChangeCb(@NonNull ContactsChangeCb callback) {
        synchronized (this.contactsChangeCbs) {
            if (this.contactsChangeCbs.contains(callback)) {
                this.contactsChangeCbs.remove(callback);
            }
        }
    }

    /**
     * With a null cb a new id still gets an entry with an empty list, and an existing list is left
     * untouched. The empty entry is removed on the next SDK update or unregister for that id.
     */
    public void registerUserInfoChange(@NonNull String uid, @IntRange(from = 0) int source, UserInfoChangeCb cb) {
        String talkId = Talk.getTalkId(source, uid);
        synchronized (this.userInfoChangeCbs) {
            List<UserInfoChangeCb> cbs = (List) this.userInfoChangeCbs.get(talkId);
            if (cbs == null) {
                cbs = new ArrayList();
                if (cb != null) {
                    cbs.add(cb);
                }
                this.userInfoChangeCbs.put(talkId, cbs);
            } else if (!cbs.contains(cb) && cb != null) {
                ((List) cbs).add(cb);
            }
        }
    }

    /**
     * The whole entry is removed once its last listener goes, so the map holds no empty lists
     * after an unregister.
     */
    public void unRegisterUserInfoChange(@NonNull String uid, @IntRange(from = 0) int source, UserInfoChangeCb cb) {
        String talkId = Talk.getTalkId(source, uid);
        synchronized (this.userInfoChangeCbs) {
            List<UserInfoChangeCb> cbs = (List) this.userInfoChangeCbs.get(talkId);
            if (cbs != null) {
                if (cb != null) {
                    cbs.remove(cb);
                }
                if (cbs.isEmpty()) {
                    this.userInfoChangeCbs.remove(talkId);
                }
            }
        }
    }

    /**
     * Sorts the contacts with pinyinComparator and derives the starred subset from the sorted
     * list, so both lists share one order.
     */
    public void getContactsAsync(final GetContactsCb callback) {
        ContactsApi api = Client.getContactsApi();
        if (api != null) {
            api.getContacts(new Define.GetContactsCb() {
                public void getContactsCb(final Define.ErrorInfo info, final List<ContactInfo> contactInfos) {
                    ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                        public void run() {
                            GLog.d(ContactsManager.TAG, "GetContactsCb.errorCode=" + info.getErrorCode() + ",GetContactsCb.errorMessage=" + info.getErrorMessage() + ",GetContactsCb.contactList=" + (contactInfos != null ? Integer.valueOf(contactInfos.size()) : null));
                            List<Contact> contacts = null;
                            List<Contact> staredContacts = null;
                            // An empty reply is treated like a failure for building purposes: both
                            // lists stay null, but the SDK's error code, possibly 0, is still
                            // passed on.
                            if (info.getErrorCode() == 0 && contactInfos != null && !contactInfos.isEmpty()) {
                                contacts = Contact.buildContacts(contactInfos);
                                Collections.sort(contacts, pinyinComparator);
                                staredContacts = filterStarred(contacts);
                            }
                            if (callback != null) {
                                callback.done(info.getErrorCode(), info.getErrorMessage(), contacts, staredContacts);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Wraps the single (uid, source) pair in a one-element set and reuses the batched path, so the
     * answer comes after one slice. The merged list's first element, or null if it is empty,
     * becomes the result.
     */
    public void getUserInfoAsync(@NonNull final String uid, @IntRange(from = 0) final int source, final GetUserInfoCb callback) {
        HashSet<Pair> userSet = new HashSet<>(1);
        userSet.add(new Pair(uid, source));
        getInstance().getUserInfoBatchAsync(userSet, new UserInfoBatchCb() {
            public void onGetUserInfoBatch(final int errorCode, final String errorMsg, final List<UserInfo> userInfos) {
                // Posts once more to the callback executor, so the caller runs there after the
                // batch callback has finished.
                ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                    public void run() {
                        if (callback != null) {
                            UserInfo userInfo = null;
                            if (userInfos != null && userInfos.size() > 0) {
                                userInfo = userInfos.get(0);
                            }
                            callback.done(errorCode, errorMsg, userInfo);
                        }
                    }
                });
            }
        });
    }

    /**
     * Flattens the pairs with ListUtils.getStringList and sends them in slices of batchSize pairs,
     * each through getUserInfoBatch, all sharing one GetUserInfoBatchCb. An empty set gives zero
     * slices, so no request is sent and the callback is never called.
     */
    public void getUserInfoBatchAsync(HashSet<Pair> userSet, UserInfoBatchCb callback) {
        ContactsApi api = Client.getContactsApi();
        if (api != null) {
            String[] idsAndSources = ListUtils.getStringList(userSet);
            int count = userSet.size();
            int times;
            // Ceiling division. With 120 pairs and batchSize 50, 120 % 50 is 20, so times is 2 + 1
            // = 3. With 100 pairs it is exactly 2.
            if (count % batchSize == 0) {
                times = count / batchSize;
            } else {
                times = (count / batchSize) + 1;
            }
            // Created before any request is sent, so it already knows how many replies to wait for
            // when the first one arrives.
            GetUserInfoBatchCb finalCallback = new GetUserInfoBatchCb(times, callback);
            for (int i = 0; i < times; i++) {
                String[] ids;
                // Every slice but the last takes batchSize * 2 slots. The last takes what remains.
                // For 120 pairs (240 slots) the slices start at 0, 100 and 200, with lengths 100,
                // 100 and 40.
                if (i == times - 1) {
                    ids = new String[(idsAndSources.length - (batchSize * i * 2))];
                } else {
                    ids = new String[(batchSize * 2)];
                }
                System.arraycopy(idsAndSources, batchSize * i * 2, ids, 0, ids.length);
                api.getUserInfoBatch(ids, finalCallback);
            }
        }
    }

    /**
     * Sends the whole set in one local lookup without slicing. On failure the caller gets an
     * empty, non-null list with the SDK's error.
     */
    public void getLocalUserInfoBatchAsync(HashSet<Pair> userSet, final UserInfoBatchCb callback) {
        ContactsApi api = Client.getContactsApi();
        if (api != null) {
            api.getLocalUserInfoBatch(ListUtils.getStringList(userSet), new Define.GetUserInfoBatchCb() {
                public void done(final Define.ErrorInfo info, final List<ContactInfo> userInfos) {
                    ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                        public void run() {
                            if (callback != null) {
                                List<UserInfo> list = new ArrayList();
                                if (info.getErrorCode() == 0) {
                                    for (ContactInfo contact : userInfos) {
                                        UserInfo userInfo;
                                        if (contact.user_info.user_source >= 10000) {
                                            userInfo = new Group(contact.user_info.user_id, contact.user_info.user_source);
                                        } else {
                                            userInfo = new Contact(contact.user_info.user_id, contact.user_info.user_source);
                                        }
                                        userInfo.parseFromSDK(contact);
                                        list.add(userInfo);
                                    }
                                }
                                callback.onGetUserInfoBatch(info.getErrorCode(), info.getErrorMessage(), list);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Same slicing and merging as getUserInfoBatchAsync, including the 120-pair example of three
     * slices, but each slice goes to getLastUserInfoBatch.
     */
    public void getLatestUserInfoBatchAsync(HashSet<Pair> userSet, UserInfoBatchCb callback) {
        ContactsApi api = Client.getContactsApi();
        if (api != null) {
            String[] idsAndSources = ListUtils.getStringList(userSet);
            int count = userSet.size();
            int times;
            if (count % batchSize == 0) {
                times = count / batchSize;
            } else {
                times = (count / batchSize) + 1;
            }
            GetUserInfoBatchCb finalCallback = new GetUserInfoBatchCb(times, callback);
            for (int i = 0; i < times; i++) {
                String[] ids;
                if (i == times - 1) {
                    ids = new String[(idsAndSources.length - (batchSize * i * 2))];
                } else {
                    ids = new String[(batchSize * 2)];
                }
                System.arraycopy(idsAndSources, batchSize * i * 2, ids, 0, ids.length);
                api.getLastUserInfoBatch(ids, finalCallback);
            }
        }
    }

    /**
     * Errors are logged and then forwarded unchanged.
     */
    public void delContactAsync(@NonNull String uid, @IntRange(from = 0) int source, final ClientManager.CallBack callback) {
        ContactsApi api = Client.getContactsApi();
        if (api != null) {
            api.delContact(uid, source, new Define.DelContactCb() {
                public void delContactCallback(final Define.ErrorInfo info) {
                    ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                        public void run() {
                            GLog.d(ContactsManager.TAG, "DelContactCb.errorCode=" + info.getErrorCode() + ",DelContactCb.errorMessage=" + info.getErrorMessage());
                            if (callback != null) {
                                callback.done(info.getErrorCode(), info.getErrorMessage());
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Sends the request as a session call to /user/request_friend with the target, greeting text
     * and extra as string parameters. The reply body is ignored and only the error is reported.
     */
    public void requestFriend(@NonNull String targetId, @IntRange(from = 0) int targetSource, String greetingMsg, String extra, final ClientManager.CallBack callback) {
        UniversalToolsApi api = Client.getUniversalToolsApi();
        if (api != null) {
            HashMap<String, String> param = new HashMap<>();
            param.put("target_id", targetId);
            param.put("target_source", String.valueOf(targetSource));
            param.put("text", greetingMsg);
            param.put("extra", extra);
            api.requestSessionWithParams("/user/request_friend", param, new Define.RequestSessionCb() {
                public void done(final Define.ErrorInfo info, String result) {
                    ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                        public void run() {
                            if (callback != null) {
                                callback.done(info.getErrorCode(), info.getErrorMessage());
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Posts to /user/accept_friend and, on success, parses the reply into an AcceptFriendMessage
     * for the caller.
     */
    public void acceptFriend(@NonNull String targetId, @IntRange(from = 0) int targetSource, @NonNull String msgId, final AcceptFriendCb callback) {
        UniversalToolsApi api = Client.getUniversalToolsApi();
        if (api != null) {
            HashMap<String, String> param = new HashMap<>();
            param.put("target_id", targetId);
            param.put("target_source", String.valueOf(targetSource));
            param.put("msg_id", msgId);
            api.requestSessionWithParams("/user/accept_friend", param, new Define.RequestSessionCb() {
                public void done(final Define.ErrorInfo info, final String result) {
                    ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                        public void run() {
                            AcceptFriendMessage acceptFriendMessage = null;
                            int errorCode = info.getErrorCode();
                            String errorMsg = info.getErrorMessage();
                            // Parsing is tried only on success. Otherwise the message stays null
                            // and the SDK's error is reported.
                            if (errorCode == 0) {
                                Gmacs.ContentWrapper wrapper = Gmacs.ContentWrapper.parse(result);
                                // If the reply cannot be wrapped, the result is success with a
                                // null message. If it is wrapped but its data fails to parse, the
                                // code becomes ERROR_JSON_PARSE.
                                if (wrapper != null) {
                                    acceptFriendMessage = AcceptFriendMessage.parseFromJson(wrapper.getData());
                                    if (acceptFriendMessage == null) {
                                        errorCode = Gmacs.Error.ERROR_JSON_PARSE.getErrorCode();
                                        errorMsg = Gmacs.Error.ERROR_JSON_PARSE.getErrorMessage();
                                    }
                                }
                            }
                            if (callback != null) {
                                callback.onAcceptFriend(errorCode, errorMsg, acceptFriendMessage);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Starring changes the flag that filterStarred reads on the next contact fetch.
     */
    public void starAsync(@NonNull String uid, @IntRange(from = 0) int source, final ClientManager.CallBack callback) {
        ContactsApi api = Client.getContactsApi();
        if (api != null) {
            api.star(uid, source, new Define.StarCb() {
                public void starCb(final Define.ErrorInfo info) {
                    ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                        public void run() {
                            GLog.d(ContactsManager.TAG, "star.ActionCb.errorCode=" + info.getErrorCode() + ",star.ActionCb.errorMessage=" + info.getErrorMessage());
                            if (callback != null) {
                                callback.done(info.getErrorCode(), info.getErrorMessage());
                            }
                        }
                    });
                }
            });
        }
    }

    public void unStarAsync(@NonNull String uid, @IntRange(from = 0) int source, final ClientManager.CallBack callback) {
        ContactsApi api = Client.getContactsApi();
        if (api != null) {
            api.unStar(uid, source, new Define.UnStarCb() {
                public void unStarCb(final Define.ErrorInfo info) {
                    ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                        public void run() {
                            GLog.d(ContactsManager.TAG, "UnStarCb.errorCode=" + info.getErrorCode() + ",UnStarCb.errorMessage=" + info.getErrorMessage());
                            if (callback != null) {
                                callback.done(info.getErrorCode(), info.getErrorMessage());
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * A null Remark is sent as an empty remark string, while remarkName is passed through as
     * given.
     */
    public void remarkAsync(@NonNull String uid, @IntRange(from = 0) int source, String remarkName, Remark remark, final ClientManager.CallBack callback) {
        ContactsApi api = Client.getContactsApi();
        if (api != null) {
            String remarkString = "";
            if (remark != null) {
                remarkString = remark.getRemark();
            }
            api.remark(uid, source, remarkName, remarkString, new Define.RemarkCb() {
                public void remarkCb(final Define.ErrorInfo info) {
                    ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                        public void run() {
                            GLog.d(ContactsManager.TAG, "RemarkCb.errorCode=" + info.getErrorCode() + ",RemarkCb.errorMessage=" + info.getErrorMessage());
                            if (callback != null) {
                                callback.done(info.getErrorCode(), info.getErrorMessage());
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Echoes targetId and targetSource back in the callback, so one callback can serve reports for
     * several targets.
     */
    public void reportUserAsync(@NonNull final String targetId, @IntRange(from = 0) final int targetSource, String reportParam, final ReportUserCb callback) {
        ContactsApi api = Client.getContactsApi();
        if (api != null) {
            api.reportUser(targetId, targetSource, reportParam, new Define.ReportUserCb() {
                public void reportUserCb(final Define.ErrorInfo errorInfo, final boolean iReport, final String reportUrl) {
                    ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                        public void run() {
                            GLog.d(ContactsManager.TAG, "ReportUserCb.errorCode=" + errorInfo.getErrorCode() + ",ReportUserCb.errorMessage=" + errorInfo.getErrorMessage());
                            if (callback != null) {
                                callback.done(errorInfo.getErrorCode(), errorInfo.getErrorMessage(), iReport, reportUrl, targetId, targetSource);
                            }
                        }
                    });
                }
            });
        }
    }

    public void addBlackListAsync(@NonNull String uid, @IntRange(from = 0) int source, final ClientManager.CallBack callback) {
        ContactsApi api = Client.getContactsApi();
        if (api != null) {
            api.addBlackList(uid, source, new Define.AddBlackListCb() {
                public void addBlackListCb(final Define.ErrorInfo info) {
                    ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                        public void run() {
                            if (callback != null) {
                                callback.done(info.getErrorCode(), info.getErrorMessage());
                            }
                        }
                    });
                }
            });
        }
    }

    public void deleteBlackListAsync(@NonNull String uid, @IntRange(from = 0) int source, final ClientManager.CallBack callback) {
        ContactsApi api = Client.getContactsApi();
        if (api != null) {
            api.deleteBlackList(uid, source, new Define.DeleteBlackListCb() {
                public void deleteBlackListCb(final Define.ErrorInfo info) {
                    ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                        public void run() {
                            if (callback != null) {
                                callback.done(info.getErrorCode(), info.getErrorMessage());
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * The blacked value is passed through as the SDK gives it, even when the call failed.
     */
    public void isBlackedAsync(@NonNull String uid, @IntRange(from = 0) int source, final IsBlackedCb callback) {
        ContactsApi api = Client.getContactsApi();
        if (api != null) {
            api.isBlacked(uid, source, new Define.IsBlackedCb() {
                public void isBlackedCb(final Define.ErrorInfo info, final int blacked) {
                    ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                        public void run() {
                            if (callback != null) {
                                callback.done(info.getErrorCode(), info.getErrorMessage(), blacked);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Logs the result, then builds the list from whatever the SDK returned, even on error.
     */
    public void getPublicAccountListAsync(@IntRange(from = 0) int userSource, final GetPublicAccountListCb callback) {
        ContactsApi api = Client.getContactsApi();
        if (api != null) {
            api.getPublicAccountList(userSource, new Define.GetPublicAccountListCb() {
                public void getPublicAccountListCb(final Define.ErrorInfo info, final List<com.dortefen.wchat.api.bean.UserInfo> userInfos) {
                    ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                        public void run() {
                            GLog.d(ContactsManager.TAG, "GetPublicAccountCb.errorCode=" + info.getErrorCode() + ",GetPublicAccountCb.errorMessage=" + info.getErrorMessage());
                            List<PublicContactInfo> list = PublicContactInfo.buildPublicContacts(userInfos);
                            if (callback != null) {
                                callback.done(info.getErrorCode(), info.getErrorMessage(), list);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Echoes the account id and source with the menu string, so the caller can match replies to
     * requests.
     */
    public void getPAFunctionConfAsync(@NonNull final String pAid, @IntRange(from = 0) final int paSource, final GetPAFunctionConfCb callback) {
        ContactsApi api = Client.getContactsApi();
        if (api != null) {
            api.getPAFunctionConf(pAid, paSource, new Define.GetPAFunctionConfCb() {
                public void getPAFunctionConfCb(final Define.ErrorInfo info, final String menuStr) {
                    ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                        public void run() {
                            GLog.d(ContactsManager.TAG, "GetPAFunctionConfCb.errorCode=" + info.getErrorCode() + ",GetPAFunctionConfCb.errorMessage=" + info.getErrorMessage());
                            if (callback != null) {
                                callback.done(info.getErrorCode(), info.getErrorMessage(), menuStr, pAid, paSource);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * A null extension is sent as an empty string, since the parameter map carries only strings.
     */
    public void setContactExtension(String targetId, int targetSource, String contactExtension, final ClientManager.CallBack callback) {
        UniversalToolsApi api = Client.getUniversalToolsApi();
        if (api != null) {
            HashMap<String, String> param = new HashMap<>();
            param.put("target_id", targetId);
            param.put("target_source", String.valueOf(targetSource));
            param.put("contact_extension", contactExtension == null ? "" : contactExtension);
            api.requestSessionWithParams("/user/set_contact_extension", param, new Define.RequestSessionCb() {
                public void done(final Define.ErrorInfo info, String result) {
                    ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                        public void run() {
                            if (callback != null) {
                                callback.done(info.getErrorCode(), info.getErrorMessage());
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Keeps the input order, so a sorted input gives a sorted starred list. An empty input gives
     * an empty list, never null.
     */
    final List<Contact> filterStarred(List<Contact> contacts) {
        List<Contact> staredList = new ArrayList();
        for (Contact contact : contacts) {
            if (contact.isStar()) {
                staredList.add(contact);
            }
        }
        return staredList;
    }
}
