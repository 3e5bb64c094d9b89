/*
 * Bridges the Java chat API to the native wchat library through one shared instance. A static
 * block loads the native libraries; initialize then calls native init, trying a dynamic loader if
 * that load failed and making one delayed retry after an error. Native code reports events through
 * postEventFromNative, which packs them into a CallbackHolder and posts them to a background
 * handler thread. There the message id range chooses either the client-level switch or one of the
 * API modules, which are built lazily. Login state is kept in volatile fields, and the module
 * getters return null until a login has been recorded.
 */
package com.dortefen.wchat.api.internal;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import com.dortefen.wchat.api.Client;
import com.dortefen.wchat.api.CommonToolsApi;
import com.dortefen.wchat.api.ContactsApi;
import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.api.GroupApi;
import com.dortefen.wchat.api.MessageApi;
import com.dortefen.wchat.api.RecentTalkApi;
import com.dortefen.wchat.api.UniversalToolsApi;
import com.dortefen.wchat.api.bean.CallbackHolder;
import com.dortefen.wchat.api.utils.Logger2;
import com.dortefen.wchat.api.utils.NativeUtils;
import com.dortefen.wchat.api.utils.loader.DynamicLoader;

import java.lang.ref.WeakReference;
import java.util.List;

public class ClientInternal {

    /**
     * Static and empty until initialize copies the package name from the Context it is given.
     */
    private static String packageName = "";

    /**
     * The same object is returned by every call to initialize; slot 0 of loadTimeResult is set to
     * 1 or 0 by the static block, depending on whether the libraries loaded.
     */
    public static final Client.InitResult initResult = new Client.InitResult();

    /**
     * Volatile because it is written by the static initializer and may be read later from other
     * threads in initialize and loadNativeLibrary.
     */
    public static volatile boolean nativeLoaded;

    /**
     * Read without a lock by isLoggedIn and the module getters; written under the instance lock by
     * login but without it by setLoginState.
     */
    private volatile boolean loggedIn;

    private volatile String loginId;

    /**
     * Holds -1 whenever no one is logged in; while logged in it holds the source value that was
     * passed to login.
     */
    private volatile int loginCode = -1;

    private Define.RegLoginStatusCb regLoginStatusCb;

    private MessageImp messageImp;

    private ContactsImp contactsImp;

    private RecentTalkImp recentTalkImp;

    private CommonToolsImp commonToolsImp;

    private GroupImp groupImp;

    private UniversalToolsImp universalToolsImp;

    private Context context;

    /**
     * Bound to the background thread built in the constructor, so native events are handled one at
     * a time, in the order they were posted.
     */
    private MessageHandler handler;

    static {
        // crypto and ssl are loaded before wchat. Catching Throwable also catches
        // UnsatisfiedLinkError, so a missing library leaves nativeLoaded false and slot 0 at 0,
        // and initialize then turns to the dynamic loader.
        try {
            System.loadLibrary("crypto.1.0.0");
            System.loadLibrary("ssl.1.0.0");
            System.loadLibrary("wchat");
            nativeLoaded = true;
            initResult.loadTimeResult[0] = 1;
        } catch (Throwable e) {
            Log.d("ClientInternal", e.toString());
            nativeLoaded = false;
            initResult.loadTimeResult[0] = 0;
        }
    }

