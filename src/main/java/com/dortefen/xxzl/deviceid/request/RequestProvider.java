/*
 * Abstract contract for an HTTP request: subclasses supply the URL, the method name, the body
 * bytes and the header map.
 */
package com.dortefen.xxzl.deviceid.request;

import java.util.HashMap;

public abstract class RequestProvider {
    public abstract String getUrl();

    public abstract String getMethod();

    public abstract byte[] getBody();

    public abstract HashMap getHeaders();
}
