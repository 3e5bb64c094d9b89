/*
 * Base for the simple JSON replies in this package, holding the code string every subclass
 * inherits.
 */
package com.dortefen.guchejia.net.Response;

public class BaseResponse {
    public String code;
}
