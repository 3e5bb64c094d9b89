package com.dortefen.guchejia.carlist.utils;

/**
 * The list's name for the app's DisplayUtil: the conversions are those of
 * com.dortefen.guchejia.utils.DisplayUtil.
 */
public class DisplayUtil extends com.dortefen.guchejia.utils.DisplayUtil {
}
