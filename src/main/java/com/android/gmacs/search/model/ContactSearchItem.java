/*
 * Wraps one Contact as a non-group search result, with title and content given by the caller and
 * the avatar read from the contact, which therefore must be non-null. It never asks for group
 * members, returning null, and ignores member updates.
 */
package com.android.gmacs.search.model;

import com.common.gmacs.parse.Pair;
import com.common.gmacs.parse.contact.Contact;
import com.common.gmacs.parse.contact.GroupMember;

import java.util.HashSet;

public class ContactSearchItem extends SearchItem {
    private Contact contact;

    public ContactSearchItem(Contact contact, String displayTitle, String content) {
        this.contact = contact;
        avatar = contact.avatar;
        this.title = displayTitle;
        this.content = content;
    }

    public Contact getContact() {
        return contact;
    }

    @Override
    public boolean isGroup() {
        return false;
    }

    @Override
    public HashSet<Pair> collectGroupMemberToFetch() {
        return null;
    }

    @Override
    public void onGroupMemberInfoChanged(GroupMember groupMember) {

    }


}
