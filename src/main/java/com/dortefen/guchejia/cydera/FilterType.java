/*
 * String keys naming the filter widget kinds: radio group, more, cover and list.
 */
package com.dortefen.guchejia.cydera;

public class FilterType {
    public static final String RADIO_GROUP = "radiogroup";
    public static final String MORE = "more";
    public static final String COVER = "cover";
    public static final String LIST = "list";
}
