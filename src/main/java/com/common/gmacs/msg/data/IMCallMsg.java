/*
 * Call record payload that holds the call type, how the call ended and its length in seconds.
 * getPlainText turns these into a short label. encode and encodeForSending write the same four
 * keys that decode reads.
 */
package com.common.gmacs.msg.data;

import com.common.gmacs.msg.IMMessage;
import com.common.gmacs.msg.MsgContentType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通话消息.
 */
public class IMCallMsg extends IMMessage {
    /** 语音通话. */
    public static final int CALL_TYPE_AUDIO = 1;
    /** 视频通话. */
    public static final int CALL_TYPE_VIDEO = 2;
    /** IP呼叫：即免费电话. */
    public static final int CALL_TYPE_IP = 3;
    /** 微聊电话. */
    public static final int CALL_TYPE_MIX = 4;

    /** 取消呼叫. */
    public static final int CANCELED = 0;
    /** 拒绝接电话. */
    public static final int REFUSED = 1;
    /** 呼叫超时. */
    public static final int TIME_OUT = 2;
    /** 挂机. */
    public static final int HANG_UP = 3;
    /** 忙线. */
    public static final int BUSY = 5;
    /** 呼叫失败. */
    public static final int FAILED = 6;

    /**
     * Holds one of the state constants above. A missing final_state decodes as 0, which is
     * CANCELED.
     */
    public int finalState;
    public int callType;
    public int durationInSeconds;

    public IMCallMsg() {
        super(MsgContentType.TYPE_CALL);
    }

    @Override
    public void decode(JSONObject json) {
        finalState = json.optInt("final_state");
        callType = json.optInt("call_type");
        durationInSeconds = json.optInt("duration_in_seconds");
        extra = json.optString("extra");
    }

    @Override
    public String getPlainText() {
        // FAILED takes precedence over the call type, so a failed video call still shows the
        // call-failed label.
        if (this.finalState == FAILED)
            return "[" + "呼叫失败" + "]";

        switch (this.callType) {
            case CALL_TYPE_AUDIO:
                return "[" + "语音通话" + "]";
            case CALL_TYPE_VIDEO:
                return "[" + "视频通话" + "]";
            case CALL_TYPE_IP:
                return "[" + "免费电话" + "]";
            case CALL_TYPE_MIX:
                return "[" + "微聊电话" + "]";
        }
        // Any callType outside 1 to 4, such as the 0 left by a missing call_type key, gives an
        // empty string.
        return "";
    }

    @Override
    public void encode(JSONObject json) {
        // A null json is ignored. A JSONException is swallowed, which leaves only the keys written
        // before it.
        if (json == null) return;
        try {
            json.put("final_state", finalState);
            json.put("call_type", callType);
            json.put("duration_in_seconds", durationInSeconds);
            json.put("extra", extra);
        } catch (JSONException ignored) {
        }
    }

    @Override
    public void encodeForSending(JSONObject json) {
        encode(json);
    }
}
