package com.dortefen.android.wrtckit.model;

import com.common.gmacs.parse.command.CallCommand;

/**
 * One call's state. currentCallType: 1 audio, 2 video, 3 phone (IP). status: 7 inviting, 8 ringing,
 * 9 connected, or the final state 0 to 6 or 10 that the call record keeps.
 */
public class State {
    public CallCommand callCommand;
    public int currentCallType;
    public int status;
    public int statusCode;
    public int connectMsg;
    public int durationInSeconds;
    public int audioMode;
    public int networkStatus;
    public boolean isInitiator;
    public boolean isSelfAction;
    public boolean isMicMute;
    public boolean isRearCamera;
    public boolean isIPCallRinging;
    public boolean calleeShownInvitingActivity;
    public String errorMessage;
    public String pid;

    public State(String callType) {
        if (CallCommand.CALL_TYPE_VIDEO.equals(callType)) {
            currentCallType = 2;
        } else if (CallCommand.CALL_TYPE_IP.equals(callType)) {
            currentCallType = 3;
        } else {
            currentCallType = 1;
        }
    }

    /** The call type as the signalling names it. */
    public String getCurrentCallType() {
        switch (currentCallType) {
            case 2:
                return CallCommand.CALL_TYPE_VIDEO;
            case 3:
                return CallCommand.CALL_TYPE_IP;
            default:
                return CallCommand.CALL_TYPE_AUDIO;
        }
    }
}
