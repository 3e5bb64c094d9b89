package com.dortefen.xxzl.deviceid.task;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.deviceid.utils.ErrorLogger;
import com.dortefen.deviceid.utils.LocationUtil;
import com.dortefen.deviceid.utils.LogUtil;
import com.dortefen.deviceid.utils.NetworkInfo2;
import com.dortefen.deviceid.utils.SharePrefHelper;
import com.dortefen.xxzl.deviceid.DeviceIdSDK;
import com.dortefen.xxzl.deviceid.config.ConfigManager;
import com.dortefen.xxzl.deviceid.config.LocalConfigStore;
import com.dortefen.xxzl.deviceid.config.TimerSection;
import com.dortefen.xxzl.deviceid.net.DeviceParams;
import com.dortefen.xxzl.deviceid.net.HttpConnection;
import com.dortefen.xxzl.deviceid.net.HttpError;
import com.dortefen.xxzl.deviceid.net.ProtocolDataReceiver;
import com.dortefen.xxzl.deviceid.net.ProtocolJsonCallback;
import com.dortefen.xxzl.deviceid.request.FingerprintRequestProvider;
import com.dortefen.xxzl.deviceid.request.PostBaseProvider;
import com.dortefen.xxzl.deviceid.request.ReportRequestProvider;
import com.dortefen.xxzl.deviceid.request.TimerReportRequestProvider;
import com.dortefen.xxzl.deviceid.request.TokenRequestProvider;

import org.json.JSONObject;

import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The device-id run started by DeviceIdSDK.init, on the module's worker thread: loads the kept
 * remote config, asks for a token (the server gives deviceid, cid, sid, smartid and, when its
 * config differs from the kept one's md5, a new config), then for the fingerprint, sends the device
 * report when the config allows it, and sends the timed report every interval the config names,
 * up to its count. A request that fails ends in HttpConnection's error path and leaves the kept
 * ids as they are.
 */
public class GetDeviceIdTask implements Runnable {
    private static String appKey = "";
    private static String appId = "";
    private static String sessionId = "";
    private static ScheduledExecutorService timer;
    private static int timerCount;

    private final Context context;

    private GetDeviceIdTask(Context context) {
        this.context = context;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getAppId() {
        return appId;
    }

    /**
     * A new session id for each start; the run goes on the module's worker thread.
     */
    public static synchronized void start(Context context, String appKey, String userId) {
        GetDeviceIdTask.appKey = appKey == null ? "" : appKey;
        GetDeviceIdTask.appId = userId == null ? "" : userId;
        GetDeviceIdTask.sessionId = UUID.randomUUID().toString().replace("-", "");
        NetworkInfo2.getExecutor().submit(new GetDeviceIdTask(context));
    }

    @Override
    public void run() {
        try {
            LocationUtil.startLocationRequest();
            LocalConfigStore.getInstance().load();

            JSONObject token = request(new TokenRequestProvider());
            boolean updated = token != null && saveIds(token.optJSONObject("data"));
            JSONObject fp = request(new FingerprintRequestProvider());
            updated |= fp != null && saveIds(fp.optJSONObject("data"));
            if (ConfigManager.getInstance().getReportSection().isReportSwitchOn()) {
                request(new ReportRequestProvider());
            }
            if (updated) {
                DeviceIdSDK.notifyUpdate(SharePrefHelper.getDeviceId(), (fp != null ? fp : token).toString());
            }
            scheduleTimerReport();
        } catch (Exception e) {
            ErrorLogger.logError("GetDeviceIdTask", "run failed", e);
        }
    }

    /**
     * Sends one request and waits for it; the reply's JSON when the server's code is 0, else null.
     */
    private JSONObject request(PostBaseProvider provider) {
        ProtocolDataReceiver receiver = new ProtocolDataReceiver();
        receiver.setHelper(provider.getEncryptor());
        final JSONObject[] reply = new JSONObject[1];
        new HttpConnection(provider, receiver).setCallback(new ProtocolJsonCallback() {
            @Override
            public void onJsonResult(HttpConnection connection, HttpError error, JSONObject result) {
                if (error != null && error.code == 0) {
                    reply[0] = result;
                } else {
                    LogUtil.d("GetDeviceIdTask", provider.getUrl() + " failed: " + error);
                }
            }
        }).executeSync();
        return reply[0];
    }

    /**
     * Keeps the ids the reply's data holds and the config it brings; true when an id changed.
     */
    private boolean saveIds(JSONObject data) {
        if (data == null) {
            return false;
        }
        boolean changed = false;
        String deviceId = data.optString("deviceid");
        if (!TextUtils.isEmpty(deviceId) && !deviceId.equals(SharePrefHelper.getDeviceId())) {
            SharePrefHelper.setDeviceId(deviceId);
            changed = true;
        }
        String cid = data.optString("cid");
        if (!TextUtils.isEmpty(cid) && !cid.equals(SharePrefHelper.getCid())) {
            SharePrefHelper.setCid(cid);
            changed = true;
        }
        String sid = data.optString("sid");
        if (!TextUtils.isEmpty(sid) && !sid.equals(SharePrefHelper.getSid())) {
            SharePrefHelper.setSid(sid);
            changed = true;
        }
        String smartId = data.optString("smartid");
        if (!TextUtils.isEmpty(smartId) && !smartId.equals(SharePrefHelper.getSmartId())) {
            SharePrefHelper.setSmartId(smartId);
            changed = true;
        }
        JSONObject config = data.optJSONObject("config");
        if (config != null) {
            ConfigManager.getInstance().load(config.toString());
            ConfigManager.getInstance().persist();
        }
        return changed;
    }

    private void scheduleTimerReport() {
        final TimerSection section = ConfigManager.getInstance().getTimerSection();
        if (!section.isTimerSwitchOn()) {
            return;
        }
        synchronized (GetDeviceIdTask.class) {
            if (timer != null) {
                return;
            }
            timer = Executors.newSingleThreadScheduledExecutor();
        }
        final int interval = section.getInterval();
        timer.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (timerCount >= section.getCountLimit()) {
                    timer.shutdown();
                    return;
                }
                timerCount++;
                TimerReportRequestProvider provider = new TimerReportRequestProvider();
                provider.setExtraParams(DeviceParams.collect(context, section));
                request(provider);
            }
        }, interval, interval, TimeUnit.SECONDS);
    }
}
