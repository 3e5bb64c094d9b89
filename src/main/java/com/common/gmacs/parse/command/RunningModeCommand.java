/*
 * A running-mode event whose details arrive as a JSON string in event_info. After the base class
 * reads the sender and that string, parseData decodes the room id, extend and mode number from it.
 */
package com.common.gmacs.parse.command;

import android.text.TextUtils;


import org.json.JSONException;
import org.json.JSONObject;

public class RunningModeCommand extends EventCommand {
    public static final int FOREGROUND = 1;
    public String roomId;
    public String extend;
    public int runningMode;

    @Override
    public void parseData(JSONObject data) {
        super.parseData(data);
        if (!TextUtils.isEmpty(eventInfo)) {
            JSONObject eventInfoJson = null;
            try {
                eventInfoJson = new JSONObject(eventInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (eventInfoJson != null) {
                roomId = eventInfoJson.optString("room_id");
                extend = eventInfoJson.optString("extend");
                // A missing or non-numeric mode reads as 0, which differs from FOREGROUND.
                runningMode = eventInfoJson.optInt("runningMode");
            }
        }
    }
}
