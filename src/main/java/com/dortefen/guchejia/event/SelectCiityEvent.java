/*
 * A city selection event holding a GCity, an int flag and an optional JumpCityBean in public
 * fields.
 */
package com.dortefen.guchejia.event;

import com.dortefen.guchejia.kt.hybrid.bean.JumpCityBean;
import com.dortefen.guchejia.model.GCity;

public class SelectCiityEvent extends BaseEvent {

    public GCity gCity;
    public int flag;
    public JumpCityBean mCityBean;

    /**
     * mCityBean stays null with this constructor.
     */
    public SelectCiityEvent(GCity gCity, int flag) {
        this.gCity = gCity;
        this.flag = flag;
    }

    public SelectCiityEvent(GCity gCity, int flag, JumpCityBean jumpCityBean) {
        this.gCity = gCity;
        this.flag = flag;
        mCityBean = jumpCityBean;
    }
}
