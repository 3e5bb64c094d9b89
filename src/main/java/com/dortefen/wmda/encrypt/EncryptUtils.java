package com.dortefen.wmda.encrypt;

/**
 * Holds the encrypt key the app gives in WMDAConfig ("" when none), for the event reporter.
 */
public class EncryptUtils {
    public static String encryptKey = "";
}
