package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat Open SDK (old com.tencent.mm.sdk package, not served): a request to WeChat.
 */
public abstract class BaseReq {
    public String transaction;
    public String openId;

    public abstract int getType();
}
