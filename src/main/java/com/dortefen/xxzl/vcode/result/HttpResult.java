package com.dortefen.xxzl.vcode.result;

/**
 * How a captcha request ended at the transport level: the HTTP status (0 when none came back).
 */
public class HttpResult {
    public final int statusCode;

    public HttpResult(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return statusCode >= 200 && statusCode < 300;
    }
}
