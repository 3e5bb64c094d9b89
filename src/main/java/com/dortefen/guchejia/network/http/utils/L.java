/*
 * Logs message at error level under the tag OkHttp, only while the static debug flag is true.
 */
package com.dortefen.guchejia.network.http.utils;

import android.util.Log;

public class L {

    private static boolean debug;

    public static void e(String message){
        if (debug) {
            Log.e("OkHttp", message);
        }
    }
}
