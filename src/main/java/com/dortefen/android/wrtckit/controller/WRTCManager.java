/*
 * Runs one audio, video or IP call session at a time between the call screen and WRTCContext,
 * keeping all call progress in a single shared State that is null whenever no call is active.
 * Incoming call commands are queued and handled one at a time by a background dispatcher thread,
 * while outgoing calls start on the UI thread and then go through room lookup, room join and a
 * start-call signal via CommandManager. SDK callbacks and user actions such as accept, cancel and
 * hangup change the status fields. notifyWRTCFinalState then ends the session by notifying the
 * subscriber, recording a local message, reporting the final state and dropping the state and
 * timer handler. A main-looper handler counts call seconds, delays the video-connected notice and
 * enforces a disconnect timeout, and init must run before any call because it sets the context
 * every path uses.
 */
package com.dortefen.android.wrtckit.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.MainThread;
import android.text.TextUtils;

import com.android.gmacs.audio.AudioPlayer;
import com.android.gmacs.compress.BackgroundExecutor;
import com.android.gmacs.dragback.DragBackHelper;
import com.android.gmacs.logic.LogicManager;
import com.common.gmacs.core.ClientManager;
import com.common.gmacs.core.CommandManager;
import com.common.gmacs.core.Gmacs;
import com.common.gmacs.core.MessageManager;
import com.common.gmacs.msg.data.IMCallMsg;
import com.common.gmacs.parse.command.CallCommand;
import com.common.gmacs.parse.command.EventCommand;
import com.common.gmacs.parse.command.IPCallCommand;
import com.common.gmacs.parse.command.RunningModeCommand;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.utils.GLog;
import com.common.gmacs.utils.NetworkUtil;
import com.common.gmacs.utils.StringUtil;
import com.common.gmacs.utils.ToastUtil;
import com.dortefen.android.wrtckit.R;
import com.dortefen.android.wrtckit.WRTCRoomActivity;
import com.dortefen.android.wrtckit.listener.GetPidListener;
import com.dortefen.android.wrtckit.listener.PidRequestListener;
import com.dortefen.android.wrtckit.model.State;
import com.dortefen.android.wrtckit.util.ShowDialogUtil;
import com.dortefen.wrtc.api.OnEnterRoomCallback;
import com.dortefen.wrtc.api.OnLoggingCallback;
import com.dortefen.wrtc.api.OnRequestRoomCallback;
import com.dortefen.wrtc.api.WRTCContext;
import com.dortefen.wrtc.util.WRTCUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import org.wrtc.SurfaceViewRenderer;

/**
 * Acts at once as login status listener, start-call result callback, pid result listener and SDK
 * status callback, so most public entry points are callbacks from those components rather than
 * calls from the UI.
 */
public class WRTCManager implements LogicManager.StatusListener, CommandManager.OnStartCallCb, GetPidListener, WRTCContext.WRTCStatusCallback {

    private static final String TAG = "WRTCManager";
    /**
     * Message codes handled by TimeCountHandler: the per-second call counter, the delayed
     * video-connected notice and the no-network disconnect timeout.
     */
    private static final int CHAT_TIME_COUNT = 1;
    private static final int SHOW_REMOTE_RENDERER = 2;
    private static final int DISCONNECT = 3;


    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * manager.
     */
    private static volatile WRTCManager instance;
    /**
     * Incremented once per second while a call is connected; notifyWRTCFinalState copies it into
     * the ending state's durationInSeconds and resets it to zero.
     */
    private int chatTimeInSeconds;

    /**
     * Application context stored by init; activity launches, toasts and string lookups all use it,
     * so it must be set before any call starts.
     */
    private Context context;
    private StateSubscriber mStateSubscriber;
    /**
     * Created fresh for each call in initState on the main looper and set to null in
     * notifyWRTCFinalState, so every use outside a call must null-check it.
     */
    private TimeCountHandler mTimeCountHandler;
    /**
     * Volatile because the dispatcher thread, UI-thread runnables and SDK callbacks all read it;
     * null means no call is in progress, and most methods do nothing in that case.
     */
    private volatile State mCurrentState;
    /**
     * Retry counter for requestRoomInfo; reset only in initState and switchFromIPCall2AudioCall,
     * so a later retry sequence in the same call uses whatever budget is left.
     */
    private int mRequestRoomCount;

    /**
     * Receives pid requests from requestPid and reports back through onGetPid on this manager.
     */
    private PidRequestListener mPidRequestListener;

    /**
     * Created and started on the first onReceivedCall and reused after that; it loops on the queue
     * and has no restart path here.
     */
    private Thread mCallCommandDispatcher;

    /**
     * UI-side listener for call progress; notifyWRTCFinalState sets it to null after the final
     * callback, so each new call screen must register again.
     */
    public interface StateSubscriber {
        void onJoinedToRoom();

        void onFinishedWithState(State endState);

        void onChatTimeChanged(int timeInSeconds);

        void onCameraSwitch(boolean isRearCameraEnabled);

        void onSwitchUI();

        void onAudioConnected();

        void onVideoConnected();

        void onVideoInvitingSwitchToAudioConnectedRemote();

        void onVideoInvitingSwitchToAudioInvitingRemote();

        void onVideoConnectedSwitchToAudioConnectedRemote();

        void onVideoInvitingSwitchToAudioInvitingLocal();

        void onVideoConnectedSwitchToAudioConnectedLocal();

        void onNetworkStats(int networkStats);

        void onAudioModeChanged(int audioMode);

        void onIPCallRingtone();

        void onCalleeNoPhoneNumber();
    }

    /**
     * Unbounded queue, filled by onReceivedCall and drained by the dispatcher, so incoming
     * commands are handled strictly in arrival order.
     */
    private LinkedBlockingQueue<CallCommand> mBlockingQueue = new LinkedBlockingQueue<>();

