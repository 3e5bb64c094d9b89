/*
 * Serializable buy-car item list carried on the DBaseCtrlBean base, read and written through its
 * data accessors.
 */
package com.dortefen.guchejia.net.Response;

import com.dortefen.guchejia.model.BuyCarItemBean;
import com.dortefen.guchejia.model.DBaseCtrlBean;

import java.io.Serializable;
import java.util.List;

public class FastBuyResponse extends DBaseCtrlBean implements Serializable {

    private List<BuyCarItemBean> data;

    public List<BuyCarItemBean> getData() {
        return data;
    }

    public void setData(List<BuyCarItemBean> data) {
        this.data = data;
    }

    /**
     * Returns null rather than a type string, the same as the other DBaseCtrlBean replies in this
     * package.
     */
    @Override
    public String getType() {
        return null;
    }
}
