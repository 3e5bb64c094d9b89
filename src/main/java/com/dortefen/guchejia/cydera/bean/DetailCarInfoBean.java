/*
 * Holds a titled group of car details as two lists of DetailCarBasicInfoBean, one for base items
 * and one for extended items, each with a plain getter and setter.
 */
package com.dortefen.guchejia.cydera.bean;

import java.util.List;

public class DetailCarInfoBean {

    private String title;
    private List<DetailCarBasicInfoBean> items_base;
    /**
     * Has the same element type as items_base; the two lists are told apart only by which field
     * holds them.
     */
    private List<DetailCarBasicInfoBean> items_extend;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<DetailCarBasicInfoBean> getItems_base() {
        return items_base;
    }

    public void setItems_base(List<DetailCarBasicInfoBean> items_base) {
        this.items_base = items_base;
    }

    public List<DetailCarBasicInfoBean> getItems_extend() {
        return items_extend;
    }

    public void setItems_extend(List<DetailCarBasicInfoBean> items_extend) {
        this.items_extend = items_extend;
    }

}
