/*
 * Plain holder of SDK settings: each field has a getter and a setter, and nothing is checked or
 * defaulted. Strings that are never set stay null, and debug stays false. The object is read as it
 * stands when it is passed to WMDA.init.
 */
package com.dortefen.wmda.api;

import android.content.Context;

/**
 * Settings handed to {@link WMDA#init(WMDAConfig)}.
 */
public class WMDAConfig {
    private Context context;
    private String appID;
    private String appKey;
    private String encryptKey;
    private String channelID;
    private boolean debug;
    private EventLogCallBack eventLogCallBack;
    private String extraDevID;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    public String getChannelID() {
        return channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public EventLogCallBack getEventLogCallBack() {
        return eventLogCallBack;
    }

    /**
     * Keeps whatever object is passed, null included, without copying it.
     */
    public void setEventLogCallBack(EventLogCallBack eventLogCallBack) {
        this.eventLogCallBack = eventLogCallBack;
    }

    public String getExtraDevID() {
        return extraDevID;
    }

    public void setExtraDevID(String extraDevID) {
        this.extraDevID = extraDevID;
    }
}
