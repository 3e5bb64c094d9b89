/*
 * Keeps one shared cache bean per user or group, created on first subscription and removed by
 * dropIfEmpty once isEmpty reports it unused. Group ids with source 10000 and above get a
 * GroupCacheBean, which also holds member subscriptions. getGroup and getGroupMember only read
 * what is cached and never create entries. start subscribes a batch of group members under the
 * instance lock, then, outside the lock, loads the missing ones from ContactsManager's local store
 * before asking for the latest copies. fillUpGroupMember does the same two-step load for a plain
 * member list without touching the cache.
 */
package com.dortefen.wchat.logic.user;

import com.common.gmacs.core.ContactsManager;
import com.common.gmacs.parse.Pair;
import com.common.gmacs.parse.contact.Contact;
import com.common.gmacs.parse.contact.Group;
import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.contact.UserInfo;
import com.common.gmacs.parse.talk.Talk;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cache of user, group and group-member info with subscribers, keyed by Talk.getTalkId(source,
 * id). Entries stay while they have subscribers; groups (source 10000 and up) also hold members.
 */
public class UserInfoCacheLogic {

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile UserInfoCacheLogic instance;

    /**
     * Keyed by Talk.getTalkId(source, id). Every lookup here must build the key the same way, or
     * it misses the entry.
     */
    private final ConcurrentHashMap<String, UserInfoCacheBean> cache = new ConcurrentHashMap<>();

    /**
     * For a non-empty list, the local method is called with the local result and the network
     * method later with the server result.
     */
    public interface FillUpGroupMemberCallback {
        void onFillUpGroupMemberFromLocal();

        void onFillUpGroupMemberFromNetwork();
    }

    public static UserInfoCacheLogic getInstance() {
        if (instance == null) {
            synchronized (UserInfoCacheLogic.class) {
                if (instance == null) {
                    instance = new UserInfoCacheLogic();
                }
            }
        }
        return instance;
    }

    /**
     * Gets or creates the bean. If two threads race, putIfAbsent keeps the first bean, so both
     * callers share one object.
     */
    private UserInfoCacheBean bean(String id, int source) {
        String key = Talk.getTalkId(source, id);
        UserInfoCacheBean bean = cache.get(key);
        if (bean == null) {
            // For example, source 10000 gives a GroupCacheBean and source 9999 gives a plain
            // UserInfoCacheBean.
            bean = source >= 10000 ? new GroupCacheBean(id, source) : new UserInfoCacheBean(id, source);
            UserInfoCacheBean old = cache.putIfAbsent(key, bean);
            if (old != null) {
                bean = old;
            }
        }
        return bean;
    }

    /**
     * Shares the instance lock with addUserInfoSubscriber and the subscribe loop in start, so a
     * bean cannot be removed between their lookup and their subscribe.
     */
    private synchronized void dropIfEmpty(UserInfoCacheBean bean) {
        if (bean.isEmpty()) {
            cache.remove(Talk.getTalkId(bean.source, bean.id));
        }
    }

    public synchronized void addUserInfoSubscriber(String id, int source, IUserInfoSubscriber subscriber) {
        bean(id, source).addSubscriber(subscriber);
    }

    /**
     * Only looks up and never creates, so removing a subscriber for an unknown id does nothing.
     */
    public void removeUserInfoSubscriber(String id, int source, IUserInfoSubscriber subscriber) {
        UserInfoCacheBean bean = cache.get(Talk.getTalkId(source, id));
        if (bean != null) {
            bean.removeSubscriber(subscriber);
            dropIfEmpty(bean);
        }
    }

    /**
     * 已缓存的群信息，没有时为null
     */
    public Group getGroup(String groupId, int groupSource) {
        UserInfoCacheBean bean = cache.get(Talk.getTalkId(groupSource, groupId));
        return bean instanceof GroupCacheBean ? ((GroupCacheBean) bean).getGroup() : null;
    }

    /**
     * 已缓存的群成员信息，没有时为null
     */
    public GroupMember getGroupMember(String groupId, int groupSource, String memberId, int memberSource) {
        UserInfoCacheBean bean = cache.get(Talk.getTalkId(groupSource, groupId));
        if (!(bean instanceof GroupCacheBean)) {
            return null;
        }
        GroupMember member = ((GroupCacheBean) bean).getCachedGroupMember(memberId, memberSource);
        // Falls back to the group's full member list, matching both id and source. For example,
        // member (u1, 2) is found there when the group is cached but that member was never cached
        // on its own.
        if (member == null) {
            Group group = ((GroupCacheBean) bean).getGroup();
            if (group != null) {
                for (GroupMember m : group.getMembers()) {
                    if (m.getId().equals(memberId) && m.getSource() == memberSource) {
                        return m;
                    }
                }
            }
        }
        return member;
    }

    public void removeGroupMemberSubscriber(String groupId, int groupSource, HashSet<Pair> members, IGroupMemberSubscriber subscriber) {
        UserInfoCacheBean bean = cache.get(Talk.getTalkId(groupSource, groupId));
        if (bean instanceof GroupCacheBean) {
            ((GroupCacheBean) bean).removeGroupMemberSubscriber(members, subscriber);
            dropIfEmpty(bean);
        }
    }

