package com.android.gmacs.model;

import com.common.gmacs.parse.contact.Contact;

import java.util.List;

/**
 * 联系人列表model
 */
public class ContactLists {

    private List<Contact> contacts;
    private List<Contact> otherContacts;

    /**
     * Both lists are kept as the caller passed them, including null, without copying.
     */
    public ContactLists(List<Contact> contacts, List<Contact> otherContacts) {
        this.contacts = contacts;
        this.otherContacts = otherContacts;
    }

    public List<Contact> getContacts() {
        return contacts;
    }
}
