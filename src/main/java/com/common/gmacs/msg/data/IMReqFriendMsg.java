/*
 * Maps a friend-request message to and from its JSON content using snake_case keys, and encodes it
 * the same way for sending as for storage.
 */
package com.common.gmacs.msg.data;

import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.MsgContentType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友请求消息；acceptTime不为0表示已接受
 */
public class IMReqFriendMsg extends IMMessage {

    public String reqId;
    public int reqSource;
    public String reqName;
    public String reqUrl;
    public String reqText;
    public long acceptTime;

    public IMReqFriendMsg() {
        super(MsgContentType.TYPE_REQ_FRIEND);
    }

    /**
     * Missing keys become empty strings or 0 rather than null, so a request decoded without
     * accept_time reads as not yet accepted.
     */
    @Override
    public void decode(JSONObject content) {
        reqId = content.optString("req_id");
        reqSource = content.optInt("req_source");
        reqName = content.optString("req_name");
        reqUrl = content.optString("req_url");
        reqText = content.optString("req_text");
        acceptTime = content.optLong("accept_time");
        extra = content.optString("extra");
    }

    @Override
    public void encode(JSONObject content) {
        try {
            // In org.json, put with a null value removes the key, so a null field is simply absent
            // from the encoded content.
            content.put("req_id", reqId);
            content.put("req_source", reqSource);
            content.put("req_name", reqName);
            content.put("req_url", reqUrl);
            content.put("req_text", reqText);
            content.put("accept_time", acceptTime);
            content.put("extra", extra);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void encodeForSending(JSONObject content) {
        encode(content);
    }

    @Override
    public String getPlainText() {
        // The list preview shows a fixed label, never the request text.
        return "[好友请求]";
    }
}
