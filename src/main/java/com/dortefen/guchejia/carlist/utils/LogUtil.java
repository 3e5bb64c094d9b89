/*
 * Builds log tags by prefixing a class's simple name with fixed markers.
 */
package com.dortefen.guchejia.carlist.utils;

public class LogUtil {

    public static String makeLogTag(Class clz) {
        return "58_" + clz.getSimpleName();
    }

    public static String makeKeyLogTag(Class clz) {
        return "wb+" + clz.getSimpleName();
    }

}
