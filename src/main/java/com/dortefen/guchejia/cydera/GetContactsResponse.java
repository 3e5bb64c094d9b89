package com.dortefen.guchejia.cydera;

import com.dortefen.guchejia.cydera.bean.ContactsBean;

/**
 * The answer of the truck detail's phone request: the contact in action.
 */
public class GetContactsResponse {

    private ContactsBean action;

    public ContactsBean getAction() {
        return action;
    }

    public void setAction(ContactsBean action) {
        this.action = action;
    }
}
