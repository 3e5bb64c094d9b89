/*
 * Represents a person contact built from the SDK's ContactInfo, adding gender, a star flag and a
 * phone number to what UserInfo parses. buildContacts filters a mixed list down to the entries
 * whose source is below 10000 and parses each one.
 */
package com.common.gmacs.parse.contact;

import com.dortefen.wchat.api.bean.ContactInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人
 */
public class Contact extends UserInfo {
    protected int gender;
    protected boolean isStar;
    public String phone;

    public Contact(String id, int source) {
        super(id, source);
    }

    public int getGender() {
        return gender;
    }

    public boolean isStar() {
        return isStar;
    }

    @Override
    public void parseFromSDK(ContactInfo contactInfo) {
        // The parent's fields are filled first; this method then adds its own.
        super.parseFromSDK(contactInfo);
        if (contactInfo == null) {
            return;
        }
        if (contactInfo.user_info != null) {
            gender = contactInfo.user_info.gender;
            phone = contactInfo.user_info.phone;
        }
        // Only the exact value 1 counts as starred; any other number reads as not starred.
        isStar = contactInfo.is_star == 1;
    }

    /**
     * 群组（source不小于10000）不在结果里
     */
    public static List<Contact> buildContacts(List<ContactInfo> contactInfos) {
        // Null input returns an empty list, never null, unlike Group.buildGroups.
        List<Contact> contacts = new ArrayList<>();
        if (contactInfos == null) {
            return contacts;
        }
        for (ContactInfo info : contactInfos) {
            // Entries without user_info are skipped because the id and source come from it. An
            // entry with source 10000 or above is left to Group.buildGroups.
            if (info == null || info.user_info == null || info.user_info.user_source >= 10000) {
                continue;
            }
            Contact contact = new Contact(info.user_info.user_id, info.user_info.user_source);
            contact.parseFromSDK(info);
            contacts.add(contact);
        }
        return contacts;
    }
}
