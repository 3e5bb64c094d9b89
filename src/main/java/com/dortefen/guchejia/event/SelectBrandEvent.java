/*
 * A brand selection event with public fields for a flag, a what code, a CarTypeShow and a
 * JumpCarBean. The three constructors set different subsets of these fields. Any field a
 * constructor leaves out keeps its default: what is 0 or carBean is null. No constructor sets ctrl
 * or obj, so they are null unless assigned directly.
 */
package com.dortefen.guchejia.event;

import com.dortefen.guchejia.controllers.DCtrl;
import com.dortefen.guchejia.kt.hybrid.bean.JumpCarBean;
import com.dortefen.guchejia.model.CarTypeShow;

public class SelectBrandEvent extends BaseEvent {

    /**
     * Values meant for the flag field.
     */
    public static final int FLAG_HOME = 0;
    public static final int FLAG_HYBRID = 1;
    public static final int FLAG_GOLD = 2;

    public int flag;
    public int what;
    public DCtrl ctrl;
    public Object obj;
    public CarTypeShow carType;
    public JumpCarBean carBean;


    /**
     * what, carType and carBean are set here.
     */
    public SelectBrandEvent(int flag, int what, CarTypeShow carTypeShow, JumpCarBean carBean) {
        this.flag = flag;
        this.what = what;
        this.carType = carTypeShow;
        this.carBean = carBean;
    }


    /**
     * what stays 0.
     */
    public SelectBrandEvent(int flag, CarTypeShow carTypeShow, JumpCarBean carBean) {
        this.flag = flag;
        this.carType = carTypeShow;
        this.carBean = carBean;
    }

    /**
     * carBean stays null.
     */
    public SelectBrandEvent(int flag, int what, CarTypeShow carTypeShow) {
        this.flag = flag;
        this.what = what;
        this.carType = carTypeShow;
    }
}
