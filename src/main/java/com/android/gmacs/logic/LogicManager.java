/*
 * A singleton that subscribes to the engine's command stream and fans each received command out to
 * a shared list of StatusListener objects. The first getInstance call creates the instance, and
 * creating it is what registers it with CommandManager, so no command reaches any listener before
 * that call. Call commands reach the listeners on whatever thread the engine delivers on, while
 * event commands are re-posted to the main looper. Commands of any other type are ignored.
 */
package com.android.gmacs.logic;

import android.os.Handler;
import android.os.Looper;

import com.common.gmacs.core.CommandManager;
import com.common.gmacs.parse.command.CallCommand;
import com.common.gmacs.parse.command.Command;
import com.common.gmacs.parse.command.EventCommand;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the engine's received commands to the registered status listeners (the call kit registers
 * itself): a call to onReceivedCall, a call event to updateCallState on the main thread.
 */
public class LogicManager implements CommandManager.OnReceivedCommandListener {
    /**
     * volatile lets the unsynchronized first check in getInstance see a fully constructed instance
     * written by another thread.
     */
    private static volatile LogicManager instance;
    /**
     * Each for loop over this list walks a snapshot, so addStatusListener can run during a
     * dispatch; a listener added mid-dispatch misses that command.
     */
    private final List<StatusListener> statusListeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** What the call kit offers the chat. */
    public interface StatusListener {
        void startCall(CallCommand callCommand);

        /** 1 audio, 2 video, 3 phone; -1 when no call is active. */
        int getChattingType();

        void onReceivedCall(CallCommand callCommand);

        void updateCallState(EventCommand command);

        void finishCall();
    }

    public static LogicManager getInstance() {
        if (instance == null) {
            synchronized (LogicManager.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from building two instances and registering twice with CommandManager.
                if (instance == null) {
                    instance = new LogicManager();
                }
            }
        }
        return instance;
    }

    private LogicManager() {
        CommandManager.getInstance().registerOnReceivedCommandListener(this);
    }

    public void addStatusListener(StatusListener listener) {
        // Membership is tested with equals, so adding the same listener twice leaves one entry and
        // it is notified once per command.
        if (!statusListeners.contains(listener)) {
            statusListeners.add(listener);
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    List<StatusListener> getStatusListeners() {
        return statusListeners;
    }

    @Override
    public void onReceivedCommand(final Command command) {
        if (command instanceof CallCommand) {
            for (StatusListener listener : statusListeners) {
                listener.onReceivedCall((CallCommand) command);
            }
        } else if (command instanceof EventCommand) {
            // The final command parameter is captured by the posted Runnable, so listeners get the
            // same object later on the main thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (StatusListener listener : statusListeners) {
                        listener.updateCallState((EventCommand) command);
                    }
                }
            });
        }
    }
}
