/*
 * Always throws IllegalArgumentException carrying msg formatted by String.format with params.
 */
package com.dortefen.guchejia.network.http.utils;

public class Exceptions {
    public static void illegalArgument(String msg, Object... params) {
        throw new IllegalArgumentException(String.format(msg, params));
    }
}
