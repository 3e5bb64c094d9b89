/*
 * A login or registration result event; with no constructor declared, callers assign its four
 * public fields directly.
 */
package com.dortefen.guchejia.event;

import com.dortefen.loginsdk.model.LoginSDKBean;

public class LogRegEvent extends BaseEvent{
    public int actionType;
    public int responseCode;
    public int fromeCode;
    public LoginSDKBean user;
}
