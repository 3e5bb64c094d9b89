/*
 * Reads the time and message id of an accepted friend request from JSON. A missing accept_time
 * reads as 0 and a missing msg_id as an empty string.
 */
package com.common.gmacs.parse.message;

import org.json.JSONObject;

/**
 * 接受好友请求的结果
 */
public class AcceptFriendMessage {
    public long acceptTime;
    public String msgId;

    /**
     * object为null时返回null
     */
    public static AcceptFriendMessage parseFromJson(JSONObject object) {
        if (object == null) {
            return null;
        }
        AcceptFriendMessage message = new AcceptFriendMessage();
        message.acceptTime = object.optLong("accept_time");
        message.msgId = object.optString("msg_id");
        return message;
    }
}
