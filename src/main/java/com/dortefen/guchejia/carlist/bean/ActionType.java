/*
 * String values used as CommonAction.type; BrandSection sends PUSH_BRAND.
 */
package com.dortefen.guchejia.carlist.bean;

public class ActionType {

    public final static String UPDATE = "update";
    public final static String EXPAND = "expand";
    public final static String PUSH_BRAND = "push_brand";

}
