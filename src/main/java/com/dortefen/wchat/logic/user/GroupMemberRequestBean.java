/*
 * Carries one group member request: the group, the member id and source pairs to fetch, and the
 * subscriber for changes.
 */
package com.dortefen.wchat.logic.user;

import com.common.gmacs.parse.Pair;
import com.common.gmacs.parse.contact.Group;

import java.util.HashSet;

public class GroupMemberRequestBean {
    String groupId;
    int groupSource;
    Group group;
    IGroupMemberSubscriber subscriber;
    HashSet<Pair> membersToFetch;

    /**
     * Leaves group null; only id and source identify the group.
     */
    public GroupMemberRequestBean(String groupId, int groupSource, HashSet<Pair> membersToFetch, IGroupMemberSubscriber subscriber) {
        this.groupId = groupId;
        this.groupSource = groupSource;
        this.subscriber = subscriber;
        this.membersToFetch = membersToFetch;
    }

    /**
     * With a null group, groupId stays null and groupSource stays 0.
     */
    public GroupMemberRequestBean(Group group, HashSet<Pair> membersToFetch, IGroupMemberSubscriber subscriber) {
        this.group = group;
        if (group != null) {
            this.groupId = group.getId();
            this.groupSource = group.getSource();
        }
        this.subscriber = subscriber;
        this.membersToFetch = membersToFetch;
    }
}
