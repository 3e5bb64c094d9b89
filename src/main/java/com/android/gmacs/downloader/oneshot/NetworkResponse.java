package com.android.gmacs.downloader.oneshot;

import java.util.Collections;
import java.util.Map;

/**
 * A server's answer: status code, body (null when it went to the request's download file) and
 * headers.
 */
public class NetworkResponse {
    public final int statusCode;
    public final byte[] data;
    public final Map<String, String> headers;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers == null ? Collections.<String, String>emptyMap() : headers;
    }
}
