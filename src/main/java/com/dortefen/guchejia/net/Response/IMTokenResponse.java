/*
 * Instant-messaging token reply holding the token, its ttl, user ID and error details as strings.
 */
package com.dortefen.guchejia.net.Response;

public class IMTokenResponse extends BaseResponse{

    public String ttl;
    public String errorMessage;
    public String userId;
    public String errorCode;
    public String token;


}
