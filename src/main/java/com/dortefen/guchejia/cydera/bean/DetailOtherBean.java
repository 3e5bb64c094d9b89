/*
 * Holds extra parts of a detail result, a DetailShareBean under share and an add_history string;
 * DetailResultBean keeps one of these as other.
 */
package com.dortefen.guchejia.cydera.bean;

public class DetailOtherBean {

    private DetailShareBean share;
    private String add_history;

    public DetailShareBean getShare() {
        return share;
    }

    public void setShare(DetailShareBean share) {
        this.share = share;
    }

    public String getAdd_history() {
        return add_history;
    }

    public void setAdd_history(String add_history) {
        this.add_history = add_history;
    }
}
