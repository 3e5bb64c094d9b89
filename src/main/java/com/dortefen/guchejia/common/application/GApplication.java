/*
 * Sets up the app process: it starts crash reporting, analytics, device-ID, map, AR config, chat,
 * image-compression, emoji and performance-monitoring SDKs in a fixed order, and keeps
 * process-wide lookups of appraiser names, picture URLs and appraiser ids marked by
 * setUnAppraiser. The static instance is set in onCreate and read back through getInstance, which
 * initWAPM also uses. ChannelTool.init must run before initWMDA, because initWMDA reads
 * ChannelTool.mAppChannelID. A device-ID update listener is added in onCreate and removed in
 * onTerminate through the same field.
 */
package com.dortefen.guchejia.common.application;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import car.wuba.saas.baseRes.application.BaseApp;

import com.android.gmacs.compress.Compressor;
import com.android.gmacs.emoji.EmojiManager;
import com.android.gmacs.emoji.EmojiLoader;
import com.baidu.ar.bean.DuMixARConfig;
import com.baidu.mapapi.SDKInitializer;
import com.squareup.leakcanary.AndroidExcludedRefs;
import com.squareup.leakcanary.DisplayLeakService;
import com.squareup.leakcanary.ExcludedRefs;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.bugly.crashreport.CrashReport;
import com.dortefen.android.wrtckit.controller.WRTCManager;
import com.dortefen.android.wrtckit.listener.GetPidListener;
import com.dortefen.android.wrtckit.listener.PidRequestListener;
import com.dortefen.apmsdk.WAPM;
import com.dortefen.apmsdk.WAPMConfig;
import com.dortefen.guchejia.im.WChatAppLogic;
import com.dortefen.guchejia.model.User;
import com.dortefen.guchejia.utils.ChannelTool;
import com.dortefen.guchejia.utils.DeviceInfoUtils;
import com.dortefen.guchejia.utils.SharePreferencesUtils;
import com.dortefen.guchejia.utils.WuBaLog;
import com.dortefen.wmda.api.EventLogCallBack;
import com.dortefen.wmda.api.WMDA;
import com.dortefen.wmda.api.WMDAConfig;
import com.dortefen.xxzl.deviceid.DeviceIdSDK;
import com.dortefen.xxzl.deviceid.UpdateListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GApplication  extends BaseApp implements PidRequestListener {
    /**
     * Assigned in onCreate, before any SDK setup, so later calls to getInstance during startup
     * return this object.
     */
    private static GApplication instance;
    /**
     * Keyed by appraiser id; a repeated put replaces the earlier name, and a lookup for an id
     * never set returns null.
     */
    private HashMap<String, String> appraiserNames = new HashMap<>();
    private HashMap<String, String> appraiserPics = new HashMap<>();
    /**
     * Kept free of duplicates by setUnAppraiser rather than by the collection type.
     */
    private List<String> unAppraiserList = new ArrayList<>();
    /**
     * Held in a field so onTerminate can remove the same listener object that onCreate registered.
     */
    private UpdateListener listener;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        SharePreferencesUtils.getInstance(this);
        initBugly();

        // Must come before initWMDA, which logs ChannelTool.mAppChannelID and passes it to the
        // analytics config.
        ChannelTool.init(this);
        initWMDA();

        // Each time the device-ID SDK reports an update, this calls its three id getters again
        // with the application context.
        listener = new UpdateListener() {
            @Override
            public void onUpdate(String deviceId, String extendInfo) {
                DeviceIdSDK.getDeviceId(GApplication.this.getApplicationContext());
                DeviceIdSDK.getSmartId(GApplication.this.getApplicationContext());
                DeviceIdSDK.getXxxzlSId(GApplication.this.getApplicationContext());
            }
        };

        // The user id is read from the User singleton once, at startup.
        DeviceIdSDK.init(this, "YOUR_DEVICE_ID_APP_KEY", User.getInstance().getUsrId());
        // Registered after init so the SDK has been set up before it can call back.
        DeviceIdSDK.addUpdateListener(this, listener);

        SDKInitializer.initialize(this);

        initDuMixAR();

        WChatAppLogic.getInstance().init(this);

        Compressor.initialize(this);
        EmojiManager.getInstance().init(new EmojiLoader(this));

        // Makes this application the object WRTCManager calls through PidRequestListener.
        WRTCManager.getInstance().setPidRequestListener(this);

        initWAPM();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Removes the listener created in onCreate; the field is non-null as long as onCreate ran
        // first.
        DeviceIdSDK.removeUpdateListener(getApplicationContext(), listener);
    }

    private void initWAPM() {
        // getInstance() here returns this object, because onCreate set instance before calling
        // initWAPM.
        WAPMConfig config = new WAPMConfig(getInstance(), "YOUR_WAPM_APP_ID");
        config.setUploadPacket(true);  //true 开启自动上传

        config.setOpenGcService(true);
        config.setOpenDumpHeapService(true);
        config.setNeedPageLoadTime(true);  //true 需要页面加载时间采集
        config.setOpenBlockCanary(true);        //true 是否开启卡顿监测
        config.setNeedDisplayBlockInfo(false);
        config.setNeedLeakCanary(false);
        config.setNeedDisplayLeakInfo(false);    //true 内存泄露时弹出内存泄露信息

        WAPM.init(config);
    }

    private void lastSrvViewMemoryLeak() {
        // Starts from the app defaults and adds four instance fields, so leaks held only through
        // those references are not reported; the watcher then reports any other leaks through
        // DisplayLeakService.
        final ExcludedRefs excludedRefs = AndroidExcludedRefs.createAppDefaults()
                .instanceField("android.view.inputmethod.InputMethodManager", "sInstance")
                .instanceField("android.view.inputmethod.InputMethodManager", "mLastSrvView")
                .instanceField("com.android.internal.policy.PhoneWindow$DecorView", "mContext")
                .instanceField("android.support.v7.widget.SearchView$SearchAutoComplete", "mContext")
                .build();
        LeakCanary.refWatcher(this).listenerServiceClass(DisplayLeakService.class).excludedRefs(excludedRefs).buildAndInstall();
    }

    private void initDuMixAR() {
        DuMixARConfig.setAppId("YOUR_DUMIX_AR_APP_ID");
        DuMixARConfig.setAPIKey("YOUR_DUMIX_AR_API_KEY");
        DuMixARConfig.setSecretKey("YOUR_DUMIX_AR_SECRET_KEY");
    }

    public static GApplication getInstance() {
        if (instance == null) {
            instance = new GApplication();
        }
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed in attachBaseContext, which runs before onCreate, so classes
        // in secondary dex files can load by the time onCreate touches them.
        MultiDex.install(this);
    }

    private void initBugly() {
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
    }

    private void initWMDA() {
        // Relies on ChannelTool.init having already run in onCreate.
        WuBaLog.i("===== channel ID : " + ChannelTool.mAppChannelID + " =====");
        WMDAConfig wmdaConfig = new WMDAConfig();
        wmdaConfig.setContext(this);
        wmdaConfig.setAppID("YOUR_WMDA_APP_ID");//正式appID
        wmdaConfig.setAppKey("YOUR_WMDA_APP_KEY");//正式appKey
        wmdaConfig.setEncryptKey("");
        wmdaConfig.setChannelID(ChannelTool.mAppChannelID);
        wmdaConfig.setDebug(false);
        // eventLogCallBack is a field initializer, so it is already non-null by the time onCreate
        // calls initWMDA.
        wmdaConfig.setEventLogCallBack(eventLogCallBack);

        // The value read here is passed on unchanged as the extra device id.
        String imei = DeviceInfoUtils.getImei(this);

        wmdaConfig.setExtraDevID(imei);
        WMDA.init(wmdaConfig);
    }

    /**
     * Sends SDK log lines to Logcat under the tag WMDAUtil, at info level for a plain message and
     * at error level with the stack trace when a Throwable is given.
     */
    EventLogCallBack  eventLogCallBack = new EventLogCallBack() {
        @Override
        public void onEventLog(String message) {
            Log.i("WMDAUtil",message);
        }

        @Override
        public void onEventLog(String message, Throwable throwable) {
            Log.e("WMDAUtil",message,throwable);
        }
    };

    public String getAppraiserName(String appraiserId) {
        return appraiserNames.get(appraiserId);
    }

    public void setAppraiserName(String appraiserId, String appraiserName) {
        appraiserNames.put(appraiserId, appraiserName);
    }

    public String getAppraiserPicUrl(String appraiserId) {
        return appraiserPics.get(appraiserId);
    }

    public void setAppraiserPicUrl(String appraiserId, String appraiserPicUrl) {
        appraiserPics.put(appraiserId, appraiserPicUrl);
    }

    public void setUnAppraiser(String appraiserId) {
        // Returns early for an id already present, so each id is stored at most once; the check is
        // a linear scan of the list.
        if (unAppraiserList.contains(appraiserId)) {
            return;
        }
        unAppraiserList.add(appraiserId);
    }

    public boolean isUnAppraiser(String appraiserId) {
        // False for an id that setUnAppraiser never received.
        return unAppraiserList.contains(appraiserId);
    }

    @Override
    public void onRequestPid(String token, GetPidListener listener) {
    }

    public void getDeviceId_2() {
    }
}
