package com.android.gmacs.model;

import com.common.gmacs.parse.pubcontact.PublicContactInfo;

import java.util.List;

public class PublicContactList {

    private List<PublicContactInfo> publicContacts;

    /**
     * Wraps the given list without copying; null is stored as is.
     */
    public PublicContactList(List<PublicContactInfo> publicContacts) {
        this.publicContacts = publicContacts;
    }

    public List<PublicContactInfo> getPublicContacts() {
        return publicContacts;
    }
}