    /**
     * Double-checked locking: the synchronized block runs only while the instance is still null,
     * so later calls skip the lock.
     */
    public static WRTCManager getInstance() {
        if (null == instance) {
            synchronized (WRTCManager.class) {
                if (null == instance) {
                    instance = new WRTCManager();
                }
            }
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Private so getInstance is the only way to obtain the manager.
     */
    private WRTCManager() {

    }

    @Override
    public void onCallConnected(WRTCUtils.CALL_STATE state) {
        GLog.i(TAG, "call_state=" + state);
        if (state == WRTCUtils.CALL_STATE.WRTC_CALL_STATE_COMMUNICATION) {
            // The status check stops a repeated communication event from restarting the counter or
            // sending a second connected notice.
            if (mCurrentState != null && mCurrentState.status == 8) {
                mCurrentState.status = 9;
                //通话计时
                mTimeCountHandler.removeMessages(CHAT_TIME_COUNT);
                mTimeCountHandler.sendEmptyMessage(CHAT_TIME_COUNT);
                // connectMsg stays at its initial value when none of status codes 101, 102 or 104
                // arrived before the connection, which lands in the default branch and only logs.
                switch (mCurrentState.connectMsg) {
                    case 1:
                        if (null != mStateSubscriber) {
                            if (mCurrentState.currentCallType == 2) {
                                // Video is reported through the delayed message instead of
                                // directly, so onVideoFirstFrameRendered can deliver it earlier
                                // and cancel the fallback.
                                mTimeCountHandler.sendEmptyMessageDelayed(SHOW_REMOTE_RENDERER, 1000);
                            } else if (mCurrentState.currentCallType == 1) {
                                mStateSubscriber.onAudioConnected();
                            }
                        }
                        break;
                    case 2:
                        if (null != mStateSubscriber) {
                            //延时通知视频接通
                            mTimeCountHandler.sendEmptyMessageDelayed(SHOW_REMOTE_RENDERER, 1000);
                        }
                        break;
                    case 3:
                        if (mCurrentState.currentCallType == 1 && null != mStateSubscriber) {
                            mStateSubscriber.onAudioConnected();
                        }
                        break;
                    default:
                        GLog.e(TAG, "P2P连接成功，但是没有收到信令回调！");
                        break;
                }
            }
        } else if (state == WRTCUtils.CALL_STATE.WRTC_CALL_STATE_RINGTONE) {
            // The ringing flag is kept on the state, so a call screen that subscribes later can
            // still read it after the one-time onIPCallRingtone notice.
            if (mCurrentState != null) {
                mCurrentState.isIPCallRinging = true;
                if (mStateSubscriber != null) {
                    mStateSubscriber.onIPCallRingtone();
                }
            }
        }
    }

    @Override
    public void onVideoFirstFrameRendered() {
        if (null != mTimeCountHandler && mTimeCountHandler.hasMessages(SHOW_REMOTE_RENDERER)) {
            mTimeCountHandler.removeMessages(SHOW_REMOTE_RENDERER);
            if (mCurrentState != null && mStateSubscriber != null) {
                mStateSubscriber.onVideoConnected();
            }
        }
    }

    @Override
    public void onRoomStatus(int status, String message) {
        GLog.e(TAG, "status=" + status + ",message=" + message);
        if (null != mCurrentState) {
            mCurrentState.statusCode = status;
            switch (status) {
                case 101:
                    mCurrentState.connectMsg = 1;
                    break;
                case 102:
                    mCurrentState.connectMsg = 2;
                    break;
                case 103:
                    break;
                case 104:
                    // Besides recording connectMsg 3, this code turns a video call into an audio
                    // one as a remote action and notifies the subscriber.
                    mCurrentState.connectMsg = 3;
                    if (mCurrentState.currentCallType == 2) {
                        mCurrentState.isSelfAction = false;
                        mCurrentState.currentCallType = 1;
                        if (null != mStateSubscriber) {
                            mStateSubscriber.onVideoInvitingSwitchToAudioConnectedRemote();
                        }
                    }
                    break;
                case 201:
                    // Handled only on the callee side. When the message is a mixed one,
                    // notifyWRTCFinalState(false) skips the local message record but still reports
                    // the final state.
                    if (!mCurrentState.isInitiator) {
                        mCurrentState.status = 0;
                        mCurrentState.isSelfAction = false;
                        if (CallCommand.isMixed(message)) {
                            notifyWRTCFinalState(false);
                        } else {
                            notifyWRTCFinalState();
                        }
                    }
                    break;
                case 202:
                    if (mCurrentState.isInitiator) {
                        mCurrentState.status = 1;
                        mCurrentState.isSelfAction = false;
                        notifyWRTCFinalState();
                    }
                    break;
                case 203:
                    if (!mCurrentState.isInitiator) {
                        mCurrentState.status = 3;
                        mCurrentState.isSelfAction = false;
                        notifyWRTCFinalState();
                    }
                    break;
                case 204:
                    if (mCurrentState.isInitiator) {
                        mCurrentState.status = 3;
                        mCurrentState.isSelfAction = false;
                        notifyWRTCFinalState();
                    }
                    break;
                case 205:
                    // Codes 205 and 206 mirror each other: the same status 10 is used, but which
                    // side's error text is shown is swapped depending on isInitiator.
                    mCurrentState.status = 10;
                    if (mCurrentState.isInitiator) {
                        mCurrentState.errorMessage = "通话异常，通话取消";
                    } else {
                        mCurrentState.errorMessage = "对方通话异常，通话取消";
                    }
                    notifyWRTCFinalState();
                    break;
                case 206:
                    mCurrentState.status = 10;
                    if (mCurrentState.isInitiator) {
                        mCurrentState.errorMessage = "对方通话异常，通话取消";
                    } else {
                        mCurrentState.errorMessage = "通话异常，通话取消";
                    }
                    notifyWRTCFinalState();
                    break;
                case 207:
                    mCurrentState.status = 2;
                    notifyWRTCFinalState();
                    break;
                case 208:
                    mCurrentState.status = 5;
                    mCurrentState.isSelfAction = false;
                    notifyWRTCFinalState();
                    break;
                case 209:
                    mCurrentState.status = 10;
                    mCurrentState.errorMessage = "通话异常，通话取消";
                    notifyWRTCFinalState();
                    break;
                case 210:
                    mCurrentState.status = 10;
                    mCurrentState.errorMessage = "通话异常，通话取消";
                    notifyWRTCFinalState();
                    break;
                case 1000:
                    // Each 1000 restarts the 22-second timer, so repeated 1000 codes push the
                    // deadline to 22 seconds after the latest one; only code 1002 or the end of
                    // the call clears it.
                    mTimeCountHandler.removeMessages(DISCONNECT);
                    mTimeCountHandler.sendEmptyMessageDelayed(DISCONNECT, 22000);
                    break;
                case 1001:
                    // Only a call whose type is 2 is switched to audio, and which subscriber
                    // method runs depends on whether the call already reached status 9.
                    if (mCurrentState.currentCallType == 2) {
                        mCurrentState.isSelfAction = false;
                        mCurrentState.currentCallType = 1;
                        if (null != mStateSubscriber) {
                            if (mCurrentState.status == 9) {
                                mStateSubscriber.onVideoConnectedSwitchToAudioConnectedRemote();
                            } else {
                                mStateSubscriber.onVideoInvitingSwitchToAudioInvitingRemote();
                            }
                        }
                    }
                    break;
                case 1002:
                    mTimeCountHandler.removeMessages(DISCONNECT);
                    break;
                case 2001:
                case 2002:
                    mCurrentState.status = 3;
                    mCurrentState.isSelfAction = false;
                    notifyWRTCFinalState();
                    break;
                case 2004:
                    // The code ends the call actively: the caller cancels and gets status 0, the
                    // callee hangs up and gets status 3. Both are marked as self actions with the
                    // permission text as the error message.
                    if (mCurrentState.isInitiator) {
                        WRTCContext.getInstance().cancel(null);
                        mCurrentState.status = 0;
                    } else {
                        WRTCContext.getInstance().hangup(null);
                        mCurrentState.status = 3;
                    }
                    mCurrentState.isSelfAction = true;
                    mCurrentState.errorMessage = context.getString(R.string.toast_chat_no_permission);
                    notifyWRTCFinalState();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onAudioModeStatus(int mode) {
        int audioMode = 0;
        switch (mode) {
            case 3001:
                audioMode = 1;
                break;
            case 3002:
                audioMode = 2;
                break;
            case 3003:
                audioMode = 3;
                break;
        }

        if (mStateSubscriber != null) {
            mStateSubscriber.onAudioModeChanged(audioMode);
        }
        if (null != mCurrentState) {
            mCurrentState.audioMode = audioMode;
        }
    }

    @Override
    public void onNetworkAndFrameRateStats(int status) {
        if (null != mCurrentState) {
            switch (status) {
                case 4001:
                    mCurrentState.networkStatus = 0;
                    break;
                case 4002:
                    mCurrentState.networkStatus = 1;
                    break;
            }

            if (mStateSubscriber != null) {
                mStateSubscriber.onNetworkStats(mCurrentState.networkStatus);
            }
        }
    }

    /**
     * Takes queued commands one at a time. When idle it joins the caller's room and then waits up
     * to 30 seconds on the manager's monitor until a join callback calls notifyAll, so a second
     * command is not looked at while a join is pending. When busy with a different room it answers
     * busy and records that call.
     */
    private class CallCommandDispatcher extends Thread {
        private volatile boolean mQuit = false;

        CallCommandDispatcher() {
            super("CallCommandDispatcher");
        }

        @Override
        public void run() {
            super.run();
            while (true) {
                try {
                    final CallCommand callCommand = mBlockingQueue.take();
                    GLog.d(TAG, callCommand.toString());
                    // IP call commands only produce a local call record; they never touch
                    // mCurrentState or the dispatcher's wait.
                    if (callCommand instanceof IPCallCommand) {
                        onReceivedIPCall((IPCallCommand) callCommand);
                        continue;
                    }
                    if (mCurrentState == null) {
                        resetRoomWith(callCommand.roomId);
                        Map<String, String> extendInfo = new HashMap<>();
                        extendInfo.put("fromId", callCommand.otherId);
                        extendInfo.put("fromSource", String.valueOf(callCommand.otherSource));
                        extendInfo.put("toId", ClientManager.getInstance().getUserId());
                        extendInfo.put("toSource", String.valueOf(ClientManager.getInstance().getSource()));
                        extendInfo.put("bs_para", callCommand.extend);
                        WRTCContext.getInstance().joinToRoom(false, new OnEnterRoomCallback() {
                            @Override
                            public void onConnectedRoom() {
                                // The state is created only after the room connects, so
                                // mCurrentState stays null during the join, and a failed join
                                // leaves the manager idle.
                                initState(callCommand);
                                AudioPlayer.getInstance().stopAndReset();
                                Intent intent = new Intent(context, WRTCRoomActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                                if (callCommand.isMixed) {
                                    // For mixed calls CommandManager is told that the callee's
                                    // inviting screen is now shown, using the same room id.
                                    CommandManager.calleeHasShownInvitingActivity(callCommand.otherId, callCommand.otherSource, callCommand.roomId, "");
                                }
                                synchronized (WRTCManager.this) {
                                    WRTCManager.this.notifyAll();
                                }
                            }

                            @Override
                            public void onJoinToRoomError(int errorCode, String message) {
                                // Builds a separate State that is never stored in mCurrentState,
                                // just to record and report the failed incoming call with status 0
                                // and the join error code.
                                com.dortefen.android.wrtckit.model.State state = new com.dortefen.android.wrtckit.model.State(callCommand.callType);
                                state.callCommand = callCommand;
                                state.isInitiator = false;
                                state.isSelfAction = false;
                                state.status = 0;
                                state.statusCode = errorCode;
                                insertLocalMessage(state);
                                updateCallState(state);
                                synchronized (WRTCManager.this) {
                                    WRTCManager.this.notifyAll();
                                }
                            }
                        }, extendInfo);
                        synchronized (WRTCManager.this) {
                            // The timeout bounds the wait, so the dispatcher resumes after 30
                            // seconds even if neither join callback notifies it.
                            WRTCManager.this.wait(30000);
                        }
                    } else {
                        // A command for the room already in use is dropped; only a different room
                        // gets the busy reply.
                        if (!TextUtils.equals(mCurrentState.callCommand.roomId, callCommand.roomId)) {
                            Map<String, String> busyMap = new HashMap<>();
                            busyMap.put("fromId", callCommand.otherId);
                            busyMap.put("fromSource", String.valueOf(callCommand.otherSource));
                            busyMap.put("toId", ClientManager.getInstance().getUserId());
                            busyMap.put("toSource", String.valueOf(ClientManager.getInstance().getSource()));
                            busy(callCommand.roomId, busyMap);
                            com.dortefen.android.wrtckit.model.State state = new com.dortefen.android.wrtckit.model.State(callCommand.callType);
                            state.callCommand = callCommand;
                            state.isInitiator = false;
                            state.isSelfAction = false;
                            // Status 5 with code 208 is the same pair that onRoomStatus produces
                            // for code 208, so a locally detected busy call is recorded and
                            // reported like a remote one.
                            state.status = 5;
                            state.statusCode = 208;
                            insertLocalMessage(state);
                            updateCallState(state);
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    if (mQuit) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Runs on the main looper, so the counter, the video fallback and the disconnect timeout all
     * call the subscriber on the UI thread.
     */
    private class TimeCountHandler extends Handler {
        TimeCountHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == CHAT_TIME_COUNT) {
                //通话计时
                chatTimeInSeconds++;
                // Re-posting itself every 1000 ms keeps the counter running until
                // notifyWRTCFinalState removes CHAT_TIME_COUNT; after 65 ticks the subscriber has
                // been told 65 seconds.
                sendMessageDelayed(obtainMessage(CHAT_TIME_COUNT), 1000);
                if (null != mStateSubscriber) {
                    mStateSubscriber.onChatTimeChanged(chatTimeInSeconds);
                }
            } else if (msg.what == SHOW_REMOTE_RENDERER) {
                // Fallback path for onVideoConnected when no first frame was rendered within 1000
                // ms.
                if (mCurrentState != null && mStateSubscriber != null) {
                    mStateSubscriber.onVideoConnected();
                }
            } else if (msg.what == DISCONNECT && mCurrentState != null) {
                mCurrentState.errorMessage = context.getString(R.string.toast_chat_no_netwrok);
                if (mCurrentState.status == 9) {
                    //通话中的断开
                    WRTCManager.getInstance().hangup();
                } else {
                    //非通话中(呼叫中和待接听状态)断开
                    WRTCManager.getInstance().cancel();
                }
            }
        }
    }

    public void init(String appId, String clientType, String imToken, String userId, int source,
                     String deviceId, Context context) {
        this.context = context.getApplicationContext();
        // 刚开始登陆的时候传入context进行初始化，之后要使用context都可以使用该实例的context.
        WRTCContext.setContext(context);
        int serverEnvi = ClientManager.getInstance().getServerEnvi();
        int releaseType = 0;
        switch (serverEnvi) {
            case 1:
                releaseType = 3;
                break;
            case 2:
                releaseType = 2;
                break;
            case 4:
                releaseType = 1;
                break;
        }
        WRTCContext.setRelease(releaseType);
        // 注册一个接收wrtc的logs日志接口回调.如果不需要可不注册.
        WRTCContext.getInstance().setLoggingListener(new OnLoggingCallback() {
            @Override
            public void onLogCallBack(String msg) {
                GLog.nativeLog(msg);
            }

            @Override
            public void onLogEventCallBack(Map<String, String> eventInfo) {
            }
        });

        // 注册监听登陆信息
        LogicManager.getInstance().addStatusListener(this);
        WRTCContext.getInstance().setWRTCCallback(this);

        // token组件信息
        Map<String, String> mapInfo = new HashMap<String, String>();
        mapInfo.put("im_appid", appId);
        mapInfo.put("client_type", clientType);
        mapInfo.put("im_token", imToken);
        mapInfo.put("userid", userId);
        mapInfo.put("source", String.valueOf(source));
        mapInfo.put("deviceid", deviceId);
        mapInfo.put("rtc_appid", "1");
        WRTCContext.initWithUserInfo(mapInfo);
    }

    /**
     * Hands both renderers to the SDK; changeRender later swaps them for new views.
     */
    public void start(SurfaceViewRenderer localRender, SurfaceViewRenderer remoteRender) {
        WRTCContext.getInstance().initVideoRenderer(localRender, remoteRender);
    }

    /**
     * Resume and pause are forwarded to the SDK only during a call, so the call screen's lifecycle
     * does nothing when no call is active.
     */
    public void resume() {
        if (mCurrentState != null) {
            WRTCContext.getInstance().onResume();
        }
    }

    public void pause() {
        if (mCurrentState != null) {
            WRTCContext.getInstance().onPause();
        }
    }

    public void inputKeypadNumber(String number) {
        // Keypad symbols are sent as codes: "*" becomes 10, "#" becomes 11, and digits are parsed,
        // so "7" is sent as 7.
        if ("*".equals(number)) {
            WRTCContext.getInstance().inputKeypadNumber(10);
        } else if ("#".equals(number)) {
            WRTCContext.getInstance().inputKeypadNumber(11);
        } else {
            WRTCContext.getInstance().inputKeypadNumber(StringUtil.parseInt(number));
        }
    }

    @Override
    public void startCall(final CallCommand callCommand) {
        if (callCommand != null) {
            BackgroundExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null == mCurrentState) {
                        if (NetworkUtil.isNetworkAvailable()) {
                            AudioPlayer.getInstance().stopAndReset();
                            initState(callCommand);
                            if (callCommand.isMixed) {
                                requestPid(callCommand.otherId);
                            }
                            Intent intent = new Intent(context, WRTCRoomActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else {
                            Activity topActivity = DragBackHelper.getTopActivity();
                            if (topActivity != null && !topActivity.isFinishing()) {
                                ShowDialogUtil.showSingleButtonDialog(topActivity, 0, R.string.no_network, 0, null);
                            }
                        }
                    } else {
                        // Same peer: a connected call with a subscriber only switches UI; a
                        // connected call without one, or a call at status 8, reopens the activity;
                        // at status 7 nothing happens.
                        if (TextUtils.equals(mCurrentState.callCommand.otherId, callCommand.otherId) && mCurrentState.callCommand.otherSource == callCommand.otherSource) {
                            if (mCurrentState.status == 9 && mStateSubscriber != null) {
                                mStateSubscriber.onSwitchUI();
                            } else if (mCurrentState.status == 9 || mCurrentState.status == 8) {
                                Intent intent = new Intent(context, WRTCRoomActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        } else {
                            ToastUtil.showToast(context.getString(R.string.calling, mCurrentState.currentCallType == 2 ? "视频" : "音频"));
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getChattingType() {
        if (null != mCurrentState) {
            return mCurrentState.currentCallType;
        }
        return -1;
    }

    @Override
    public void onReceivedCall(CallCommand callCommand) {
        try {
            mBlockingQueue.put(callCommand);
            if (null == mCallCommandDispatcher) {
                mCallCommandDispatcher = new CallCommandDispatcher();
                mCallCommandDispatcher.start();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @MainThread
    @Override
    public void updateCallState(EventCommand command) {
        if (command instanceof RunningModeCommand && null != mCurrentState) {
            CallCommand callCommand = mCurrentState.callCommand;
            if (callCommand.isMixed) {
                RunningModeCommand runningModeCommand = (RunningModeCommand) command;
                if (TextUtils.equals(callCommand.roomId, runningModeCommand.roomId) && runningModeCommand.runningMode == 1) {
                    mCurrentState.calleeShownInvitingActivity = true;
                }
            }
        }
    }

    @MainThread
    @Override
    public void finishCall() {
        if (mCurrentState != null) {
            if (mCurrentState.status == 7 || mCurrentState.status == 8) {
                if (mCurrentState.isInitiator) {
                    cancel();
                } else {
                    refuse();
                }
            } else {
                hangup();
            }
        }
    }

    private void requestRoomInfo(final String pid) {
        // On a reset result it stores the new room id and joins with the pid. Otherwise it retries
        // recursively while the counter is below 3: from 0 the counter goes 1, 2, 3, so at most
        // four requests run before the fourth failure ends the call with status 6. A state already
        // cleared stops both paths.
        WRTCContext.getInstance().requestRoomInfo(new OnRequestRoomCallback() {
            @Override
            public void onRequestRoom(boolean isReset, String room) {
                if (isReset) {
                    if (null != mCurrentState) {
                        mCurrentState.callCommand.roomId = room;
                        joinToRoom(pid);
                    }
                } else {
                    if (mRequestRoomCount < 3) {
                        mRequestRoomCount++;
                        requestRoomInfo(pid);
                    } else if (null != mCurrentState) {
                        mCurrentState.status = 6;
                        mCurrentState.errorMessage = "发起聊天失败，请重新尝试";
                        notifyWRTCFinalState();
                    }
                }
            }
        });
    }

    /**
     * Without a pid, joinToRoom leaves out the pid and voipType entries.
     */
    public void requestRoomInfo() {
        requestRoomInfo(null);
    }

    public void accept() {
        // Status 8 is set before the SDK accept, so onCallConnected's status check passes when the
        // connection arrives and moves the call to 9.
        if (mCurrentState != null) {
            mCurrentState.isSelfAction = true;
            mCurrentState.status = 8;
            WRTCContext.getInstance().accept(null);
            WRTCContext.getInstance().enableOnConnectedToRoomInternal();
        }
    }

    public void audioAccept() {
        if (mCurrentState != null) {
            // Forces the call type to audio before accepting, so onCallConnected takes the audio
            // branch.
            mCurrentState.currentCallType = 1;
            mCurrentState.isSelfAction = true;
            mCurrentState.status = 8;
            WRTCContext.getInstance().audioAccept(null);
            WRTCContext.getInstance().enableOnConnectedToRoomInternal();
        }
    }

    public void refuse() {
        // Records the callee's own refusal as status 1 with code 202 and ends the call at once
        // without waiting for an SDK callback.
        if (null != mCurrentState) {
            WRTCContext.getInstance().refuse(null);
            mCurrentState.status = 1;
            mCurrentState.statusCode = 202;
            mCurrentState.isSelfAction = true;
            notifyWRTCFinalState();
        }
    }

    public void cancel() {
        // Cancelling always records status 0 with code 201, whichever side calls it.
        if (mCurrentState != null) {
            WRTCContext.getInstance().cancel(null);
            mCurrentState.status = 0;
            mCurrentState.statusCode = 201;
            mCurrentState.isSelfAction = true;
            notifyWRTCFinalState();
        }
    }

    public boolean switchToIPCall() {
        // Possible only once onGetPid stored a pid, which happens for mixed calls. The current
        // call is cancelled with its extend data, video is turned off and the state goes back to
        // status 7 as type 3. A new room is then requested with the pid. Returns false with no
        // change otherwise.
        if (mCurrentState != null && !TextUtils.isEmpty(mCurrentState.pid)) {
            WRTCContext.getInstance().cancel(mCurrentState.callCommand.extend);
            WRTCManager.getInstance().initVideoEnable(false);
            mCurrentState.status = 7;
            mCurrentState.currentCallType = 3;
            mCurrentState.isSelfAction = true;
            requestRoomInfo(mCurrentState.pid);
            return true;
        }
        return false;
    }

    public void switchFromIPCall2AudioCall() {
        // Unlike switchToIPCall it resets the retry counter and also changes the command's call
        // type, then requests a room without a pid.
        if (mCurrentState != null) {
            WRTCContext.getInstance().cancel(null);
            WRTCManager.getInstance().initVideoEnable(false);
            mCurrentState.status = 7;
            mCurrentState.currentCallType = 1;
            mCurrentState.isSelfAction = true;
            mRequestRoomCount = 0;
            mCurrentState.callCommand.callType = CallCommand.CALL_TYPE_AUDIO;
            requestRoomInfo();
        }
    }

    public void hangup() {
        // Status 3 either way; the code is 203 for the caller and 204 for the callee, which
        // decides how updateCallState reports it.
        if (mCurrentState != null) {
            WRTCContext.getInstance().hangup(null);
            mCurrentState.status = 3;
            if (mCurrentState.isInitiator) {
                mCurrentState.statusCode = 203;
            } else {
                mCurrentState.statusCode = 204;
            }
            mCurrentState.isSelfAction = true;
            notifyWRTCFinalState();
        }
    }

    public void switchCamera() {
        if (null != mCurrentState) {
            // The flag is flipped before the SDK switch, and the subscriber gets the new value.
            mCurrentState.isRearCamera = !mCurrentState.isRearCamera;
            WRTCContext.getInstance().switchCamera();
            if (mStateSubscriber != null) {
                mStateSubscriber.onCameraSwitch(mCurrentState.isRearCamera);
            }
        }
    }

    public void switchUI() {
        if (null != mCurrentState && null != mStateSubscriber) {
            mStateSubscriber.onSwitchUI();
        }
    }

    public boolean onToggleMicMute() {
        // Stores the negation of the SDK's return value as the mute flag; for example a return of
        // true records not muted. Returns false when no call is active.
        if (mCurrentState != null) {
            mCurrentState.isMicMute = !WRTCContext.getInstance().onToggleMicMute();
        }
        return mCurrentState != null && mCurrentState.isMicMute;
    }

    public void onToggleMicMode() {
        // The toggle runs on the main looper through the handler and is skipped when no call's
        // handler exists.
        if (mTimeCountHandler != null) {
            mTimeCountHandler.post(new Runnable() {
                @Override
                public void run() {
                    WRTCContext.getInstance().onToggleMicMode();
                }
            });
        }
    }

    /**
     * Forwarded only during a call; both IP-call switches use it to turn video off before
     * requesting a new room.
     */
    public void initVideoEnable(boolean enabled) {
        if (mCurrentState != null) {
            WRTCContext.getInstance().initVideoEnable(enabled);
        }
    }

    public void onVideoEnabled(boolean enabled) {
        // Sets the call type to 2 or 1 to match. When video is turned off it tells the subscriber
        // as a local switch, choosing the inviting or connected variant by status.
        if (mCurrentState != null) {
            WRTCContext.getInstance().onVideoEnabled(enabled);
            mCurrentState.currentCallType = enabled ? 2 : 1;
            if (!enabled) {
                if (mCurrentState.status == 7 || mCurrentState.status == 8) {
                    mStateSubscriber.onVideoInvitingSwitchToAudioInvitingLocal();
                } else if (mCurrentState.status == 9) {
                    mStateSubscriber.onVideoConnectedSwitchToAudioConnectedLocal();
                }
            }
        }
    }

    public void changeRender(SurfaceViewRenderer localRender, SurfaceViewRenderer remoteRender) {
        WRTCContext.getInstance().changeRender(localRender, remoteRender);
    }

    public void switchRender() {
        WRTCContext.getInstance().switchRender();
    }

    public void setWRTCStateSubscriber(StateSubscriber subscriber) {
        // Replaced on each call; notifyWRTCFinalState clears it when the call ends.
        mStateSubscriber = subscriber;
    }

    public void setPidRequestListener(PidRequestListener listener) {
        mPidRequestListener = listener;
    }

    public void release(StateSubscriber subscriber) {
        // Clears only when the same subscriber asks, so a closing old screen cannot remove a newer
        // screen's subscriber.
        if (mStateSubscriber == subscriber) {
            mStateSubscriber = null;
        }
    }

    public State getCurrentState() {
        return mCurrentState;
    }

    private void initState(CallCommand callCommand) {
        // Starts a call at status 7 with a fresh retry budget. isSelfAction starts equal to
        // isInitiator, and a new main-looper handler replaces the field.
        mCurrentState = new State(callCommand.callType);
        mRequestRoomCount = 0;
        mCurrentState.callCommand = callCommand;
        mCurrentState.isInitiator = callCommand.isInitiator;
        mCurrentState.isSelfAction = callCommand.isInitiator;
        mCurrentState.status = 7;
        mTimeCountHandler = new TimeCountHandler(Looper.getMainLooper());
    }

    private void resetRoomWith(String roomId) {
        WRTCContext.getInstance().resetRoomWith(roomId);
    }

    private void joinToRoom(String pid) {
        // The local user is always the sender here, since this path serves outgoing and switched
        // calls. After the room connects, CommandManager.startCall is sent with this manager as
        // callback, and its result arrives in onStartCall. A join error ends the call with status
        // 6 and the error code.
        Map<String, String> joinToRoomInfo = new HashMap<>();
        joinToRoomInfo.put("fromId", ClientManager.getInstance().getUserId());
        joinToRoomInfo.put("fromSource", String.valueOf(ClientManager.getInstance().getSource()));
        joinToRoomInfo.put("toId", mCurrentState.callCommand.getOtherId());
        joinToRoomInfo.put("toSource", String.valueOf(mCurrentState.callCommand.getOtherSource()));
        // pid and voipType go in as a pair and only for a non-empty pid, which distinguishes IP
        // room joins.
        if (!TextUtils.isEmpty(pid)) {
            joinToRoomInfo.put("pid", pid);
            joinToRoomInfo.put("voipType", "0");
        }
        joinToRoomInfo.put("bs_para", mCurrentState.callCommand.extend);
        joinToRoomInfo.put("isMixCall", mCurrentState.callCommand.isMixed ? "true" : "false");
        WRTCContext.getInstance().joinToRoom(true, new OnEnterRoomCallback() {
            @Override
            public void onConnectedRoom() {
                if (null != mCurrentState) {
                    CallCommand callCommand = mCurrentState.callCommand;
                    if (null != callCommand) {
                        CommandManager.getInstance().startCall(callCommand.getOtherId(),
                                callCommand.getOtherSource(), callCommand.roomId,
                                mCurrentState.getCurrentCallType(), callCommand.extend, WRTCManager.this);
                    }
                    if (mStateSubscriber != null) {
                        mStateSubscriber.onJoinedToRoom();
                    }
                }
            }

            @Override
            public void onJoinToRoomError(int errorCode, String message) {
                if (null != mCurrentState) {
                    mCurrentState.status = 6;
                    mCurrentState.statusCode = errorCode;
                    mCurrentState.errorMessage = "发起聊天失败，请重新尝试";
                    notifyWRTCFinalState();
                }
            }
        }, joinToRoomInfo);
    }

    private void busy(String roomName, Map<String, String> recordInfo) {
        WRTCContext.getInstance().busy(roomName, recordInfo, null);
    }

    private void setVideoResolution(int videoWidth, int videoHeight) {
        WRTCContext.getInstance().setVideoResolution(videoWidth, videoHeight);
    }

    private void onReceivedIPCall(IPCallCommand callCommand) {
        // Records an IP call message without any call state: mixed calls get type 4, others 3. A
        // msg_status up to 6 is kept; above that, zero duration gives 0 and any other duration
        // gives 3. For example, msg_status 9 with 42 seconds records 3. Final states 0, 5 and 2
        // update neither time nor unread count.
        GLog.d(TAG, callCommand + "");
        IMCallMsg imCallMsg = new IMCallMsg();
        if (callCommand.isMixed) {
            imCallMsg.callType = 4;
        } else {
            imCallMsg.callType = 3;
        }
        Message.MessageUserInfo userInfo = new Message.MessageUserInfo();
        userInfo.mUserId = callCommand.getOtherId();
        userInfo.mUserSource = callCommand.getOtherSource();
        imCallMsg.durationInSeconds = callCommand.duration;
        if (callCommand.msg_status <= 6) {
            imCallMsg.finalState = callCommand.msg_status;
        } else if (imCallMsg.durationInSeconds == 0) {
            imCallMsg.finalState = 0;
        } else {
            imCallMsg.finalState = 3;
        }
        boolean updateTime = imCallMsg.finalState != 0
                && imCallMsg.finalState != 5
                && imCallMsg.finalState != 2;
        MessageManager.getInstance().insertLocalMessage(Gmacs.TalkType.TALKTYPE_NORMAL.getValue(), userInfo,
                Message.MessageUserInfo.createLoginUserInfo(), "", imCallMsg,
                false, updateTime, updateTime, null);
    }

    private void insertLocalMessage(State state) {
        // Uses the same final-state rule as onReceivedIPCall. The caller is recorded as sender and
        // always updates time and unread count. For the callee the other user is sender, and both
        // updates are skipped for final states 0, 5 and 2; for example a refusal with status 1
        // still updates them.
        IMCallMsg imCallMsg = new IMCallMsg();
        CallCommand callCommand = state.callCommand;
        imCallMsg.durationInSeconds = state.durationInSeconds;
        if (callCommand.isMixed) {
            imCallMsg.callType = 4;
        } else {
            imCallMsg.callType = state.currentCallType;
        }
        if (state.status <= 6) {
            imCallMsg.finalState = state.status;
        } else if (imCallMsg.durationInSeconds == 0) {
            imCallMsg.finalState = 0;
        } else {
            imCallMsg.finalState = 3;
        }
        Message.MessageUserInfo toUserInfo = new Message.MessageUserInfo();
        toUserInfo.mUserId = callCommand.getOtherId();
        toUserInfo.mUserSource = callCommand.getOtherSource();
        Message.MessageUserInfo fromUserInfo;
        boolean updateTime;
        boolean updateUnread;
        if (state.isInitiator) {
            fromUserInfo = Message.MessageUserInfo.createLoginUserInfo();
            updateTime = true;
            updateUnread = true;
        } else {
            // The callee's record swaps sides so the message is attributed to the caller.
            fromUserInfo = toUserInfo;
            toUserInfo = Message.MessageUserInfo.createLoginUserInfo();
            updateTime = imCallMsg.finalState != 0
                    && imCallMsg.finalState != 5
                    && imCallMsg.finalState != 2;
            updateUnread = updateTime;
        }
        MessageManager.getInstance().insertLocalMessage(Gmacs.TalkType.TALKTYPE_NORMAL.getValue(), fromUserInfo,
                toUserInfo, "", imCallMsg,
                false, updateTime, updateUnread, null);
    }

    private void updateCallState(State state) {
        // IP calls (type 3) are always reported from the local user to the other side, with extend
        // data rebuilt from duration and status. Other calls are reported with from as the caller
        // and to as the callee, picked by isInitiator, and keep the command's own extend data.
        CallCommand callCommand = state.callCommand;
        if (state.currentCallType == 3) {
            String fromId = ClientManager.getInstance().getUserId();
            int fromSource = ClientManager.getInstance().getSource();
            String toId = callCommand.otherId;
            int toSource = callCommand.otherSource;
            String extend = IPCallCommand.getExtends(state.durationInSeconds, state.status, callCommand.extend);
            CommandManager.getInstance().updateCallState(fromId, fromSource, toId, toSource,
                    callCommand.roomId, state.durationInSeconds, "",
                    state.statusCode, state.getCurrentCallType(), extend
            );
        } else {
            //fromId和fromSource为拨打者，toId和toSource为被叫者
            String fromId, toId;
            int fromSource, toSource;
            if (state.isInitiator) {
                fromId = ClientManager.getInstance().getUserId();
                fromSource = ClientManager.getInstance().getSource();
                toId = callCommand.otherId;
                toSource = callCommand.otherSource;
            } else {
                fromId = callCommand.otherId;
                fromSource = callCommand.otherSource;
                toId = ClientManager.getInstance().getUserId();
                toSource = ClientManager.getInstance().getSource();
            }
            CommandManager.getInstance().updateCallState(fromId, fromSource, toId, toSource, callCommand.roomId, state.durationInSeconds, "", state.statusCode, state.getCurrentCallType(), callCommand.extend);
        }
    }

    private void notifyWRTCFinalState() {
        notifyWRTCFinalState(true);
    }

    private void notifyWRTCFinalState(boolean insertMessage) {
        // Needs a non-null mCurrentState; every caller checks that first. The order matters: the
        // subscriber is told first, then the duration is copied and the counter reset. The call is
        // then recorded unless insertMessage is false, and reported. Subscriber, state and handler
        // are cleared only afterwards. For example, 65 ticks give a duration of 65. It holds the
        // same monitor the dispatcher waits on.
        synchronized (WRTCManager.this) {
            if (null != mStateSubscriber) {
                mStateSubscriber.onFinishedWithState(mCurrentState);
            }
            mCurrentState.durationInSeconds = chatTimeInSeconds;
            chatTimeInSeconds = 0;
            if (insertMessage) {
                insertLocalMessage(mCurrentState);
            }
            updateCallState(mCurrentState);
            mStateSubscriber = null;
            mCurrentState = null;
            // Removing all three message codes stops the counter, the video fallback and the
            // disconnect timeout from firing after the call has ended.
            if (mTimeCountHandler != null) {
                mTimeCountHandler.removeMessages(CHAT_TIME_COUNT);
                mTimeCountHandler.removeMessages(SHOW_REMOTE_RENDERER);
                mTimeCountHandler.removeMessages(DISCONNECT);
                mTimeCountHandler = null;
            }
        }
    }

    @Override
    public void onStartCall(final int errorCode, final String errorMessage, final String roomId) {
        BackgroundExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCurrentState != null && mCurrentState.callCommand != null && TextUtils.equals(mCurrentState.callCommand.roomId, roomId)) {
                    if (errorCode != 0) {
                        WRTCContext.getInstance().cancel(null);
                        mCurrentState.statusCode = errorCode;
                        mCurrentState.errorMessage = errorMessage;
                        mCurrentState.isSelfAction = true;
                        mCurrentState.status = 6;
                        notifyWRTCFinalState();
                    } else {
                        mCurrentState.status = 8;
                        WRTCContext.getInstance().enableOnConnectedToRoomInternal();
                    }
                }
            }
        });
    }

    @Override
    public void onGetPid(int errorCode, String errorMessage, String userId, String pid) {
        GLog.i(TAG, "pid=" + pid);
        if (mCurrentState != null) {
            CallCommand callCommand = mCurrentState.callCommand;
            if (callCommand.otherId.equals(userId)) {
                if (callCommand.isMixed) {
                    if (errorCode == 0) {
                        mCurrentState.pid = pid;
                    }
                } else if (CallCommand.CALL_TYPE_IP.equals(callCommand.callType)) {
                    if (errorCode == 0) {
                        requestRoomInfo(pid);
                    } else if (errorCode == 50013) {
                        if (mCurrentState != null && mStateSubscriber != null) {
                            mStateSubscriber.onCalleeNoPhoneNumber();
                        }
                    } else {
                        cancel();
                        ToastUtil.showToast(errorMessage);
                    }
                }
            }
        }
    }

    public void requestPid(String userId) {
        // Does nothing when no listener is set; otherwise the answer comes back through onGetPid.
        if (mPidRequestListener != null) {
            mPidRequestListener.onRequestPid(userId, this);
        }
    }
}
