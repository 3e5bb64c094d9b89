package com.dortefen.xxzl.vcode.net;

/**
 * The reply of the verify server as text, and the message shown when it holds no data: the
 * server's "msg", or the transport's error.
 */
public class CaptchaResponse {
    public String body;
    public String message;
}
