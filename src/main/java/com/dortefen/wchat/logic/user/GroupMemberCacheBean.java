/*
 * Holds one group member and the subscribers watching it, registering with ContactsManager for
 * that member's id and source while at least one subscriber exists. Group changes update the
 * member from the group's member list, and contact changes update it from the contact, notifying
 * subscribers.
 */
package com.dortefen.wchat.logic.user;

import com.common.gmacs.core.ContactsManager;
import com.common.gmacs.parse.contact.Contact;
import com.common.gmacs.parse.contact.Group;
import com.common.gmacs.parse.contact.GroupMember;
import com.common.gmacs.parse.contact.UserInfo;

import java.util.ArrayList;
import java.util.List;

class GroupMemberCacheBean implements ContactsManager.UserInfoChangeCb {

    GroupMember groupMember;

    private final List<IGroupMemberSubscriber> subscribers = new ArrayList<>();

    GroupMemberCacheBean(GroupMember groupMember) {
        this.groupMember = groupMember;
    }

    void addSubscriber(IGroupMemberSubscriber subscriber) {
        synchronized (subscribers) {
            subscribers.add(subscriber);
            // 增加第一个监听的时候开启信息变更订阅
            if (subscribers.size() == 1) {
                ContactsManager.getInstance().registerUserInfoChange(groupMember.getId(), groupMember.getSource(), this);
            }
        }
    }

    boolean removeSubscriber(IGroupMemberSubscriber subscriber) {
        synchronized (subscribers) {
            subscribers.remove(subscriber);
            // 删除最后一个订阅的时候取消信息变更订阅
            if (subscribers.isEmpty()) {
                ContactsManager.getInstance().unRegisterUserInfoChange(groupMember.getId(), groupMember.getSource(), this);
                // True tells the owning GroupCacheBean to drop this entry.
                return true;
            }
        }
        return false;
    }

    @Override
    public void onUserInfoChanged(UserInfo userInfo) {
        if (groupMember != null) {
            if (userInfo instanceof Group) {
                Group group = (Group) userInfo;
                List<GroupMember> members = group.getMembers();
                if (members != null) {
                    boolean groupMemberMiss = true;
                    for (int i = 0; i < members.size(); i++) {
                        GroupMember member = members.get(i);
                        // On a match the cached object replaces the list entry, so the group's
                        // list and this cache share one GroupMember instance afterwards.
                        if (groupMember.isSameGroupMember(member)) {
                            // Subscribers are notified only when checkAndUpdate reports a change.
                            if (groupMember.checkAndUpdate(member)) {
                                notifyGroupMemberChanged();
                            }
                            members.set(i, groupMember);
                            groupMemberMiss = false;
                            break;
                        }
                    }
                    // A member absent from the group's list has its group nickname and spelling
                    // cleared and authority set to 4, and subscribers are notified.
                    if (groupMemberMiss) {
                        groupMember.setGroupNickName("");
                        groupMember.setGroupNickNameSpell("");
                        groupMember.setAuthority(4);
                        notifyGroupMemberChanged();
                    }
                }
            } else if (userInfo instanceof Contact) {
                Contact contact = (Contact) userInfo;
                // Contact updates notify unconditionally, unlike the group path.
                groupMember.updateFromContact(contact);
                notifyGroupMemberChanged();
            }
        }
    }

    private void notifyGroupMemberChanged() {
        // Notification holds the subscribers lock, so add and remove wait until every callback
        // returns.
        synchronized (subscribers) {
            for (IGroupMemberSubscriber subscriber : subscribers) {
                subscriber.onGroupMemberInfoChanged(groupMember);
            }
        }
    }
}
