/*
 * Represents an audio or video call command. It is built locally for an outgoing call through the
 * static factories, or from a received CALL command through parseData. In both cases the other
 * party's id, source, name and avatar describe the peer, and isInitiator tells the two directions
 * apart. Whether the call is mixed travels inside the extend JSON string as an "isMix" value of
 * "1", which the mixed factory writes and isMixed reads back.
 */
package com.common.gmacs.parse.command;

import android.text.TextUtils;


import org.json.JSONException;
import org.json.JSONObject;

public class CallCommand extends Command {
    public static final String CALL_TYPE_AUDIO = "audio";
    public static final String CALL_TYPE_VIDEO = "video";
    public static final String CALL_TYPE_IP = "freecall";

    public boolean isInitiator;//是否是发起者，用来辅助区分来电去电
    public String otherId;
    public int otherSource;
    public String otherName;
    public String otherAvatar;
    public long cmdId;
    public String roomId;
    public long createTime;
    public String callType;
    public String extend;
    public boolean isMixed;

    /**
     * Package-private, so outside code gets instances only from the factories or from
     * Command.parseCommand.
     */
    CallCommand() {

    }

    public String getOtherId() {
        return otherId;
    }

    public int getOtherSource() {
        return otherSource;
    }

    public String getOtherName() {
        return otherName;
    }

    public String getOtherAvatar() {
        return otherAvatar;
    }

    public long getCmdId() {
        return cmdId;
    }

    public String getRoomId() {
        return roomId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getExtend() {
        return extend;
    }

    /**
     * 创建混合音频通话命令对象
     *
     * @param extend      拓展字段
     */
    public static CallCommand getInitiatorMixedAudioCallCommand(String otherId, int otherSource, String otherAvatar, String otherName, String extend) {
        // The call type is fixed to audio here, unlike getInitiatorCallCommand, where the caller
        // passes it in.
        CallCommand callCommand = new CallCommand();
        callCommand.callType = CallCommand.CALL_TYPE_AUDIO;
        callCommand.isMixed = true;
        callCommand.isInitiator = true;
        callCommand.otherId = otherId;
        callCommand.otherSource = otherSource;
        callCommand.otherAvatar = otherAvatar;
        callCommand.otherName = otherName;
        // Keeps any keys already in extend and adds isMix, so isMixed later reads true for this
        // string. An extend that is not valid JSON leaves the field null.
        if (TextUtils.isEmpty(extend)) {
            try {
                callCommand.extend = new JSONObject().put("isMix", "1").toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                callCommand.extend = new JSONObject(extend).put("isMix", "1").toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return callCommand;
    }


    /**
     * 创建呼叫命令对象
     *
     * @param extend      拓展字段
     */
    public static CallCommand getInitiatorCallCommand(String callType, String otherId, int otherSource, String otherAvatar, String otherName, String extend) {
        // isMixed stays false here and extend is copied exactly as given, even if it already
        // carries an isMix flag.
        CallCommand callCommand = new CallCommand();
        callCommand.callType = callType;
        callCommand.isInitiator = true;
        callCommand.otherId = otherId;
        callCommand.otherSource = otherSource;
        callCommand.otherAvatar = otherAvatar;
        callCommand.otherName = otherName;
        callCommand.extend = extend;
        return callCommand;
    }

    /**
     * Returns true only when extend parses as JSON and its "isMix" value reads as the string "1".
     * For example, {"isMix":"1"} and {"isMix":1} both give true, while {"isMix":"0"}, an empty
     * string or invalid JSON give false.
     */
    public static boolean isMixed(String extend) {
        if (TextUtils.isEmpty(extend)) {
            return false;
        }
        JSONObject extendJson = null;
        String isMixedStr = "";
        try {
            extendJson = new JSONObject(extend);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (extendJson != null) {
            isMixedStr = extendJson.optString("isMix");
        }
        return isMixedStr.equals("1");
    }

    @Override
    public void parseData(JSONObject data) {
        if (data != null) {
            isInitiator = false;//只有收到呼叫，才会有该命令，故置isInitiator为false
            otherId = data.optString("sender_id");
            otherSource = data.optInt("sender_source");
            otherName = data.optString("sender_name");
            otherAvatar = data.optString("sender_url");
            cmdId = data.optLong("cmd_id");
            roomId = data.optString("room_id");
            createTime = data.optLong("create_time");
            callType = data.optString("call_type");
            extend = data.optString("extend");
            // Derived from the extend just read, so the flag follows the received payload rather
            // than any earlier value.
            isMixed = isMixed(extend);
        }
    }

    @Override
    public String toString() {
        return "CallCommand{" +
                "isInitiator=" + isInitiator +
                ", otherId='" + otherId + '\'' +
                ", otherSource=" + otherSource +
                ", otherName='" + otherName + '\'' +
                ", otherAvatar='" + otherAvatar + '\'' +
                ", cmdId=" + cmdId +
                ", roomId='" + roomId + '\'' +
                ", createTime=" + createTime +
                ", callType='" + callType + '\'' +
                ", extend='" + extend + '\'' +
                ", isMixed=" + isMixed +
                '}';
    }
}
