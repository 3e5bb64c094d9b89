package com.android.gmacs.model;

/**
 * Has no equals or hashCode, so two keys compare by identity.
 */
public class GroupKey {

    public String groupId;

    public int groupSource;

    public GroupKey(String groupId, int groupSource) {
        this.groupId = groupId;
        this.groupSource = groupSource;
    }
}
