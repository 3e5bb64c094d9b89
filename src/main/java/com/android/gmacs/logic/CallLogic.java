package com.android.gmacs.logic;

import com.common.gmacs.parse.command.CallCommand;

/**
 * The chat's calls: started through the call kit registered with LogicManager. The extend sent with
 * a call carries the business parameters; this app sets none, so it is empty.
 */
public class CallLogic extends BaseLogic {
    private static volatile CallLogic instance;
    private final String extend = "";

    public static CallLogic getInstance() {
        if (instance == null) {
            synchronized (CallLogic.class) {
                if (instance == null) {
                    instance = new CallLogic();
                }
            }
        }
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

    /** 1 audio, 2 video, 3 phone; -1 when no call is active. */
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
