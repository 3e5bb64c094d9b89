package com.dortefen.guchejia.cydera.bean;

/**
 * The seller's contact of a truck listing, as the phone request answers it.
 */
public class ContactsBean {

    private String phonenum;

    public String getPhonenum() {
        return phonenum;
    }

    public void setPhonenum(String phonenum) {
        this.phonenum = phonenum;
    }
}
