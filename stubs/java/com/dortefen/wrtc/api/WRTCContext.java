package com.dortefen.wrtc.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dortefen.wrtc.util.WRTCUtils;

import org.wrtc.SurfaceViewRenderer;

import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the vendor RTC SDK, which no registry serves. It carries no audio or video and talks
 * to no media server: it keeps one room on this machine so that a call can start, ring, be accepted
 * or refused, and hang up. Joining needs the user info given at login; a room is joined at once;
 * accepting a ringing call reports the room connected (status 101), then the call. A caller rings until
 * the callee answers (no callee here does). Each answer is posted to the main thread, as the SDK answers
 * on its own thread.
 */
public class WRTCContext {
    private static final WRTCContext instance = new WRTCContext();
    private static Context context;
    private static int release;
    private static Map<String, String> userInfo;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private WRTCStatusCallback callback;
    private OnLoggingCallback loggingCallback;
    private String roomId;
    private boolean joined;
    private boolean accepted;
    private boolean micMute;

    /** The SDK's reports on the current room. */
    public interface WRTCStatusCallback {
        void onCallConnected(WRTCUtils.CALL_STATE state);

        void onVideoFirstFrameRendered();

        void onRoomStatus(int status, String message);

        void onAudioModeStatus(int mode);

        void onNetworkAndFrameRateStats(int status);
    }

    public static WRTCContext getInstance() {
        return instance;
    }

    public static void setContext(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void setRelease(int releaseType) {
        release = releaseType;
    }

    public static void initWithUserInfo(Map<String, String> info) {
        userInfo = info;
    }

    public void setLoggingListener(OnLoggingCallback listener) {
        loggingCallback = listener;
    }

    public void setWRTCCallback(WRTCStatusCallback statusCallback) {
        callback = statusCallback;
    }

    public void resetRoomWith(String room) {
        roomId = room;
        joined = false;
        accepted = false;
    }

    public void requestRoomInfo(final OnRequestRoomCallback cb) {
        final String room = UUID.randomUUID().toString();
        handler.post(new Runnable() {
            @Override
            public void run() {
                cb.onRequestRoom(true, room);
            }
        });
    }

    public void joinToRoom(boolean isInitiator, final OnEnterRoomCallback cb, Map<String, String> info) {
        final boolean ready = userInfo != null && !TextUtils.isEmpty(userInfo.get("userid"));
        if (ready) {
            joined = true;
            log("joined room " + roomId + (isInitiator ? " as caller" : " as callee"));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (ready) {
                    cb.onConnectedRoom();
                } else {
                    cb.onJoinToRoomError(-1, "RTC user info not set");
                }
            }
        });
    }

    /** A callee who accepted is connected once the room is enabled; a caller rings until the callee answers. */
    public void enableOnConnectedToRoomInternal() {
        if (joined && accepted && callback != null) {
            final WRTCStatusCallback cb = callback;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    cb.onRoomStatus(101, "connected");
                    cb.onCallConnected(WRTCUtils.CALL_STATE.WRTC_CALL_STATE_COMMUNICATION);
                }
            });
        }
    }

    public void accept(String extend) {
        accepted = true;
    }

    public void audioAccept(String extend) {
        accepted = true;
    }

    public void refuse(String extend) {
        leave("refused");
    }

    public void cancel(String extend) {
        leave("cancelled");
    }

    public void hangup(String extend) {
        leave("hung up");
    }

    public void busy(String roomName, Map<String, String> recordInfo, String extend) {
        log("busy reply for room " + roomName);
    }

    public void initVideoRenderer(SurfaceViewRenderer localRender, SurfaceViewRenderer remoteRender) {
    }

    public void changeRender(SurfaceViewRenderer localRender, SurfaceViewRenderer remoteRender) {
    }

    public void switchRender() {
    }

    public void switchCamera() {
    }

    /** Returns whether the microphone is on after the toggle. */
    public boolean onToggleMicMute() {
        micMute = !micMute;
        return !micMute;
    }

    public void onToggleMicMode() {
    }

    public void initVideoEnable(boolean enabled) {
    }

    public void onVideoEnabled(boolean enabled) {
    }

    public void setVideoResolution(int width, int height) {
    }

    public void inputKeypadNumber(int number) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    private void leave(String how) {
        log(how + " room " + roomId);
        joined = false;
        accepted = false;
    }

    private void log(String msg) {
        if (loggingCallback != null) {
            loggingCallback.onLogCallBack(msg);
        }
    }
}
