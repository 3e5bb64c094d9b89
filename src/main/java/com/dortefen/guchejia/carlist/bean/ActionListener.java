/*
 * Callback through which a section hands a CommonAction to its handler.
 */
package com.dortefen.guchejia.carlist.bean;

public interface ActionListener {
    void dispatch(CommonAction action);
}
