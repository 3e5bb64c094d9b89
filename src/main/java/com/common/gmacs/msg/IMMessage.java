/*
 * Base type for chat message payloads. Each subclass fixes its showType through the constructor
 * and maps its fields to and from JSON with encode, encodeForSending and decode. By default a
 * payload is valid and needs no preparation before sending.
 */
package com.common.gmacs.msg;

import com.common.gmacs.core.ClientManager;
import com.common.gmacs.parse.message.Message;

import org.json.JSONObject;

public abstract class IMMessage implements Cloneable {
    public Message message;
    public String extra;
    public String refer;
    public Object extraObject;
    public Object referObject;
    private boolean notice = true;
    private String showType;

    public IMMessage(String showType) {
        this.showType = showType;
    }

    public String getShowType() {
        return this.showType;
    }

    public void prepareSendMessage(ClientManager.CallBack callBack) {
        callBack.done(0, null);
    }

    public boolean checkDataValidity() {
        return true;
    }

    public boolean isNotice() {
        return this.notice;
    }

    public void setNotice(boolean notice) {
        this.notice = notice;
    }

    /**
     * Uses Object.clone, so the copy is shallow and shares fields such as message and extraObject
     * with the original. It returns null if cloning fails.
     */
    public IMMessage copy() {
        try {
            return (IMMessage) this.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    public abstract String getPlainText();

    public abstract void encode(JSONObject json);

    public abstract void encodeForSending(JSONObject json);

    public abstract void decode(JSONObject json);

}