    /**
     * Subscribes every request's members, fills the members not cached yet from local storage
     * (then tells the request), and asks the server for their latest info, whose changes reach
     * the member subscribers.
     */
    void start(final GroupMemberBatchRequest request) {
        // Filled under the lock and read afterwards only by the callback. A member pair listed
        // under two groups keeps only the last group.
        final Map<Pair, GroupCacheBean> toFetch = new HashMap<>();
        synchronized (this) {
            for (int i = 0; i < request.size(); i++) {
                GroupMemberRequestBean bean = request.getGroupMemberRequest(i);
                if (bean == null || bean.membersToFetch == null || bean.groupId == null) {
                    continue;
                }
                UserInfoCacheBean cached = bean(bean.groupId, bean.groupSource);
                // A groupSource below 10000 yields a plain bean, so that entry is skipped.
                if (!(cached instanceof GroupCacheBean)) {
                    continue;
                }
                GroupCacheBean group = (GroupCacheBean) cached;
                // The request's Group only seeds an empty bean; a group that is already cached is
                // not overwritten.
                if (bean.group != null && group.getGroup() == null) {
                    group.updateUserInfo(bean.group);
                }
                for (Pair pair : bean.membersToFetch) {
                    // Members for which addGroupMemberSubscriber returns false go to the local
                    // lookup.
                    if (!group.addGroupMemberSubscriber(pair.userId, pair.userSource, bean.subscriber)) {
                        toFetch.put(pair, group);
                    }
                }
            }
        }
        // With nothing to load, the request is told at once unless cancelled, and no network call
        // is made.
        if (toFetch.isEmpty()) {
            if (!request.isCancel()) {
                request.onFillUpGroupMemberFromLocal();
            }
            return;
        }
        final HashSet<Pair> pairs = new HashSet<>(toFetch.keySet());
        ContactsManager.getInstance().getLocalUserInfoBatchAsync(pairs, new ContactsManager.UserInfoBatchCb() {
            @Override
            public void onGetUserInfoBatch(int errorCode, String errorMsg, List<UserInfo> list) {
                // A null list still falls through to the callback below.
                if (list != null) {
                    for (UserInfo info : list) {
                        GroupCacheBean group = toFetch.get(new Pair(info.getId(), info.getSource()));
                        GroupMember member = group == null ? null : group.getCachedGroupMember(info.getId(), info.getSource());
                        // updateFromContact takes a Contact, so other kinds of UserInfo are
                        // ignored.
                        if (member != null && info instanceof Contact) {
                            member.updateFromContact((Contact) info);
                        }
                    }
                }
                // A cancelled request gets neither the local callback nor the network refresh.
                if (!request.isCancel()) {
                    request.onFillUpGroupMemberFromLocal();
                    ContactsManager.getInstance().getLatestUserInfoBatchAsync(pairs, null);
                }
            }
        });
    }

    /**
     * Fills name, avatar and remark of the members from their contact info: first what is
     * stored locally, then the server's latest.
     */
    public void fillUpGroupMember(final List<GroupMember> members, final FillUpGroupMemberCallback callback) {
        // A null or empty list reports only the local step; onFillUpGroupMemberFromNetwork is not
        // called.
        if (members == null || members.isEmpty()) {
            if (callback != null) {
                callback.onFillUpGroupMemberFromLocal();
            }
            return;
        }
        final HashSet<Pair> pairs = new HashSet<>();
        for (GroupMember member : members) {
            pairs.add(new Pair(member.getId(), member.getSource()));
        }
        ContactsManager.getInstance().getLocalUserInfoBatchAsync(pairs, new ContactsManager.UserInfoBatchCb() {
            @Override
            public void onGetUserInfoBatch(int errorCode, String errorMsg, List<UserInfo> list) {
                // Local results are applied before the callback runs, so the callback sees updated
                // members. The network request starts only after that.
                apply(members, list);
                if (callback != null) {
                    callback.onFillUpGroupMemberFromLocal();
                }
                ContactsManager.getInstance().getLatestUserInfoBatchAsync(pairs, new ContactsManager.UserInfoBatchCb() {
                    @Override
                    public void onGetUserInfoBatch(int errorCode, String errorMsg, List<UserInfo> list) {
                        apply(members, list);
                        if (callback != null) {
                            callback.onFillUpGroupMemberFromNetwork();
                        }
                    }
                });
            }
        });
    }

    /**
     * Updates every member whose id and source match the info, so duplicate entries in the list
     * are all updated. A null list changes nothing.
     */
    private static void apply(List<GroupMember> members, List<UserInfo> infos) {
        if (infos == null) {
            return;
        }
        for (UserInfo info : infos) {
            if (!(info instanceof Contact)) {
                continue;
            }
            for (GroupMember member : members) {
                if (member.getId().equals(info.getId()) && member.getSource() == info.getSource()) {
                    member.updateFromContact((Contact) info);
                }
            }
        }
    }
}
