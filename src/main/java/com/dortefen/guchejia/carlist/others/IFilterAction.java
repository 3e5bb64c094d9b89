/*
 * Callback receiving one filter change as a key and its value.
 */
package com.dortefen.guchejia.carlist.others;

public interface IFilterAction {
    public void filter(String key, String value) ;
}
