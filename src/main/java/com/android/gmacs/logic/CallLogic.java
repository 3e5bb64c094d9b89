package com.android.gmacs.logic;

import com.common.gmacs.parse.command.CallCommand;

/**
 * The chat's way into calls: starts one through the call module, and tells whether one runs.
 */
public class CallLogic {

    private static final CallLogic instance = new CallLogic();

    /**
     * Business parameters sent along with each call the chat starts; this app sends none.
     */
    private String extend;

    private CallLogic() {
    }

    public static CallLogic getInstance() {
        return instance;
    }

    public String getExtend() {
        return extend;
    }

    public void startCall(CallCommand callCommand) {
        for (LogicManager.StatusListener listener : LogicManager.getInstance().getStatusListeners()) {
            listener.startCall(callCommand);
        }
    }

    /**
     * 1 audio, 2 video, -1 when no call runs.
     */
    public int getChattingType() {
        for (LogicManager.StatusListener listener : LogicManager.getInstance().getStatusListeners()) {
            int type = listener.getChattingType();
            if (type != -1) {
                return type;
            }
        }
        return -1;
    }

    public boolean isCalling() {
        return getChattingType() != -1;
    }
}
