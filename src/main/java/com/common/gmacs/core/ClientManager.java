/*
 * Wraps the native chat Client as a process-wide singleton that sets up the SDK, logs a user in
 * and out, tracks network and connection state, and relays native callbacks to app listeners. init
 * must run first: it stores the app context, starts the native layer and registers receivers and
 * native callbacks. loginAsync then builds five executors, and almost every native callback is
 * re-posted to callbackExecutor before it reaches app code. Posting methods drop tasks while an
 * executor is null, which is the case before the first login and after releaseResources.
 * Connection events from the native layer update connectionStatus, and kick-off or token errors
 * tear the session down.
 */
package com.common.gmacs.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v4.content.PermissionChecker;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.common.gmacs.msg.data.IMTextMsg;
import com.common.gmacs.parse.Pair;
import com.common.gmacs.parse.clientconfig.ClientConfig;
import com.common.gmacs.parse.contact.Contact;
import com.common.gmacs.parse.contact.UserInfo;
import com.common.gmacs.parse.contact.UserOnlineInfo;
import com.common.gmacs.parse.message.Message;
import com.common.gmacs.parse.search.SearchResult;
import com.common.gmacs.parse.talk.Talk;
import com.common.gmacs.parse.xid.XIdParser;
import com.common.gmacs.utils.CloseUtil;
import com.common.gmacs.utils.GLog;
import com.common.gmacs.utils.GmacsConfig;
import com.common.gmacs.utils.GmacsEnvi;
import com.common.gmacs.utils.NetworkUtil;
import com.common.gmacs.utils.StringUtil;
import com.common.gmacs.utils.ToastUtil;
import com.dortefen.wchat.api.Client;
import com.dortefen.wchat.api.Define;
import com.dortefen.wchat.api.MessageApi;
import com.dortefen.wchat.api.RecentTalkApi;
import com.dortefen.wchat.api.UniversalToolsApi;
import com.dortefen.wchat.api.bean.GlobalSearchResult;
import com.dortefen.wchat.api.internal.ClientInternal;
import com.dortefen.wchat.api.utils.NativeUtils;
import com.dortefen.wmdalite.api.WmdaLiteAPI;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientManager {
    private static final String TAG = "ClientManager";
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a reference to a
     * ClientManager whose construction is not yet visible to another thread.
     */
    private static volatile ClientManager instance = null;
    /**
     * Server environment codes accepted by setServerEnvi and passed to Define.ServerLevel.valueOf;
     * the field serverEnvi defaults to 0, which equals SERVER_ONLINE.
     */
    public static final int SERVER_ONLINE = 0;
    public static final int SERVER_RDTEST = 1;
    public static final int SERVER_QATEST = 2;
    public static final int SERVER_PREREALEASE = 3;
    public static final int SERVER_INTEGRATE = 4;
    /**
     * Bit flags for setExtendAbility, whose allowed range of 0 to 3 covers every combination:
     * EXTEND_FLAG_GROUP_MESSAGE | EXTEND_FLAG_IP_CALL gives 1 | 2 = 3.
     */
    public static final long EXTEND_FLAG_NONE = 0x00000000L;
    public static final long EXTEND_FLAG_GROUP_MESSAGE = 0x00000001L;
    public static final long EXTEND_FLAG_IP_CALL = 0x00000002L;
    /**
     * Bit flags for globalSearch's searchType; they are OR-ed together, so GLOBAL_SEARCHTYPE_ALL
     * is 1 | 2 | 4 = 7, the upper bound of that parameter's range.
     */
    public static final int GLOBAL_SEARCHTYPE_CONTACT = 0b0000001;
    public static final int GLOBAL_SEARCHTYPE_GROUP = 0b0000010;
    public static final int GLOBAL_SEARCHTYPE_HISTORY = 0b0000100;
    public static final int GLOBAL_SEARCHTYPE_ALL = GLOBAL_SEARCHTYPE_CONTACT | GLOBAL_SEARCHTYPE_GROUP | GLOBAL_SEARCHTYPE_HISTORY;

    /**
     * Written on a callback executor thread by fetchClientConfig and read on caller threads by
     * getClientConfig, hence volatile; configExpireTime inside it is an absolute time in
     * milliseconds.
     */
    volatile ClientConfig clientConfig;

    /**
     * Each of the five executors has its own lock object so that a swap in loginAsync or
     * releaseResources cannot race with a post or submit that checks and uses the same field.
     */
    private volatile ThreadPoolExecutor callbackExecutor;
    private final Object callbackLock = new Object();
    private volatile ThreadPoolExecutor linearExecutor;
    private final Object linearLock = new Object();
    private volatile ThreadPoolExecutor uploadExecutor;
    private final Object uploadLock = new Object();
    private volatile ThreadPoolExecutor fileUploadExecutor;
    private final Object fileUploadLock = new Object();
    private volatile ThreadPoolExecutor videoUploadExecutor;
    private final Object videoUploadLock = new Object();


    /**
     * Guarded by synchronizing on the list itself; regConnectListener keeps entries unique through
     * contains, so a listener is notified at most once per event.
     */
    private final ArrayList<ConnectListener> connectListeners = new ArrayList<>();
    /**
     * Last network code sent to the native layer: 0 none, 1 other mobile, 2 to 4 the mobile
     * subtype groups in setNetworkStatus, 5 Wi-Fi; it lets setNetworkStatus skip calls when
     * nothing changed.
     */
    private static volatile int networkType;
    /**
     * Cached profile of the logged-in user, filled by SelfInfoListener and reset to null by
     * loginAsync and releaseResources.
     */
    private Contact loginUserInfo;
    final HashSet<LoginStatusListener> loginStatusListeners = new HashSet<>();
    private final HashSet<LoginUserInfoListener> loginUserInfoListeners = new HashSet<>();
    /**
     * One instance for the lifetime of the manager, so loginAsync can unregister exactly the
     * callback it registered for the previous user before registering it for the next one.
     */
    final SelfInfoListener selfInfoListener = new SelfInfoListener();
    private String userId;
    private String imToken;
    private String deviceId;
    /**
     * Starts at -1 so that, until a login, no user matches: checkUserValidate rejects negative
     * sources and isSelf compares against this value.
     */
    private int source = -1;
    /**
     * Stays at Integer.MAX_VALUE until init stores the caller's limit.
     */
    private int talkLimit = Integer.MAX_VALUE;
    private int serverEnvi;
    /**
     * Holds either an empty string or the Base64 form made by setSmartId, and is sent along with
     * the device fingerprint.
     */
    private String smartId = "";

    /**
     * Set when the login callback runs and again whenever the device leaves Doze idle mode.
     */
    long loginTimeStamp;

    /**
     * A GmacsConstant status code, written by loginAsync and by the connect listener on
     * callbackExecutor, then handed to every ConnectListener.
     */
    int connectionStatus;
    PopLogViewListener logViewListener;

    private ClientManager() {
    }

    public static ClientManager getInstance() {
        if (instance == null) {
            synchronized (ClientManager.class) {
                if (instance == null) {
                    instance = new ClientManager();
                }
            }
        }

        return instance;
    }

    /**
     * Core size 0, maximum 1 and an unbounded queue run tasks one at a time in submission order,
     * and the single thread ends after 5 idle seconds. DiscardPolicy makes a task posted after
     * shutdown vanish instead of throwing.
     */
    private ThreadPoolExecutor createSingleThreadExecutor(String tag) {
        return new ThreadPoolExecutor(0, 1, 5, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ClientThreadFactory(tag), new ThreadPoolExecutor.DiscardPolicy());
    }

    public int getTalkLimit() {
        return talkLimit;
    }

    /**
     * 发送任务到线程池中执行
     */
    void postToCallbackExecutor(Runnable command) {
        // The lock keeps the null and shutdown checks and the execute call atomic against
        // loginAsync or releaseResources replacing the executor; a null command, or a missing or
        // shut-down executor, drops the task without error.
        synchronized (callbackLock) {
            if (command != null && callbackExecutor != null && !callbackExecutor.isShutdown()) {
                callbackExecutor.execute(command);
            }
        }
    }

    /**
     * 发送任务到线程池中执行
     */
    void postToLinearExecutor(Runnable command) {
        // Runs on a single thread, so tasks posted here execute strictly in order; like the
        // callback path, they are dropped when no executor exists.
        synchronized (linearLock) {
            if (command != null && linearExecutor != null && !linearExecutor.isShutdown()) {
                linearExecutor.execute(command);
            }
        }
    }

    void postToUploadExecutor(Runnable task) {
        // Same check-then-execute pattern for the single-threaded upload queue.
        synchronized (uploadLock) {
            if (task != null && uploadExecutor != null && !uploadExecutor.isShutdown()) {
                uploadExecutor.execute(task);
            }
        }
    }

    Future<?> submitToFileUploadExecutor(Runnable task) {
        // Returns the Future so the caller can track or cancel the upload; null is returned when
        // the task or the executor is null, so callers have to handle a null result.
        synchronized (fileUploadLock) {
            if (task != null && fileUploadExecutor != null) {
                return fileUploadExecutor.submit(task);
            }
            return null;
        }
    }

    Future<?> submitToVideoUploadExecutor(Runnable task) {
        // Same as submitToFileUploadExecutor, but using the separate video queue so video uploads
        // don't wait behind file uploads.
        synchronized (videoUploadLock) {
            if (task != null && videoUploadExecutor != null) {
                return videoUploadExecutor.submit(task);
            }
            return null;
        }
    }

    public ClientConfig getClientConfig() {
        // Serves the current config even when it has expired and starts a refresh in the
        // background, so an expired config is still returned on this call and a fresh one on a
        // later call.
        if (clientConfig != null) {
            if (clientConfig.configExpireTime < System.currentTimeMillis()) {
                fetchClientConfig();
            }
        } else {
            // Cold path: the config is restored from the values fetchClientConfig persisted, with
            // the expiry stored as absolute milliseconds.
            long cacheConfigExpireTime = (long)GmacsConfig.ClientConfig.getParam("configExpireTime", 0L);
            String cacheConfigJson = (String)GmacsConfig.ClientConfig.getParam("clientConfig", "");
            // If the cached copy is expired or missing, only a fetch is started, so this call
            // returns null when no config has been loaded yet.
            if (cacheConfigExpireTime < System.currentTimeMillis() || TextUtils.isEmpty(cacheConfigJson)) {
                fetchClientConfig();
            } else {
                ClientConfig cacheClientConfig = ClientConfig.parse(cacheConfigJson);
                if (cacheClientConfig != null) {
                    // The parsed JSON carries the lifetime and not the absolute expiry, so the
                    // stored absolute time is put back before the object is published.
                    cacheClientConfig.configExpireTime = cacheConfigExpireTime;
                    clientConfig = cacheClientConfig;
                }
            }
        }
        return clientConfig;
    }

    public String getUserId() {
        return userId;
    }

    public String getIMToken() {
        return imToken;
    }

    /**
     * 手机的设备id
     */
    public String getDeviceId() {
        return deviceId;
    }

    public int getSource() {
        return source;
    }

    private void fetchClientConfig() {
        final UniversalToolsApi api = Client.getUniversalToolsApi();
        if (api != null) {
            // The request is sent with a null parameter map.
            HashMap<String, String> params = null;

            api.requestSessionWithParams("/user/getclientconfig", params, new Define.RequestSessionCb() {
                @Override
                public void done(final Define.ErrorInfo info, final String errorMessage) {
                    getInstance().postToCallbackExecutor(new Runnable() {
                        @Override
                        public void run() {
                            // Only a zero error code replaces the config; on failure the old
                            // config, if any, stays in use and the failure is only logged.
                            if (info.getErrorCode() == 0) {
                                ClientConfig cc = ClientConfig.parse(errorMessage);
                                if (cc != null) {
                                    // Treats the parsed value as a lifetime in seconds and turns
                                    // it into an absolute deadline: a value of 3600 becomes now
                                    // plus 3,600,000 ms.
                                    cc.configExpireTime = cc.configExpireTime * 1000L + System.currentTimeMillis();
                                    GmacsConfig.ClientConfig.setParam("configExpireTime", cc.configExpireTime);
                                    // The raw response text is persisted, not the parsed object,
                                    // so that getClientConfig can parse it again after a restart.
                                    GmacsConfig.ClientConfig.setParam("clientConfig", errorMessage);
                                    clientConfig = cc;
                                }
                            }
                            GLog.d(TAG, "requestClientConfig:" + info.getErrorMessage());
                        }
                    });
                }
            });
        }
    }

    private void logout(final int kickoff) {
        // kickoff is sent to the server as "type": cleanup passes 1, while the connect listener
        // passes 2 on kick-off or token errors.
        GLog.d(TAG, "logout start:" + kickoff);
        UniversalToolsApi api = Client.getUniversalToolsApi();
        if (api != null) {
            // The login flag is cleared before the request, so isLoggedIn reports false at once
            // instead of waiting for the round trip.
            ClientInternal.getInstance().setLoginState(false);
            HashMap<String, String> params = new HashMap<>();
            params.put("type", String.valueOf(kickoff));

            api.requestSessionWithParams("/user/log_out", params, new Define.RequestSessionCb() {
                @Override
                public void done(Define.ErrorInfo info, final String errorMessage) {
                    // The native logout runs whatever the server answers, so a failed log_out
                    // request still ends the local session.
                    Client.logout();
                }
            });
        }
    }

    /**
     * 初始化
     *
     * @param context    上下文
     * @param partnerkey partnerkey
     * @param secretkey  secretkey
     * @param appid      appid
     */
    public void init(@NonNull Context context, @NonNull String partnerkey, @NonNull String secretkey, @NonNull String appid, boolean clearCache, int talkLimit) {
        Log.i("wchat", "wchat sdk version name 1.6.1.12 buildTime 2019-01-14 16:03");
        // GmacsEnvi.initialize has to run first because everything below reads
        // GmacsEnvi.appContext; if it stays null, init stops here and nothing is registered.
        GmacsEnvi.initialize(context);
        // clearCache both switches logging on and, negated, becomes the cache flag passed to
        // Client.init.
        GLog.loggable = clearCache;

        if (GmacsEnvi.appContext == null) { return; }

        String fullPath = GmacsEnvi.appContext.getDir("wchat", Context.MODE_PRIVATE).getAbsolutePath();
        // The appid is expected to contain at least one '-': the parts on either side of the first
        // dash become the two ids for WmdaLiteAPI.
        String[] appidParts = appid.split("-");
        WmdaLiteAPI.init(GmacsEnvi.appContext, appidParts[0], appidParts[1], "", false, false);
        WmdaLiteAPI.setActivityDurationTrackEnable(false);

        this.talkLimit = talkLimit;

        // Exceptions caught in native methods are reported as tracking events named by the given
        // msgId and tagged with the current user and source, which stay null and -1 until a login.
        NativeUtils.setExceptionCallback(new Define.NativeMethodExceptionCallback() {
            @Override
            public void onCatch(String msgId, String msg, boolean retry) {
                HashMap<String, String> args = new HashMap<>();
                args.put("userId", getUserId());
                args.put("usersource", String.valueOf(getSource()));
                args.put("msg", msg);
                args.put("isRetry", String.valueOf(retry));
                WmdaLiteAPI.trackEvent(GmacsEnvi.appContext, msgId, args);
            }
        });
        Client.InitResult initResult = Client.init(fullPath, partnerkey, secretkey, appid, !clearCache, talkLimit, GmacsEnvi.appContext);
        // Scans loadTimeResult from the end and reports only the last zero entry, as index plus
        // one. For [1, 0, 0], i = 2 matches first and a count of 3 is sent, then the loop breaks,
        // so at most one event is sent.
        for (int i = initResult.loadTimeResult.length - 1; i >= 0; i--) {
            if (initResult.loadTimeResult[i] == 0) {
                HashMap<String, String> args = new HashMap<>();
                args.put("loadFailedCount", String.valueOf((i + 1)));
                args.put("loadFailedMsg", initResult.loadMsg);
                WmdaLiteAPI.trackEvent(GmacsEnvi.appContext, "9999", args);
                break;
            }
        }

        // These callbacks mostly re-post to callbackExecutor, which only exists after loginAsync,
        // so native events that arrive before the first login are dropped.
        registerSystemReceivers();
        registerClientConnectListener();

        // The wrapper reads logViewListener each time an event arrives, so registerLogViewListener
        // and unRegisterLogViewListener take effect without registering again with the native
        // Client.
        registerLogviewListener(new PopLogViewListener() {
            @Override
            public void onShowLogView(final String message) {
                if (logViewListener != null) {
                    logViewListener.onShowLogView(message);
                }
            }
        });

        registerToastListener(new PopLogViewListener() {
            @Override
            public void onShowLogView(String message) {
                ToastUtil.showToast(message);
            }
        });

        registerCertCheckCallback();

        // This callback doesn't pass through callbackExecutor, so listeners run on whatever thread
        // the Client calls from, while the set's lock is held.
        Client.setLoginStatusCallback(new Define.RegLoginStatusCb() {
            @Override
            public void onLoginStatus(String userId, int source, boolean login) {
                synchronized (loginStatusListeners) {
                    Iterator<LoginStatusListener> iterator = loginStatusListeners.iterator();
                    while (iterator.hasNext()) {
                        LoginStatusListener next = iterator.next();
                        next.onLoginStatusChanged(userId, source, login);
                    }
                }
            }
        });
    }

    public void addLoginStatusListener(LoginStatusListener loginStatusListener) {
        // A HashSet, so adding the same listener twice has no extra effect.
        synchronized (loginStatusListeners) {
            loginStatusListeners.add(loginStatusListener);
        }
    }

    public void removeLoginStatusListener(LoginStatusListener loginStatusListener) {
        synchronized (loginStatusListeners) {
            loginStatusListeners.remove(loginStatusListener);
        }
    }

    /**
     * 注册系统广播
     */
    private void registerSystemReceivers() {
        // Network and proxy changes, activity resumes and Doze transitions all end up adjusting
        // the native Client's network or app status.
        new NetworkStateReceiver().registerSelf(GmacsEnvi.appContext);
        ((Application) GmacsEnvi.appContext).registerActivityLifecycleCallbacks(new AppMonitor());

        //Doze Mode
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Entering idle mode suspends the native client; any other idle-mode change sets it to
            // running and restarts the login timestamp.
            GmacsEnvi.appContext.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    GLog.nativeLog("ACTION_DEVICE_IDLE_MODE_CHANGED " + intent);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        PowerManager powerManager = (PowerManager) (context.getSystemService(Context.POWER_SERVICE));
                        if (powerManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && powerManager.isDeviceIdleMode()) {
                            Client.setAppStatus(Define.AppStatus.STATUS_SUSPENDED);
                        } else {
                            Client.setAppStatus(Define.AppStatus.STATUS_RUNNING);
                            loginTimeStamp = System.currentTimeMillis();
                        }
                    }
                }
            }, new IntentFilter(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED));
        }
    }

    @SuppressLint("HardwareIds")
    private String buildDeviceFingerprint(@NonNull Context context) {
        String uid = (String) GmacsConfig.ClientConfig.getParam("device_fingerprint", "");
        StringBuilder sb = new StringBuilder(uid);
        if (uid.isEmpty()) {
            sb.append(UUID.randomUUID());
            sb.append("#");

            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // From Android M on, without READ_PHONE_STATE a single space takes the device id's
            // place so the field count stays the same; on older versions the id is read directly.
            if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT
                    && PermissionChecker.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
                sb.append(" ");
            } else {
                sb.append(telephonyManager.getDeviceId());
            }

            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            sb.append("#");
            sb.append(wifiInfo.getMacAddress());
            sb.append("#");
            sb.append(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            sb.append("#");
            sb.append(" # ");
            sb.append("#");
            sb.append(android.os.Build.BRAND);
            sb.append("#");
            sb.append(android.os.Build.MODEL);
            sb.append("#");
            sb.append("android");
            sb.append("#");
            sb.append(readCpuInfo());

            // The cache is saved before the OS release and IP are inserted, so the persisted
            // string never holds those two fields and they don't pile up across calls.
            GmacsConfig.ClientConfig.setParam("device_fingerprint", sb.toString());
        }

        // 系统版本和IP不缓存，每次插入到最后一段之前
        int index = sb.lastIndexOf("#");
        // Inserting after the last '#' places the release and IP just before the CPU segment:
        // "...#android#" + cpu becomes "...#android#" + release + "#" + ip + "#" + cpu. With an
        // empty CPU name the insert lands at the end.
        sb.insert(index + 1, android.os.Build.VERSION.RELEASE + "#" + NetworkUtil.getIpAddressString() + "#");
        uid = sb.toString();
        GLog.d(TAG, "fingerprint: " + uid);

        return uid;
    }

    /**
     * Reads only the first line of /proc/cpuinfo and returns what follows the first colon and its
     * whitespace: "Processor\t: ARMv7 Processor" gives "ARMv7 Processor". A line without that
     * separator, or an IOException, gives an empty string.
     */
    private String readCpuInfo() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line = reader.readLine();
            String[] parts = line.split(":\\s+", 2);
            if (parts.length < 2) return "";
            return parts[1];
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CloseUtil.close(reader);
        }
        return "";
    }

    /**
     * 获取服务器环境
     *
     * @return 服务器类型
     * 0---WChatServerEnvi_ONLINE 线上
     * 1---WChatServerEnvi_RDTEST 研发环境
     * 2---WChatServerEnvi_QATEST QA环境
     * 3---WChatServerEnvi_PREREALEASE 预发布
     * 4---WChatServerEnvi_INTEGRATE 集成
     */
    public int getServerEnvi() {
        // Returns the last value passed to setServerEnvi, or 0 if it was never called;
        // registerCertCheckCallback reads it to report certificate failures only for environment
        // 0.
        return serverEnvi;
    }

    /**
     * 手动设置服务器环境
     */
    public void setServerEnvi(@IntRange(from = 0, to = 4) int serverEnvi) {
        this.serverEnvi = serverEnvi;
        // The local copy is kept only for getServerEnvi; the native layer gets the matching
        // ServerLevel.
        Client.setServerLevel(Define.ServerLevel.valueOf(serverEnvi));
    }

    public void setExtendAbility(@IntRange(from = 0, to = 3) long pattern) {
        Client.setExtendAbility(pattern);
    }

    /**
     * 设置是否使用复用连接的机制
     *
     * @param sessionReuse true 使用 false 不使用
     */
    public void setSessionReuseSwitch(boolean sessionReuse) {
        Client.setSessionReuseSwitch(sessionReuse);
    }

    /**
     * 设置smartId
     *
     * @param smartId smartId
     */
    public void setSmartId(String smartId) {
        // Null or empty input clears smartId to ""; any other value is Base64-encoded from its
        // bytes in the platform default charset.
        if (TextUtils.isEmpty(smartId)) {
            this.smartId = "";
        } else {
            this.smartId = Base64.encodeToString(smartId.getBytes(), Base64.DEFAULT);
        }

        // Before init has set appContext the value is only stored; loginAsync sends it to the
        // native layer along with the fingerprint.
        if (GmacsEnvi.appContext != null) {
            Client.setDeviceFingerprint(buildDeviceFingerprint(GmacsEnvi.appContext), this.smartId);
        }
    }

    /**
     * 设置代理
     */
    private void applySystemProxy() {
        // Reads the system-wide default proxy; when none is set, the host is null and is turned
        // into "" below, and Proxy.getDefaultPort returns -1.
        String proHost = Proxy.getDefaultHost();
        int proPort = Proxy.getDefaultPort();
        GLog.d(TAG, "setProxy.proHost:" + proHost + ",proPort:" + proPort);
        if (TextUtils.isEmpty(proHost)) {
            proHost = "";
        }
        Define.ProxyInfo info = new Define.ProxyInfo();
        info.Host = proHost;
        info.Port = proPort;
        info.Bypass = "";
        info.Pass = "";
        info.User = "";

        Client.setProxy(info);
    }

    /**
     * 获取网络状态
     */
    public static int setNetworkStatus() {
        // Computes the network code and returns it; the native layer is told only when the code
        // differs from the previous one. Without a context, 0 is returned and nothing is sent.
        if (GmacsEnvi.appContext == null) {
            return 0;
        }

        ConnectivityManager connMgr = (ConnectivityManager) GmacsEnvi.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netWorkInfo = connMgr.getActiveNetworkInfo();
        GLog.d("ClientManager", "" + netWorkInfo);
        int type = 0;
        if (netWorkInfo != null) {
            NetworkInfo.State state = netWorkInfo.getState();
            GLog.d("ClientManager", state.toString());
            // A network that is neither connected nor connecting keeps code 0, the same as having
            // no active network.
            if (netWorkInfo.isConnectedOrConnecting()) {
                if (netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    type = 5;
                } else if (netWorkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    String strSubTypeName = netWorkInfo.getSubtypeName();
                    switch (netWorkInfo.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            type = 2;
                            break;
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                            type = 3;
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            type = 4;
                            break;
                        default:
                            // Subtypes not in the lists above fall back to the subtype name:
                            // TD-SCDMA, WCDMA and CDMA2000 count as 3, and any other name as 1.
                            if (strSubTypeName.equalsIgnoreCase("TD-SCDMA") || strSubTypeName.equalsIgnoreCase("WCDMA")
                                    || strSubTypeName.equalsIgnoreCase("CDMA2000")) {
                                type = 3;
                            } else {
                                type = 1;
                            }
                            break;
                    }
                }
            }
        }
        GLog.d("ClientManager", "Network Type : " + type);
        // On a change, Wi-Fi applies the system proxy and every other code clears it before the
        // new status goes out. Going from Wi-Fi (5) to LTE (4) clears the proxy and sends 4.
        if (networkType != type) {
            GLog.d("ClientManager", "setNetworkStatus: " + type);
            if (type == 5) {
                getInstance().applySystemProxy();
            } else {
                Client.clearProxy();
            }
            Client.setNetworkStatus(Define.NetworkStatus.valueOf(type));
            // Updated only after the native calls, so a failure in them leaves the old code and
            // the next call tries again.
            networkType = type;
        }

        return type;
    }

    /**
     * 跨联系人搜搜
     * @param keyword:搜索关键词
     * @param searchType:搜索方式,使用方式为：
     *                        1、只搜联系人：type=GLOBAL_SEARCHTYPE_CONTACT
     *                        2、只搜群组：type=GLOBAL_SEARCHTYPE_GROUP
     *                        3、只搜历史记录：type=GLOBAL_SEARCHTYPE_HISTORY
     *                        4、联系人和群组：type=GLOBAL_SEARCHTYPE_CONTACT|GLOBAL_SEARCHTYPE_GROUP
     *                        5、联系人和历史记录：type=GLOBAL_SEARCHTYPE_CONTACT|GLOBAL_SEARCHTYPE_HISTORY
     *                        6、群组和历史记录：type=GLOBAL_SEARCHTYPE_GROUP|GLOBAL_SEARCHTYPE_HISTORY
     *                        7、所有：type=GLOBAL_SEARCHTYPE_ALL
     * @param offset:查询的偏移量
     */
    public static void globalSearch(@NonNull final String keyword, @IntRange(from = 1, to = 7) int searchType, @IntRange(from = 0) int offset, final SearchResultCb callback) {
        // When the tools API is unavailable nothing is sent and the callback is never called; on
        // error it receives a null result along with the code and message.
        UniversalToolsApi api = Client.getUniversalToolsApi();
        if (api != null) {
            api.searchTalks(keyword, searchType, offset, new Define.SearchResultCb() {
                @Override
                public void done(final Define.ErrorInfo errorInfo, final GlobalSearchResult globalSearchResult) {
                    getInstance().postToCallbackExecutor(new Runnable() {
                        @Override
                        public void run() {
                            // A SearchResult is built only for error code 0 and keeps the keyword
                            // together with the raw result.
                            SearchResult searchResult = errorInfo.getErrorCode() == 0 ? new SearchResult(keyword, globalSearchResult) : null;
                            if (callback != null) {
                                callback.done(errorInfo.getErrorCode(), errorInfo.getErrorMessage(), searchResult);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 搜索当前用户所有消息中与指定关键字匹配的消息
     *
     * @param kwAppId     会话对方的ID
     * @param kwAppSource 会话对方的来源
     * @param keyword     指定关键字
     * @param msgCount    最大消息条数
     * @param callback    结果回调
     */
    public static void searchForMessage(String kwAppId, int kwAppSource, String keyword, int msgCount, final SearchForMessageCb callback) {
        // The matching message ids are passed through unchanged on callbackExecutor; if the API is
        // missing, no callback follows.
        UniversalToolsApi api = Client.getUniversalToolsApi();
        if (api != null) {
            api.searchMessages(kwAppId, kwAppSource, keyword, msgCount, new Define.SearchForMessageCb() {
                @Override
                public void done(final Define.ErrorInfo errorInfo, final long[] linkids) {
                    getInstance().postToCallbackExecutor(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.done(errorInfo.getErrorCode(), errorInfo.getErrorMessage(), linkids);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 向草稿箱写数据
     */
    public static void pushReceivedMsg(@NonNull String kwAppId, @IntRange(from = 0) int kwAppSource, @NonNull String draft, @IntRange(from = 0) int msgType, @IntRange(from = 0) long timeStamp) {
        // Writes the draft through updateTalkDraft without any callback, and does nothing when the
        // recent-talk API is unavailable.
        RecentTalkApi api = Client.getRecentTalkApi();
        if (api != null) {
            api.updateTalkDraft(kwAppId, kwAppSource, draft, msgType, timeStamp);
        }
    }

    public interface SearchForMessageCb {
        void done(int errorCode, String errorMessage, long[] idList);
    }

    public interface SearchResultCb {
        void done(int errorCode, String errorMessage, SearchResult result);
    }

    public interface CheckMergeCb {
        void done(boolean hasMerged);
    }

    /**
     * connectionTokenInvalid fires for error codes 8 and 9 just before the session is released,
     * and then connectStatusChanged reports the new status.
     */
    public interface ConnectListener {
        void connectStatusChanged(int connectStatus);

        void connectionTokenInvalid(String message);
    }

    public interface CallBack {
        void done(int errCode, String errMsg);
    }

    public interface GetUserOnlineInfoCb {
        void onGetUserOnlineInfo(int errCode, String errMsg, UserOnlineInfo userOnlineInfo);
    }

    /**
     * 监听登录中的用户信息
     */
    public interface LoginUserInfoListener {
        void onLoginUserInfoChanged(Contact loginUserInfo);
    }


    public interface PopLogViewListener {
        void onShowLogView(String log);
    }


    public interface LoginStatusListener {
        void onLoginStatusChanged(String userId, int userSource, boolean isLogin);
    }

    public void regConnectListener(@NonNull ConnectListener connectListener) {
        // Lists are compared with equals, so a listener that is already registered is not added
        // again.
        synchronized (connectListeners) {
            if (!connectListeners.contains(connectListener)) {
                connectListeners.add(connectListener);
            }
        }
    }

    public void unRegConnectListener(@NonNull ConnectListener connectListener) {
        synchronized (connectListeners) {
            if (connectListeners.contains(connectListener)) {
                connectListeners.remove(connectListener);
            }
        }
    }

    public int getConnectionStatus() {
        return connectionStatus;
    }

    /**
     * 登录
     *
     * @param userId    用户id
     * @param source    用户来源
     * @param deviceId  手机设备id
     * @param imToken   token
     * @param letCallBack 登陆回调
     */
    public void loginAsync(@NonNull final String userId, @IntRange(from = 0) final int source, final String deviceId, final String imToken, final CallBack letCallBack) {
        // Invalid input is reported synchronously on the calling thread, before any state changes,
        // with ERROR_INVALID_PARAM.
        if (!checkUserValidate(userId, source)) {
            GLog.e(TAG, "loginAsync userId和userSource非法");
            if (letCallBack != null) {
                letCallBack.done(Gmacs.Error.ERROR_INVALID_PARAM.getErrorCode(), Gmacs.Error.ERROR_INVALID_PARAM.getErrorMessage());
            }
            return;
        }
        // Null token and device id become empty strings so the native login always receives
        // non-null values.
        final String token = imToken == null ? "" : imToken;
        final String device = deviceId == null ? "" : deviceId;
        // The fingerprint is rebuilt on every login so the OS release and IP in it are current.
        Client.setDeviceFingerprint(buildDeviceFingerprint(GmacsEnvi.appContext), smartId);
        // Moves the self-info subscription from the previous identity, which is null and -1 on the
        // first login, to the new one.
        ContactsManager.getInstance().unRegisterUserInfoChange(this.userId, this.source, selfInfoListener);
        ContactsManager.getInstance().registerUserInfoChange(userId, source, selfInfoListener);

        this.userId = userId;
        this.source = source;
        this.deviceId = device;
        this.imToken = token;
        // Network status and app status are pushed before login so the native layer starts with
        // the current network and proxy.
        setNetworkStatus();
        Client.setAppStatus(Define.AppStatus.STATUS_RUNNING);
        connectionStatus = GmacsConstant.STATUS_DISCONNECTED;
        // Synchronizing on this orders this setup against releaseResources, so executors are not
        // swapped while they are being torn down.
        synchronized (this) {
            loginUserInfo = null;

            // 创建线程池
            synchronized (callbackLock) {
                if (callbackExecutor != null) {
                    callbackExecutor.shutdown();
                }
                callbackExecutor = new ThreadPoolExecutor(3, 10, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ClientThreadFactory("WChatCallbackExecutor"));
            }
            callbackExecutor.allowsCoreThreadTimeOut();

            synchronized (linearLock) {
                if (linearExecutor != null) {
                    linearExecutor.shutdown();
                }
                linearExecutor = createSingleThreadExecutor("WChatLinearExecutor");
            }

            synchronized (uploadLock) {
                if (uploadExecutor != null) {
                    uploadExecutor.shutdown();
                }
                uploadExecutor = createSingleThreadExecutor("WChatUploadExecutor");
            }
            synchronized (fileUploadLock) {
                if (fileUploadExecutor != null) {
                    fileUploadExecutor.shutdown();
                }
                fileUploadExecutor = createSingleThreadExecutor("WChatUploadExecutor2");
            }
            synchronized (videoUploadLock) {
                if (videoUploadExecutor != null) {
                    videoUploadExecutor.shutdown();
                }
                videoUploadExecutor = createSingleThreadExecutor("WChatUploadExecutor3");
            }

            // The login result comes back on a native thread and is moved to the callbackExecutor
            // created above, so the caller's callback runs on a WChatCallbackExecutor thread.
            Client.InitResult initResult = Client.login(userId, device, "", token, source, new Client.LoginCallback() {
                @Override
                public void onLoginCallback(final Define.ErrorInfo info) {
                    GLog.d(TAG, "loginAsync " + info.getErrorMessage());
                    postToCallbackExecutor(new Runnable() {
                        @Override
                        public void run() {
                            HashMap<String, String> args = new HashMap<>();
                            args.put("connect", String.valueOf(info.getErrorCode()));
                            args.put("msg", info.getErrorMessage());
                            args.put("userId", userId);
                            args.put("usersource", String.valueOf(source));
                            WmdaLiteAPI.trackEvent(GmacsEnvi.appContext, "1000", args);
                            loginTimeStamp = System.currentTimeMillis();
                            if (letCallBack != null) {
                                letCallBack.done(info.getErrorCode(), info.getErrorMessage());
                            }

                            // After the caller is told, the client config is refreshed if stale
                            // and the user's own profile is requested, which reaches
                            // LoginUserInfoListeners through selfInfoListener.
                            getClientConfig();
                            getLoginUserInfo(userId, source);
                        }
                    });
                }
            });

            if (initResult != null) {
                // Same last-zero scan as in init, with the user added to the event; initResult may
                // be null, in which case nothing is reported.
                for (int i = initResult.loadTimeResult.length - 1; i >= 0; i--) {
                    if (initResult.loadTimeResult[i] == 0) {
                        HashMap<String, String> args = new HashMap<>();
                        args.put("userId", userId);
                        args.put("usersource", String.valueOf(source));
                        args.put("loadFailedCount", String.valueOf((i + 1)));
                        args.put("loadFailedMsg", initResult.loadMsg);
                        WmdaLiteAPI.trackEvent(GmacsEnvi.appContext, "9998", args);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 校验用户合法性
     */
    public boolean checkUserValidate(@NonNull String userId, @IntRange(from = 0) int userSource) {
        // Requires a non-empty id and a non-negative source: ("", 3) and ("u1", -1) both fail,
        // while ("u1", 0) passes.
        return !TextUtils.isEmpty(userId) && userSource >= 0;
    }

    public void getLoginUserInfo(@NonNull final String userId, @IntRange(from = 0) final int source) {
        // Success goes through selfInfoListener, which ignores results for anyone but the current
        // user; on failure only a log line is written.
        ContactsManager.getInstance().getUserInfoAsync(userId, source, new ContactsManager.GetUserInfoCb() {
            @Override
            public void done(int errCode, String errMsg, UserInfo userInfo) {
                if (errCode == 0) {
                    selfInfoListener.onUserInfoChanged(userInfo);
                } else {
                    GLog.e(TAG, "补全登录账号的用户信息出错:" + Talk.getTalkId(source, userId) + errMsg);
                }
            }
        });
    }

    /**
     * 注销当前用户
     */
    public void cleanup() {
        // Kick-off type 1 marks a logout requested by the app, as opposed to 2 from the connect
        // listener.
        releaseResources(1);
    }

    private void releaseResources(int kickoff) {
        synchronized (this) {
            // shutdownNow interrupts running tasks and discards queued ones, and the fields are
            // nulled so that later posts are dropped until the next loginAsync.
            synchronized (callbackLock) {
                if (callbackExecutor != null) {
                    callbackExecutor.shutdownNow();
                    callbackExecutor = null;
                }
            }
            synchronized (linearLock) {
                if (linearExecutor != null) {
                    linearExecutor.shutdownNow();
                    linearExecutor = null;
                }
            }
            synchronized (uploadLock) {
                if (uploadExecutor != null) {
                    uploadExecutor.shutdownNow();
                    uploadExecutor = null;
                }
            }
            synchronized (fileUploadLock) {
                if (fileUploadExecutor != null) {
                    fileUploadExecutor.shutdownNow();
                    fileUploadExecutor = null;
                }
            }
            synchronized (videoUploadLock) {
                if (videoUploadExecutor != null) {
                    videoUploadExecutor.shutdownNow();
                    videoUploadExecutor = null;
                }
            }

            // Logout runs after the executors are gone; its server callback doesn't use them.
            logout(kickoff);

            // Local caches of silent talks and messages still sending are cleared so they don't
            // carry over to the next user.
            RecentTalkManager.getInstance().clearSilentTalks();
            MessageManager.getInstance().clearSendingState();
            loginUserInfo = null;

            GLog.d(TAG, "cleanup");
        }
    }

    public boolean isLoggedIn() {
        // The status is kept by ClientInternal, which logout clears at once; the string argument
        // is a label passed through.
        return ClientInternal.getInstance().isLoggedIn("业务调用");
    }

    /**
     * 检查用户是否有IM消息记录(检查用户合并)
     *
     * @param userId
     * @param userSource
     * @param callback
     */
    public void checkUserHasMsgAsync(@NonNull String userId, @IntRange(from = 0) int userSource, final CheckMergeCb callback) {
        final UniversalToolsApi api = Client.getUniversalToolsApi();
        // The answer is delivered on callbackExecutor, and there is no callback when the API is
        // unavailable or the executor is gone.
        if (api != null) {
            api.checkMergeUser(userId, userSource, new Define.CheckMergeCb() {
                @Override
                public void done(final boolean hasMerged) {
                    postToCallbackExecutor(new Runnable() {
                        @Override
                        public void run() {
                            callback.done(hasMerged);
                        }
                    });
                }
            });
        }
    }

    /**
     * 合并用户
     *
     * @param userId
     * @param userSource
     * @param back
     */
    public void mergeUserAsync(@NonNull String userId, @IntRange(from = 0) int userSource, final CallBack back) {
        UniversalToolsApi api = Client.getUniversalToolsApi();
        if (api != null) {
            // The merge result code is recorded in a tracking event before the caller's callback
            // runs on callbackExecutor.
            api.mergeUser(userId, userSource, new Define.MergeUserCb() {

                @Override
                public void done(final Define.ErrorInfo info) {
                    postToCallbackExecutor(new Runnable() {

                        @Override
                        public void run() {
                            HashMap<String, String> args = new HashMap<>();
                            args.put("mergedid", String.valueOf(info.getErrorCode()));
                            args.put("msg", info.getErrorMessage());
                            args.put("userId", getUserId());
                            args.put("usersource", String.valueOf(getSource()));
                            WmdaLiteAPI.trackEvent(GmacsEnvi.appContext, "1005", args);

                            if (back != null) {
                                back.done(info.getErrorCode(), info.getErrorMessage());
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 查询用户的在线状态
     *
     * @param targetId     目标用户的唯一标识
     * @param targetSource 目标用户的来源
     * @param callback     回调
     */
    public void getUserOnlineInfo(@NonNull String targetId, @IntRange(from = 0) int targetSource, final GetUserOnlineInfoCb callback) {
        UniversalToolsApi api = Client.getUniversalToolsApi();
        if (api != null) {
            // Target id and source go as form parameters to the online-info endpoint.
            HashMap<String, String> params = new HashMap<>();
            params.put("target_user_id", targetId);
            params.put("target_user_source", String.valueOf(targetSource));

            api.requestSessionWithParams("/user/get_user_online_info", params, new Define.RequestSessionCb() {
                @Override
                public void done(final Define.ErrorInfo errorInfo, final String result) {
                    postToCallbackExecutor(new Runnable() {
                        @Override
                        public void run() {
                            int errCode = errorInfo.getErrorCode();
                            String errMsg = errorInfo.getErrorMessage();
                            UserOnlineInfo onlineInfo = null;
                            // Only a successful call is parsed; a wrapper that fails to parse
                            // leaves code 0 with a null info, while a failed info parse turns into
                            // ERROR_JSON_PARSE.
                            if (errCode == 0) {
                                Gmacs.ContentWrapper contentWrapper = Gmacs.ContentWrapper.parse(result);
                                if (contentWrapper != null) {
                                    onlineInfo = UserOnlineInfo.parseFromJson(contentWrapper.getData());
                                    if (onlineInfo == null) {
                                        errCode = Gmacs.Error.ERROR_JSON_PARSE.getErrorCode();
                                        errMsg = Gmacs.Error.ERROR_JSON_PARSE.getErrorMessage();
                                    }
                                }
                            }
                            if (callback != null) {
                                callback.onGetUserOnlineInfo(errCode, errMsg, onlineInfo);
                            }
                        }
                    });
                }
            });
        }
    }

    public long getLoginTimeStamp() {
        return loginTimeStamp;
    }

    /**
     * 注册控制台被点击调起的监听
     *
     * @param listener 监听
     */
    public void registerLogViewListener(PopLogViewListener listener) {
        // Called by the logview wrapper set up in init; a null listener means native logview
        // events are ignored.
        this.logViewListener = listener;
    }

    /**
     * 取消注册显示控制台的监听
     */
    public void unRegisterLogViewListener() {
        this.logViewListener = null;
    }

    public void getXId(final List<Pair> list, final GetXIdCb cb) {
        // Null or empty lists are rejected, and so are lists over 50 entries, but only when a
        // callback is present; the callback then receives an empty list.
        if (list == null || list.isEmpty() || (list.size() > 50 && cb != null)) {
            if (cb != null) {
                cb.done(Gmacs.Error.ERROR_PARAMS_OUT_OF_RANGE.getErrorCode(), Gmacs.Error.ERROR_PARAMS_OUT_OF_RANGE.getErrorMessage(), new ArrayList<Pair>(0));
            }
            return;
        }
        UniversalToolsApi api = Client.getUniversalToolsApi();
        if (api != null) {
            JSONArray ja = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                Pair contact = list.get(i);
                StringBuilder sb = new StringBuilder(contact.userId == null ? "" : contact.userId);
                // Ids that match the XId pattern are queued as "id@source" and nulled in place to
                // mark the slots that need a server value; null ids become "". The caller's list
                // is changed in place either way.
                if (contact.userId != null && contact.userId.length() > 0 && StringUtil.getXIdPattern().matcher(contact.userId).matches()) {
                    //匹配的用户ID需要向服务端换取xid
                    ja.put(sb.append('@').append(contact.userSource).toString());
                    contact.userId = null;
                    list.set(i, contact);
                } else if (contact.userId == null) {
                    contact.userId = "";
                    list.set(i, contact);
                }
            }

            if (ja.length() > 0) {

                JSONObject jo = new JSONObject();
                try {
                    // The targets array is stored as its string form, not as a nested JSON array.
                    jo.put("targets", ja.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                api.requestSessionWithJson("/user/get_xid", jo, new Define.RequestSessionCb() {
                    @Override
                    public void done(Define.ErrorInfo errorInfo, String result) {
                        if (cb != null) {
                            if (errorInfo.errorCode == 0) {
                                Gmacs.ContentWrapper contentWrapper = Gmacs.ContentWrapper.parse(result);
                                if (contentWrapper != null) {
                                    XIdParser xParser = XIdParser.parse(contentWrapper.getData());
                                    List<String> resultList = xParser.xIdList;
                                    // j walks the server list in order, filling only the nulled
                                    // slots. For [a, m, b] where only m matched, slot 1 gets
                                    // resultList[0]. This assumes one answer per submitted entry,
                                    // in the same order.
                                    for (int i = 0, j = 0; i < list.size(); i++) {
                                        if (list.get(i).userId == null) {
                                            Pair contact1 = list.get(i);
                                            contact1.userId = resultList.get(j++);
                                            list.set(i, contact1);
                                        }
                                    }
                                    cb.done(errorInfo.getErrorCode(), errorInfo.getErrorMessage(), list);
                                } else {
                                    // On a failed or unparsable answer the callback gets an empty
                                    // list, and the caller's list keeps null in the slots that
                                    // were sent.
                                    cb.done(errorInfo.errorCode, errorInfo.errorMessage, new ArrayList<Pair>(0));
                                }
                            } else {
                                cb.done(errorInfo.errorCode, errorInfo.errorMessage, new ArrayList<Pair>(0));
                            }
                        }
                    }
                });

            } else {
                // With nothing to exchange, the callback gets the same list at once with code 0,
                // with null ids already replaced by "".
                if (cb != null) {
                    cb.done(0, "Success", list);
                }
            }
        }
    }

    public void showLog(int type) {
        // Builds a local text message from the logged-in user to themselves, carrying a command
        // string that ends in the type argument, and sends it through the message API; the result
        // is only logged.
        Message dummy = new Message();
        dummy.mReceiverInfo = Message.MessageUserInfo.createLoginUserInfo();
        dummy.isSentBySelf = true;
        IMTextMsg content = new IMTextMsg();
        content.mMsg = "*#58#:viewlog:1:" + type;
        dummy.setMsgContent(content);
        dummy.mSenderInfo = dummy.mReceiverInfo;
        dummy.mTalkType = Gmacs.TalkType.TALKTYPE_NORMAL.getValue();
        // Fixed send status, read status and local id are set as shown so buildMsg gets a fully
        // filled message.
        dummy.setMsgSendStatus(3);
        dummy.setMsgReadStatus(1);
        dummy.mLocalId = 1000L;
        dummy.mMsgUpdateTime = System.currentTimeMillis();

        Define.Msg msg = Message.buildMsg(dummy, false);
        MessageApi api = Client.getMessageApi();
        if (api != null) {
            api.sendMessage(msg, new Define.SendMessageCallback() {
                @Override
                public void sendMsgCallback(Define.ErrorInfo errorInfo, Define.Msg localMsg) {
                    GLog.d(TAG, errorInfo.toString());
                }
            });
        }
    }

    public int getCoreSDKVersionCode() {
        return Client.getCoreVersionCode();
    }

    public int getSDKVersionCode() {
        // Fixed wrapper version code; getCoreSDKVersionCode reports the native core's version
        // separately.
        return 1901141603;
    }

    public String getSDKVersionName() {
        return "1.6.1.12";
    }

    public void addLoginUserInfoListener(LoginUserInfoListener listener) {
        // Null is ignored; otherwise the listener is added to a HashSet, so a second add has no
        // effect.
        if (listener == null) {
            return;
        }
        synchronized (loginUserInfoListeners) {
            loginUserInfoListeners.add(listener);
        }
        // A cached profile is delivered at once on the calling thread; if none exists and a user
        // is logged in, a fetch starts and every registered listener is told when it arrives.
        if (loginUserInfo != null) {
            listener.onLoginUserInfoChanged(loginUserInfo);
        } else if (isLoggedIn()) {
            getLoginUserInfo(userId, source);
        }
    }

    public void removeLoginUserInfoListener(LoginUserInfoListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (loginUserInfoListeners) {
            loginUserInfoListeners.remove(listener);
        }
    }

    public boolean isSelf(String targetId, int targetSource) {
        // Both id and source must match the logged-in user; before any login, source is -1, so
        // nothing matches unless -1 is passed.
        return TextUtils.equals(targetId, userId) && targetSource == source;
    }

    void sendEventUpdate(String targetId, int targetSource, boolean isOffline, String eventType, String eventInfo) {
        UniversalToolsApi api = Client.getUniversalToolsApi();
        if (api != null) {
            JSONObject jo = new JSONObject();
            try {
                // The offline flag is sent as 1 or 0; the server's answer is only logged.
                jo.put("target_id", targetId);
                jo.put("target_source", targetSource);
                jo.put("offline", isOffline ? 1 : 0);
                jo.put("event_type", eventType);
                jo.put("event_info", eventInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            api.requestSessionWithJson("/msg/update_event", jo, new Define.RequestSessionCb() {
                @Override
                public void done(Define.ErrorInfo errorInfo, String result) {
                    GLog.d(TAG, errorInfo.getErrorMessage());
                }
            });
        }
    }

    final void notifyConnectStatusChanged() {
        // Listeners are called while the list lock is held, so they must not register or
        // unregister a ConnectListener from inside the callback, because the list is being
        // iterated.
        synchronized (connectListeners) {
            for (ConnectListener listener : connectListeners) {
                listener.connectStatusChanged(connectionStatus);
            }
        }
    }

    private void notifyConnectionTokenInvalid(String reason) {
        synchronized (connectListeners) {
            for (ConnectListener listener : connectListeners) {
                listener.connectionTokenInvalid(reason);
            }
        }
    }

    private void refreshLoginUserInfoIfNeeded() {
        // Called when the network comes back, to fill the profile if the earlier fetch did not
        // succeed.
        if (isLoggedIn() && loginUserInfo == null) {
            getLoginUserInfo(userId, source);
        }
    }

    private class NetworkStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any non-zero network code counts as online and refreshes a missing self profile; a
            // proxy change only re-applies the proxy, whatever the network type.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                GLog.nativeLog("INTENT_ACTION_NETWORK_CHANGED");
                int networkType = setNetworkStatus();
                if (networkType != 0) {
                    refreshLoginUserInfoIfNeeded();
                }
            } else if (Proxy.PROXY_CHANGE_ACTION.equals(intent.getAction())) {
                applySystemProxy();
            }
        }

        public void registerSelf(Context context) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.addAction(Proxy.PROXY_CHANGE_ACTION);
            // Both actions share this one receiver, registered on the application context from
            // init.
            context.registerReceiver(this, intentFilter);
        }
    }


    class SelfInfoListener implements ContactsManager.UserInfoChangeCb {
        @Override
        public void onUserInfoChanged(UserInfo userInfo) {
            // Only Contact results for the current id and source replace the cache and notify
            // listeners, under the set's lock; results for anyone else are logged as errors and
            // dropped.
            if (userInfo instanceof Contact) {
                Contact contact = (Contact) userInfo;
                if (TextUtils.equals(contact.getId(), userId) && source == contact.getSource()) {
                    loginUserInfo = (Contact) userInfo;
                    synchronized (loginUserInfoListeners) {
                        Iterator<LoginUserInfoListener> iterator = loginUserInfoListeners.iterator();
                        while (iterator.hasNext()) {
                            LoginUserInfoListener next = iterator.next();
                            next.onLoginUserInfoChanged(loginUserInfo);
                        }
                    }
                } else {
                    GLog.e(TAG, "补全登录账号的用户信息发生错误。\n具名账号:" + Talk.getTalkId(source, userId) + "\n补全账号:" + Talk.getTalkId(contact.getSource(), contact.getId()));
                }
            }
        }
    }

    private static class ClientThreadFactory implements ThreadFactory {
        /**
         * Numbers threads per factory from 1, so names read "WChatLinearExecutor:1", then ":2" and
         * so on for the threads that factory creates.
         */
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final ThreadGroup threadGroup;
        private final String namePrefix;

        ClientThreadFactory(String tag) {
            SecurityManager s = System.getSecurityManager();
            threadGroup = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            namePrefix = tag;
        }

        @Override
        public Thread newThread(@NonNull Runnable r) {
            // A stack size of 0 lets the VM choose. The thread is then forced to non-daemon and
            // normal priority whatever the creating thread had.
            Thread t = new Thread(threadGroup, r, namePrefix + ":" + threadNumber.getAndIncrement(), 0);
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
            return t;
        }
    }

    private void registerClientConnectListener() {
        Client.setConnectListener(new Client.ConnectListener() {
            @Override
            public void done(final Define.ErrorInfo errorInfo, final Define.ConnectionStatus connectionStatus) {
                postToCallbackExecutor(new Runnable() {
                    @Override
                    public void run() {
                        // Error code 2 in the "gmacs" category means the user was kicked off: the
                        // status is set to STATUS_KICK_OFF and the session is released with type
                        // 2.
                        if (errorInfo.getErrorCode() == 2 && "gmacs".equals(errorInfo.getErrorCategory())) {
                            HashMap<String, String> args = new HashMap<>();
                            args.put("kickoff", String.valueOf(errorInfo.getErrorCode()));
                            args.put("msg", errorInfo.getErrorCategory());
                            args.put("userId", getUserId());
                            args.put("usersource", String.valueOf(getSource()));
                            WmdaLiteAPI.trackEvent(GmacsEnvi.appContext, "1001", args);

                            ClientManager.this.connectionStatus = GmacsConstant.STATUS_KICK_OFF;
                            releaseResources(2);
                        } else if (errorInfo.getErrorCode() == 8
                                || errorInfo.getErrorCode() == 9) {
                            // For codes 8 and 9, listeners hear about the invalid token first,
                            // then the status becomes disconnected and the session is released.
                            notifyConnectionTokenInvalid(errorInfo.getErrorMessage());
                            ClientManager.this.connectionStatus = GmacsConstant.STATUS_DISCONNECTED;
                            releaseResources(2);
                        } else {
                            // Every other event copies the native status value as it is.
                            ClientManager.this.connectionStatus = connectionStatus.getValue();
                        }

                        // On reaching STATUS_CONNECTED the recent talk list is refreshed, and
                        // listeners are then told about every status change, including kick-offs.
                        if (ClientManager.this.connectionStatus == GmacsConstant.STATUS_CONNECTED) {
                            RecentTalkApi api = Client.getRecentTalkApi();
                            if (api != null) {
                                api.refreshRecentTalks();
                            }
                        }
                        notifyConnectStatusChanged();
                    }
                });
            }
        });
    }

    private class AppMonitor implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Every activity resume re-checks the network, which updates the native layer only if
            // the code changed while the app was in the background.
            setNetworkStatus();
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    private void registerToastListener(final PopLogViewListener listener) {
        Client.setToastListener(new Client.ToastListener() {
            @Override
            public void popToast(final String message) {
                // Toasts from the native layer pass through callbackExecutor, so they are dropped
                // before login and after the session is released.
                postToCallbackExecutor(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onShowLogView(message);
                        }
                    }
                });
            }
        });

    }

    private void registerLogviewListener(final PopLogViewListener listener) {
        Client.setLogviewListener(new Client.LogviewListener() {
            @Override
            public void popLogview(final String message) {
                // Logview events follow the same path; the listener handed over here is the
                // wrapper from init, which forwards to logViewListener.
                postToCallbackExecutor(new Runnable() {

                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onShowLogView(message);
                        }

                    }
                });


            }
        });
    }


    private void registerCertCheckCallback() {
        Client.setCheckCertCallback(new Client.RegCheckCertCb() {
            @Override
            public void done(final boolean isSuccess) {
                postToCallbackExecutor(new Runnable() {
                    @Override
                    public void run() {
                        // Only certificate check failures in environment 0 are reported, so the
                        // "sslerror" value sent is always "false"; successes and other
                        // environments are ignored.
                        int preEnvi = getInstance().getServerEnvi();
                        if (preEnvi == 0 && !isSuccess) {
                            GLog.d("CheckCertStatus", String.valueOf(isSuccess));
                            HashMap<String, String> args = new HashMap<>();
                            args.put("userId", getUserId());
                            args.put("usersource", String.valueOf(getSource()));
                            args.put("sslerror", String.valueOf(isSuccess));

                            WmdaLiteAPI.trackEvent(GmacsEnvi.appContext, "1008", args);
                        }
                    }
                });

            }
        });
    }

    public interface GetXIdCb {
        /**
         * The list is the caller's own list with xids filled in on success, and a new empty list
         * on any error.
         */
        void done(int errorCode, String errorMessage, List<Pair> list);
    }
}
