package com.dortefen.xxzl.deviceid.net;

import android.util.Base64;

/**
 * Turns the encrypted "data" bytes into text for the JSON body: Base64 on one line, "" for none
 * (a cipher that refused its key gives none).
 */
public class DataEncoder {

    public static String encode(byte[] data) {
        if (data == null) {
            return "";
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
