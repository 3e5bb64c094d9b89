package com.sina.weibo.sdk.exception;

/**
 * Stand-in for the Sina Weibo Android SDK 3.x (not served): an authorisation failure.
 */
public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
