/*
 * Builds a user's online state from a JSON object with the keys user_id, user_source, online and
 * last_online_time. Missing keys give an empty id, source 0 and time 0, and only an online value
 * of 1 counts as online.
 */
package com.common.gmacs.parse.contact;

import org.json.JSONObject;

/**
 * 用户在线状态
 */
public class UserOnlineInfo {
    public String userId;
    public int userSource;
    public boolean isOnline;
    public long lastOnlineTime;

    /**
     * data为null时返回null
     */
    public static UserOnlineInfo parseFromJson(JSONObject data) {
        if (data == null) {
            return null;
        }
        UserOnlineInfo info = new UserOnlineInfo();
        info.userId = data.optString("user_id");
        info.userSource = data.optInt("user_source");
        info.isOnline = data.optInt("online") == 1;
        info.lastOnlineTime = data.optLong("last_online_time");
        return info;
    }
}
