/*
 * Keeps one process-wide instance that links the command channel to app code. Building the
 * instance registers a shared static receiver with ReceiverEngine, and that receiver reads the
 * static listener list kept here. destroy unregisters the receiver, empties the list and drops the
 * instance, so the next getInstance builds a new one and registers the receiver again. The call
 * methods hand work to the UniversalToolsApi from Client. startCall reports its outcome through
 * the callback executor of ClientManager.
 */
package com.common.gmacs.core;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.common.gmacs.parse.command.Command;
import com.common.gmacs.utils.GLog;
import com.common.gmacs.utils.GmacsEnvi;
import com.dortefen.wchat.api.Client;
import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.api.UniversalToolsApi;
import com.dortefen.wmdalite.api.WmdaLiteAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that passes received command strings to registered listeners. The shared receiver is
 * registered with ReceiverEngine whenever an instance is built.
 */
public class CommandManager {
    /**
     * Volatile so the double-checked lock in getInstance cannot hand another thread a reference to
     * a partly built instance.
     */
    private static volatile CommandManager instance = null;

    /**
     * Holds the listener lock so a delivery already in progress finishes before the list is
     * cleared. Listeners are lost: after destroy and a new getInstance, each must register again.
     */
    public void destroy() {
        synchronized (listeners) {
            ReceiverEngine.getInstance().unRegisterReceiver(receiver);
            listeners.clear();
            instance = null;
        }
    }

    private CommandManager() {
        ReceiverEngine.getInstance().registerReceiver(receiver);
    }

    public static CommandManager getInstance() {
        // The outer check skips the lock once the instance exists. The inner one stops two threads
        // that both saw null from building two instances and registering the receiver twice.
        if (instance == null) {
            synchronized (CommandManager.class) {
                if (instance == null) {
                    instance = new CommandManager();
                }
            }
        }

        return instance;
    }

    /**
     * Static and package-visible so CommandReceiver can iterate it; every access synchronizes on
     * this list object itself.
     */
    static final List<OnReceivedCommandListener> listeners = new ArrayList<OnReceivedCommandListener>();

    private static ReceiverEngine.Receiver receiver = new CommandReceiver();

    public interface OnReceivedCommandListener {
        void onReceivedCommand(Command command);
    }

    /**
     * Static, so no instance is needed. Sends the body {room_id, extend, runningMode: 1} as event
     * runningMode. A JSONException is only printed, and the event still goes out with the keys
     * already put. A null extend leaves that key out.
     */
    public static void calleeHasShownInvitingActivity(@NonNull String toId, @IntRange(from = 0)
            int toSource, @NonNull String roomId, String extend) {
        JSONObject args = new JSONObject();
        try {
            args.put("room_id", roomId);
            args.put("extend", extend);
            args.put("runningMode", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ClientManager.getInstance().sendEventUpdate(toId, toSource, false,
                "runningMode", args.toString());
    }

    public void registerOnReceivedCommandListener(@NonNull OnReceivedCommandListener listener) {
        synchronized (listeners) {
            // contains uses equals, so registering one listener twice keeps a single entry, which
            // is notified once per command.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void unRegisterOnReceivedCommandListener(@NonNull OnReceivedCommandListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void startCall(@NonNull final String toId, @IntRange(from = 0) final int toSource, @NonNull
    final String roomId, @NonNull final String callType, String extend, final OnStartCallCb
            callback) {
        UniversalToolsApi universalToolsApi = Client.getUniversalToolsApi();
        // Without the tools API nothing is started and callback is never invoked, so the caller
        // gets no reply at all.
        if (universalToolsApi != null) {
            universalToolsApi.startVideoCall(toId, toSource, roomId, callType, extend, new
                    Define.VideoCallCb() {

                        @Override
                        public void done(final Define.ErrorInfo errorInfo, final String msg) {
                            GLog.d("startCall", errorInfo.getErrorCode() + ":" + errorInfo
                                    .getErrorMessage() + ";" + msg);
                            ClientManager.getInstance().postToCallbackExecutor(new Runnable() {
                                @Override
                                public void run() {
                                    int errorCode = errorInfo.getErrorCode();
                                    String errorMsg = errorInfo.getErrorMessage();
                                    // The caller's own id and source are read from ClientManager
                                    // when the result arrives, not when startCall was invoked.
                                    HashMap<String, String> hashMap = new HashMap<>();
                                    hashMap.put(GmacsConstant.WMDA_CALL_ERROR_CODE, String.valueOf
                                            (errorCode));
                                    hashMap.put(GmacsConstant.WMDA_CALL_ERROR_MSG, errorMsg);
                                    hashMap.put(GmacsConstant.WMDA_CALL_ROOM_ID, roomId);
                                    hashMap.put(GmacsConstant.WMDA_CALL_FROM_ID, ClientManager
                                            .getInstance().getUserId());
                                    hashMap.put(GmacsConstant.WMDA_CALL_TO_ID, toId);
                                    hashMap.put(GmacsConstant.WMDA_CALL_FROM_SOURCE, String
                                            .valueOf(ClientManager.getInstance().getSource()));
                                    hashMap.put(GmacsConstant.WMDA_CALL_TO_SOURCE, String
                                            .valueOf(toSource));
                                    hashMap.put(GmacsConstant.WMDA_CALL_TYPE, callType);
                                    // Tracking runs before callback and on success or failure
                                    // alike, so each finished attempt is recorded even when there
                                    // is no callback.
                                    WmdaLiteAPI.trackEvent(GmacsEnvi.appContext, "4005", hashMap);
                                    if (callback != null) {
                                        callback.onStartCall(errorCode, errorMsg, roomId);
                                    }
                                }
                            });
                        }
                    });
        }
    }

    public void updateCallState(@NonNull String toId, @IntRange(from = 0) int toSource, @NonNull
    String roomId, @IntRange(from = 0) int action, @NonNull String sessionId, @IntRange(from =
            0) long timestamp, String command, @IntRange(from = 0, to = 5) int state, @NonNull
                                String extend, String msg) {
        UniversalToolsApi universalToolsApi = Client.getUniversalToolsApi();
        if (universalToolsApi != null) {
            // Arguments pass through unchanged and the completion result is ignored, so callers
            // cannot learn whether the update succeeded.
            universalToolsApi.updateVideoCall(toId, toSource, roomId, action, sessionId, timestamp,
                    command, state, extend, msg, new Define.UpdateVideoCallCb() {
                        @Override
                        public void done(Define.ErrorInfo errorInfo) {

                        }
                    });
        }
    }

    public interface OnStartCallCb {
        void onStartCall(int errorCode, String errorMsg, String roomId);
    }
}