    private ClientInternal() {
        // The thread is started before its looper is read; HandlerThread.getLooper waits until the
        // started thread has prepared that looper.
        HandlerThread thread = new HandlerThread("ClientInternalHandler", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        handler = new MessageHandler(thread.getLooper());
    }

    public static ClientInternal getInstance() {
        // The holder class is initialized on the first call, and the JVM's class initialization
        // rules make that creation happen once even if several threads call at the same time.
        return SingletonHolder.instance;
    }

    public void setRegLoginStatusCb(Define.RegLoginStatusCb cb) {
        this.regLoginStatusCb = cb;
    }

    public native void regConnectCb(Object cb);

    public native void regContactsChangeCallback(Object cb);

    public native void regTalkChangeCallback(Object cb);

    public native void regRecvMsgCallback(Object cb);

    public native void regRecvCommandCallback(Object cb);

    public native void regToastCb(Object cb);

    public native void regLogviewCb(Object cb);

    public native void regRegistedUserInfoChangedCb(Object cb);

    public native void regCheckCertCb(Object cb);

    public native void SetDeviceExtraInfo(String model, String extraInfo);

    public native void setAppStatus(Object isForeground);

    public void login(String userId, String token, String deviceId, String autoLoginSign, int source, Object cb) {
        // The lock joins the native login request and the state update into one step as seen by
        // cleanupIfNotLoggedIn. The client counts as logged in as soon as the asynchronous request
        // has been issued, before its callback reports, and the source is stored as the login
        // code.
        synchronized (this) {
            loginAsync(userId, token, deviceId, autoLoginSign, source, cb);
            updateLoginState(true, userId, source);
        }
    }

    public native void reLoginAsync(Object cb);

    public native void loginAsync(String userId, String token, String deviceId, String autoLoginSign,
                                  int source, Object cb);

    public boolean isLoggedIn(String caller) {
        return loggedIn;
    }

    public void setLoginState(boolean loggedIn) {
        // Passes the current id and code, so true keeps them; false clears them inside
        // updateLoginState.
        updateLoginState(loggedIn, loginId, loginCode);
    }

    /**
     * The status callback gets the userId and code arguments, not the fields. For example, after a
     * login with source 2, setLoginState(false) reads the id and 2 before they are cleared, so the
     * listener still sees them together with false.
     */
    private void updateLoginState(boolean loggedIn, String userId, int code) {
        this.loggedIn = loggedIn;
        if (this.loggedIn) {
            loginId = userId;
            loginCode = code;
        } else {
            loginId = null;
            loginCode = -1;
        }
        if (regLoginStatusCb != null) {
            regLoginStatusCb.onLoginStatus(userId, code, loggedIn);
        }
    }

    public void cleanupIfNotLoggedIn() {
        // Uses the same lock as login, so cleanup cannot run between the native login call and the
        // marking of the logged-in state.
        synchronized (this) {
            if (!loggedIn) {
                cleanup();
            }
        }
    }

    native public int getSDKVersion();

    public native void setEnableMultiChat(boolean enabled);

    public native void setProxy(Object proxyObject);

    public native void setNetworkStatus(Object status);

    public native void setServerLevel(Object level);

    public native void setHttpExtendFlag(long flag);

    public native void setSessionReuseSwitch(boolean enabled);

    public native void clearProxy();

    public native void cleanup();

    private native void init(String path, String partnerKey, String secretKey, String appId, boolean testReged, int
            logLevel);

    /**
     * The module is created on the first call even while logged out and is then kept; it holds
     * only a weak reference back to this client. The result is null until a login is recorded. The
     * five getters below follow the same pattern.
     */
    public MessageApi getMessage() {
        if (messageImp == null) {
            messageImp = new MessageImp(new WeakReference<>(this));
        }
        return isLoggedIn("getMessage") ? messageImp : null;
    }

    public ContactsApi getContacts() {
        if (contactsImp == null) {
            contactsImp = new ContactsImp(new WeakReference<>(this));
        }
        return isLoggedIn("getContacts") ? contactsImp : null;
    }

    public RecentTalkApi getRecentTalk() {
        if (recentTalkImp == null) {
            recentTalkImp = new RecentTalkImp(new WeakReference<>(this));
        }
        return isLoggedIn("getRecentTalk") ? recentTalkImp : null;
    }

    public CommonToolsApi getCommonTools() {
        if (commonToolsImp == null) {
            commonToolsImp = new CommonToolsImp(new WeakReference<>(this));
        }
        return isLoggedIn("getCommonTools") ? commonToolsImp : null;
    }

    public GroupApi getGroup() {
        if (groupImp == null) {
            groupImp = new GroupImp(new WeakReference<>(this));
        }
        return isLoggedIn("getGroup") ? groupImp : null;
    }

    public UniversalToolsApi getUniversalTools() {
        if (universalToolsImp == null) {
            universalToolsImp = new UniversalToolsImp(new WeakReference<>(this));
        }
        return isLoggedIn("getUniversalTools") ? universalToolsImp : null;
    }

    // Called from native code; forwards the event to the handler thread.
    private static void postEventFromNative(Object java_obj, int what, int arg1, int arg2, Object errorInfo,
                                            Object obj, Object java_callback) {
        // Native code passes back the object that made the request. The owning client is found
        // from it directly or through that object's weak reference. An object of any other type,
        // or a client that has already been collected, causes the event to be dropped.
        ClientInternal clientInternal = null;
        if (java_obj instanceof ClientInternal) {
            clientInternal = (ClientInternal) java_obj;
        } else if (java_obj instanceof MessageImp) {
            MessageImp messageImp = (MessageImp) java_obj;
            clientInternal = messageImp.getClientRef().get();
        } else if (java_obj instanceof ContactsImp) {
            ContactsImp contactsImp = (ContactsImp) java_obj;
            clientInternal = contactsImp.getClientRef().get();
        } else if (java_obj instanceof RecentTalkImp) {
            RecentTalkImp recentTalkImp = (RecentTalkImp) java_obj;
            clientInternal = recentTalkImp.getClientRef().get();
        } else if (java_obj instanceof ClientHandler) {
            clientInternal = ((ClientHandler) java_obj).getClientRef().get();
        }
        if (clientInternal == null) {
            return;
        }
        // Error info, payload and callback travel in the CallbackHolder, while what, arg1 and arg2
        // ride on the Message itself. A null callback is logged but is still posted.
        if (clientInternal.handler != null) {
            CallbackHolder callbackHolder = new CallbackHolder();
            callbackHolder.setErrorInfo(errorInfo);
            callbackHolder.setObj(obj);
            if (java_callback == null) {
                Log.d("ClientInternal", "java_callback is null");
            }
            callbackHolder.setCallback(java_callback);
            Message msg = clientInternal.handler.obtainMessage(what, arg1, arg2, callbackHolder);
            clientInternal.handler.sendMessage(msg);
        }
    }

    public Client.InitResult initialize(String path, String partnerKey, String secretKey, String appId,
                                        boolean testReged, int logLevel, Context context) {
        // Example: if the static load failed, nativeLoaded is false and loadNativeLibrary runs; if
        // that also returns false, init is skipped and initSucceed keeps its earlier value.
        // Context must not be null, because its package name is read before anything else.
        this.context = context;
        packageName = context.getPackageName();
        try {
            if (nativeLoaded) {
                init(path, partnerKey, secretKey, appId, testReged, logLevel);
                initResult.initSucceed = true;
            } else {
                if (loadNativeLibrary()) {
                    init(path, partnerKey, secretKey, appId, testReged, logLevel);
                    initResult.initSucceed = true;
                }
            }
        } catch (Throwable e) {
            NativeUtils.reportException(e);
            try {
                // The single retry happens only if either load slot recorded success, after
                // sleeping INIT_RETRY_DELAY. If the retry throws too, the error is reported and
                // initSucceed becomes false; if neither slot is 1, initSucceed is left unchanged.
                if (initResult.loadTimeResult[0] == 1 || initResult.loadTimeResult[1] == 1) {
                    Thread.sleep(Client.INIT_RETRY_DELAY);
                    init(path, partnerKey, secretKey, appId, testReged, logLevel);
                    initResult.initSucceed = true;
                }
            } catch (Throwable e1) {
                NativeUtils.reportError(e1.getMessage(), true);
                initResult.initSucceed = false;
            }
        }
        return initResult;
    }

    private boolean loadNativeLibrary() {
        // The result is whatever nativeLoaded holds once loadLibrary returns; the version string
        // is passed exactly as written.
        DynamicLoader.create(new ErrorLogAdapter(this)).prepare().loadLibrary(context,
                "wchat", String.valueOf(1901141603), new ClientLoadCallback(this));

        return nativeLoaded;
    }

    /**
     * Handles client-level events, whose ids are below 4096. The event id decides the callback
     * type: 1 and 2 both go to a login callback, 17 passes arg2 as a count, and 32 turns arg2 == 1
     * into a boolean. Any other id is ignored.
     */
    private void handleClientMessage(Message msg) {
        CallbackHolder callbackHolder = (CallbackHolder) msg.obj;
        Define.ErrorInfo errorInfo = (Define.ErrorInfo) callbackHolder.getErrorInfo();
        Object obj = callbackHolder.getObj();
        switch (msg.what) {
            case 1:
                ((Client.LoginCallback) callbackHolder.getCallback()).onLoginCallback(errorInfo);
                break;
            case 2:
                ((Client.LoginCallback) callbackHolder.getCallback()).onLoginCallback(errorInfo);
                break;
            case 4:
                ((Client.ConnectListener) callbackHolder.getCallback()).done(errorInfo, (Define.ConnectionStatus) obj);
                break;
            case 5:
                ((Client.ToastListener) callbackHolder.getCallback()).popToast((String) obj);
                break;
            case 6:
                ((Client.LogviewListener) callbackHolder.getCallback()).popLogview((String) obj);
                break;
            case 17:
                ((Client.RegContactsChangeCb) callbackHolder.getCallback()).done(msg.arg2);
                break;
            case 18:
                ((Client.RegReceiveMsgCb) callbackHolder.getCallback()).done((List) obj);
                break;
            case 19:
                ((Client.RegTalkChangeCb) callbackHolder.getCallback()).done((List) obj);
                break;
            case 23:
                ((Client.RegReceiveCommandCb) callbackHolder.getCallback()).done((String) obj);
                break;
            case 25:
                ((Define.ContactsCb) callbackHolder.getCallback()).done((List) obj);
                break;
            case 32:
                ((Client.RegCheckCertCb) callbackHolder.getCallback()).done(msg.arg2 == 1);
                break;
            default:
                break;
        }
    }

    private class MessageHandler extends Handler {

        MessageHandler(Looper looper) {
            super(looper);
        }

        // Dispatches by message id range to the owning module.
        @Override
        public void handleMessage(Message msg) {
            try {
                // Ids are routed in blocks of 4096. For example, 16386 is not below 16384 but is
                // below 20480, so it goes to commonToolsImp, as does the next block up to 24575.
                // Ids of 28672 and above go to universalToolsImp. If the target module has not
                // been created yet, the message is dropped.
                if (msg.what < 4096) {
                    handleClientMessage(msg);
                } else if (msg.what < 8192) {
                    if (messageImp == null) {
                        return;
                    } else {
                        messageImp.handleMessage(msg);
                    }
                } else if (msg.what < 12288) {
                    if (contactsImp == null) {
                        return;
                    } else {
                        contactsImp.handleMessage(msg);
                    }
                } else if (msg.what < 16384) {
                    if (recentTalkImp == null) {
                        return;
                    } else {
                        recentTalkImp.handleMessage(msg);
                    }
                } else if (msg.what < 20480) {
                    if (commonToolsImp == null) {
                        return;
                    } else {
                        commonToolsImp.handleMessage(msg);
                    }
                } else if (msg.what < 24576) {
                    if (commonToolsImp == null) {
                        return;
                    } else {
                        commonToolsImp.handleMessage(msg);
                    }
                } else if (msg.what < 28672) {
                    if (groupImp == null) {
                        return;
                    } else {
                        groupImp.handleMessage(msg);
                    }
                } else {
                    if (universalToolsImp == null) {
                        return;
                    } else {
                        universalToolsImp.handleMessage(msg);
                    }
                }
            } catch (Exception e) {
                // A failure in any module's handler is caught here, so the handler thread keeps
                // running; the failure is logged with the event id and reported.
                Logger2.logError("ClientInternal handleMessage " + msg.what + " error:" + e.toString());
                NativeUtils.reportTaggedError(NativeUtils.DEFAULT_TAG, e.getMessage(), false);
            }

        }
    }

    private static class SingletonHolder {
        /**
         * Building the instance also starts the handler thread, so the first getInstance call
         * creates that thread.
         */
        private static final ClientInternal instance = new ClientInternal();
    }

}
