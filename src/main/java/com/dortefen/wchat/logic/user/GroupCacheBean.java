/*
 * Caches one group's info together with per-member caches keyed by talk id, each holding a
 * GroupMember and its subscribers. Group updates fan out to every member cache before reaching the
 * base class. Member subscriptions create a member cache on first use, seeded from the group's
 * member list when possible, and a member cache is dropped once its last subscriber leaves. The
 * bean registers for the group's change notifications when it gains its first subscriber of either
 * kind, and unregisters when both kinds are gone.
 */
package com.dortefen.wchat.logic.user;

import android.text.TextUtils;

import com.common.gmacs.core.ContactsManager;
import com.common.gmacs.parse.Pair;
import com.common.gmacs.parse.contact.Group;
import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.contact.UserInfo;
import com.common.gmacs.parse.talk.Talk;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class GroupCacheBean extends UserInfoCacheBean {

    private final ConcurrentHashMap<String, GroupMemberCacheBean> cache = new ConcurrentHashMap<>();

    GroupCacheBean(String id, int source) {
        super(id, source);
    }

    @Override
    public void onUserInfoChanged(UserInfo userInfo) {
        // Member caches are only notified for Group payloads; the base call still stores any
        // payload and notifies group-level subscribers.
        if (userInfo instanceof Group) {
            for (Map.Entry<String, GroupMemberCacheBean> entry : cache.entrySet()) {
                entry.getValue().onUserInfoChanged(userInfo);
            }
        }
        super.onUserInfoChanged(userInfo);
    }

    @Override
    public void updateUserInfo(UserInfo userInfo) {
        if (userInfo instanceof Group) {
            Group group = (Group) userInfo;
            // 成员列表为空但currentCount不为0，说明数据不完整，触发全量拉取
            if (group.currentCount != 0 && group.members.size() == 0) {
                // No callback is passed, so this path neither stores the incomplete group nor
                // notifies anyone.
                HashSet<Pair> pairs = new HashSet<>();
                pairs.add(new Pair(userInfo.getId(), userInfo.getSource()));
                ContactsManager.getInstance().getLatestUserInfoBatchAsync(pairs, null);
            } else {
                onUserInfoChanged(userInfo);
            }
        }
    }

    GroupMember getCachedGroupMember(String id, int source) {
        // Members are keyed by Talk.getTalkId(source, id), the same key used when subscribing and
        // removing.
        GroupMemberCacheBean groupMemberCacheBean = cache.get(Talk.getTalkId(source, id));
        if (groupMemberCacheBean != null) {
            return groupMemberCacheBean.groupMember;
        }
        return null;
    }

    Group getGroup() {
        return (Group) userInfo;
    }

    boolean addGroupMemberSubscriber(String memberId, int source, IGroupMemberSubscriber subscriber) {
        boolean localMembersUpdateBefore = false;
        if (subscriber != null) {
            // Registration uses the group's own id and source, and happens only while no
            // subscriber of either kind exists yet.
            if (isEmpty()) {
                ContactsManager.getInstance().registerUserInfoChange(id, this.source, this);
            }
            String talkId = Talk.getTalkId(source, memberId);
            GroupMemberCacheBean groupMemberCacheBean = cache.get(talkId);
            // Returns true only when an existing member cache already holds a non-empty name; a
            // newly created entry returns false.
            if (groupMemberCacheBean == null) {
                groupMemberCacheBean = new GroupMemberCacheBean(createDeflateGroupMember(memberId, source));
                cache.put(talkId, groupMemberCacheBean);
            } else if (groupMemberCacheBean.groupMember != null && !TextUtils.isEmpty(groupMemberCacheBean.groupMember.name)) {
                localMembersUpdateBefore = true;
            }
            groupMemberCacheBean.addSubscriber(subscriber);
        }
        return localMembersUpdateBefore;
    }

    @Override
    boolean isEmpty() {
        return super.isEmpty() && cache.isEmpty();
    }

    void removeGroupMemberSubscriber(HashSet<Pair> memberPairSet, IGroupMemberSubscriber subscriber) {
        if (subscriber == null) {
            return;
        }
        if (memberPairSet != null) {
            for (Pair pair : memberPairSet) {
                removeGroupMemberSubscriber(pair.userId, pair.userSource, subscriber);
            }
        }
        // Unregistration is checked after all removals, so it happens once the last member cache
        // and all group-level subscribers are gone.
        if (isEmpty()) {
            ContactsManager.getInstance().unRegisterUserInfoChange(id, source, this);
        }
    }

    private void removeGroupMemberSubscriber(String memberId, int source, IGroupMemberSubscriber subscriber) {
        if (subscriber != null) {
            String talkId = Talk.getTalkId(source, memberId);
            GroupMemberCacheBean groupMemberCacheBean = cache.get(talkId);
            // removeSubscriber returns true once the member cache has no subscribers left, which
            // is when the entry is dropped.
            if (groupMemberCacheBean != null && groupMemberCacheBean.removeSubscriber(subscriber)) {
                cache.remove(talkId);
            }
        }
    }

    /**
     * 尝试从群信息中获取对应的群成员信息，如果失败创建群成员信息
     *
     * @param userId     成员ID
     * @param userSource 成员类型
     * @return 群成员信息
     */
    private GroupMember createDeflateGroupMember(String userId, int userSource) {
        // Reuses the cached group's GroupMember object that matches both id and source; otherwise
        // builds a new GroupMember from id, source and the constant 4.
        if (userInfo instanceof Group) {
            List<GroupMember> members = ((Group) userInfo).getMembers();
            if (members != null && !members.isEmpty()) {
                for (GroupMember member : members) {
                    if (TextUtils.equals(userId, member.getId()) && userSource == member.getSource()) {
                        return member;
                    }
                }
            }
        }
        return new GroupMember(userId, userSource, 4);
    }
}
