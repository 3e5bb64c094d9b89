package com.android.gmacs.logic;

import com.android.gmacs.compress.BackgroundExecutor;
import com.common.gmacs.core.CommandManager;
import com.common.gmacs.parse.command.CallCommand;
import com.common.gmacs.parse.command.Command;
import com.common.gmacs.parse.command.EventCommand;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the IM engine's call commands to the call module (the status listeners, i.e. the RTC
 * manager): an incoming call invitation, and event updates of the running call. The chat starts
 * calls through it too.
 */
public class LogicManager implements CommandManager.OnReceivedCommandListener {

    /**
     * The call module as the chat sees it.
     */
    public interface StatusListener {
        void startCall(CallCommand callCommand);

        /**
         * 1 audio, 2 video, -1 when no call runs.
         */
        int getChattingType();

        void onReceivedCall(CallCommand callCommand);

        void updateCallState(EventCommand command);

        void finishCall();
    }

    private static volatile LogicManager instance;

    private final List<StatusListener> statusListeners = new CopyOnWriteArrayList<>();

    private LogicManager() {
        CommandManager.getInstance().registerOnReceivedCommandListener(this);
    }

    public static LogicManager getInstance() {
        if (instance == null) {
            synchronized (LogicManager.class) {
                if (instance == null) {
                    instance = new LogicManager();
                }
            }
        }
        return instance;
    }

    public void addStatusListener(StatusListener listener) {
        if (listener != null && !statusListeners.contains(listener)) {
            statusListeners.add(listener);
        }
    }

    public void removeStatusListener(StatusListener listener) {
        statusListeners.remove(listener);
    }

    List<StatusListener> getStatusListeners() {
        return statusListeners;
    }

    /**
     * Calls arrive on the engine's thread; event updates are applied on the main thread, as the
     * call module expects.
     */
    @Override
    public void onReceivedCommand(final Command command) {
        if (command instanceof CallCommand) {
            for (StatusListener listener : statusListeners) {
                listener.onReceivedCall((CallCommand) command);
            }
        } else if (command instanceof EventCommand) {
            BackgroundExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (StatusListener listener : statusListeners) {
                        listener.updateCallState((EventCommand) command);
                    }
                }
            });
        }
    }

    /**
     * Ends a running call, e.g. when the user signs out.
     */
    public void finishCall() {
        for (StatusListener listener : statusListeners) {
            listener.finishCall();
        }
    }
}
