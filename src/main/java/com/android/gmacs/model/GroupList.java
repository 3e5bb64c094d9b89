package com.android.gmacs.model;

import com.common.gmacs.parse.contact.Group;

import java.util.List;

public class GroupList {

    private List<Group> groups;

    /**
     * Stores the given list reference unchanged; null is accepted.
     */
    public GroupList(List<Group> groups) {
        this.groups = groups;
    }

    public List<Group> getGroups() {
        return groups;
    }
}
