/*
 * Stand-in for the AR SDK's key holder (no registry serves the SDK): keeps the app id and keys.
 */
package com.baidu.ar.bean;

public class DuMixARConfig {
    private static String sAppId;
    private static String sApiKey;
    private static String sSecretKey;

    public static void setAppId(String appId) { sAppId = appId; }
    public static void setAPIKey(String apiKey) { sApiKey = apiKey; }
    public static void setSecretKey(String secretKey) { sSecretKey = secretKey; }
}
