/*
 * Acts as the public entry point of the analytics SDK. init checks a WMDAConfig and stores the
 * application context in a static field. In the main process only, it then sets up the
 * configuration, base-info, remote-config and reporter singletons, and it registers activity
 * monitoring in every process. Every other guarded API first calls checkInitialized, so calls made
 * before a successful init, or after one that threw, are logged and dropped. The setters store
 * page metadata in ConfigManager or mark views with tags, and the report methods build an
 * EventProto.Event through buildEvent and pass it to EventReporter.
 */
package com.dortefen.wmda.manager;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dortefen.wmda.api.WMDAConfig;
import com.dortefen.wmda.autobury.ActivityLifecycleListener;
import com.dortefen.wmda.autobury.EventDispatcher;
import com.dortefen.wmda.autobury.LegacyActivityMonitor;
import com.dortefen.wmda.autobury.ViewClassUtil;
import com.dortefen.wmda.autobury.model.EventParams;
import com.dortefen.wmda.core.EventReporter;
import com.dortefen.wmda.core.RemoteConfigManager;
import com.dortefen.wmda.core.SessionManager;
import com.dortefen.wmda.data.EventProto;
import com.dortefen.wmda.encrypt.EncryptUtils;
import com.dortefen.wmda.multiprocess.MultiProcessSP;
import com.dortefen.wmda.util.WmdaUtils;

import java.util.List;
import java.util.Map;

public class WMDAManager {
    private static final String TAG = "WMDAManager";
    /**
     * Created lazily by getInstance. All state the APIs depend on is static, so every instance
     * sees the same context and flags.
     */
    private static WMDAManager instance;
    /**
     * Guards only the lifecycle registration, so concurrent or repeated init calls register the
     * activity listener at most once.
     */
    private static final Object lock = new Object();
    /**
     * Non-null only after init has passed every check. checkInitialized and the report methods
     * treat null as "not initialized", and init resets it to null when an exception escapes.
     */
    private static Context mContext = null;
    /**
     * Static, so it survives repeated init calls; read and written only under lock.
     */
    private static boolean lifecycleRegistered = false;

    public static WMDAManager getInstance() {
        // The unsynchronized check skips locking once the instance exists, and the second check
        // inside the lock stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (WMDAManager.class) {
                if (instance == null) {
                    instance = new WMDAManager();
                }
            }
        }
        return instance;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Validates in order (config, context, AppID, AppKey) and returns at the first failure without
     * touching any state. So a config with a context but an empty AppKey leaves mContext null and
     * every later API rejected.
     */
    public static void init(WMDAConfig wmdaConfig) {
        if (wmdaConfig == null) {
            WmdaUtils.logError(TAG, "WmdaConfig为空, WMDA无法初始化！");
            return;
        }
        try {
            if (wmdaConfig.getContext() == null) {
                WmdaUtils.logError(TAG, "context为空, WMDA无法初始化！");
                return;
            }

            if (TextUtils.isEmpty(wmdaConfig.getAppID())) {
                WmdaUtils.logError(TAG, "AppID为空, WMDA无法初始化！" +
                        "如果没有AppID，请先登录wmda管理后台进行申请");
                return;
            }

            if (TextUtils.isEmpty(wmdaConfig.getAppKey())) {
                WmdaUtils.logError(TAG, "AppKey为空, WMDA无法初始化！" +
                        "如果没有AppKey，请先登录wmda管理后台进行申请");
                return;
            }

            // Stored before the process check, so secondary processes also count as initialized
            // even though they skip the setup block below.
            mContext = wmdaConfig.getContext().getApplicationContext();
            WmdaUtils.debugMode = wmdaConfig.isDebug();
            if (WmdaUtils.debugMode) {
                WmdaUtils.logLevel = Log.ERROR;
            }
            WmdaUtils.setEventLogCallBack(wmdaConfig.getEventLogCallBack());

            MultiProcessSP multiProcessSP = MultiProcessSP.getInstance(mContext);
            // The setup block runs only in the main process, so only that process initializes the
            // reporter, remote config and base info.
            if (multiProcessSP.isMainProcess()) {
                WmdaUtils.logInfo("WMDAManager", "WMDA正在初始化，当前WMDA版本为：1.1.4");
                long lastEntryTime = System.currentTimeMillis();
                // A null encryption key is replaced by an empty string.
                EncryptUtils.encryptKey = wmdaConfig.getEncryptKey() == null ? "" : wmdaConfig.getEncryptKey();
                WmdaUtils.setup();
                ConfigManager.getInstance().setAppInfo(wmdaConfig.getAppID(), wmdaConfig.getAppKey(), wmdaConfig.getExtraDevID());
                BaseInfoManager.getInstance().init(mContext);
                // Each singleton gets init before its load or start call, in the order written
                // here.
                RemoteConfigManager.getInstance().init(mContext);
                RemoteConfigManager.getInstance().load();
                EventReporter.getInstance().init(mContext);
                EventReporter.getInstance().start();
                BaseInfoManager.getInstance().setChannel(
                        wmdaConfig.getChannelID() == null ? "" : wmdaConfig.getChannelID());
                // Measures only the main-process setup block, from lastEntryTime taken just before
                // it.
                long useTime = System.currentTimeMillis() - lastEntryTime;
                WmdaUtils.logInfo(TAG, "基础信息初始化完成，耗时：" + useTime + "ms");
            }


            // Activity lifecycle callbacks on Application exist from API level 14. Older devices
            // fall back to LegacyActivityMonitor, which is started on every init call without the
            // registration flag.
            if (Build.VERSION.SDK_INT >= 14) {
                try {
                    synchronized (lock) {
                        if (!lifecycleRegistered) {
                            // The cast assumes the application context is an Application. A failed
                            // cast is caught just below, so monitoring is skipped but init still
                            // counts as successful.
                            Application application = (Application)(mContext.getApplicationContext());
                            application.registerActivityLifecycleCallbacks(new ActivityLifecycleListener(mContext));
                            lifecycleRegistered = true;
                        }
                    }
                } catch (Exception e) {
                    WmdaUtils.logError(TAG, "注册页面监听LifecycleCallback失败: ", e);
                }
            } else {
                LegacyActivityMonitor.start(mContext);
            }

        } catch (Exception e) {
            // Clearing the context makes every later API call report "not initialized". Singletons
            // already set up before the failure keep their state.
            mContext = null;
            WmdaUtils.logError(TAG, "WMDA初始化错误: ", e);
        }
    }

    /******************************************用户信息相关API*****************************************/
    /**
     * 用于设置用户Id
     * API名称: setUserId(String userId)
     *
     * @param userId 用户id
     */
    public void setUserId(String userId) {
        // checkInitialized returns true when the call must stop, which is why every guard returns
        // on true.
        if (checkInitialized("setUserId")) return;

        BaseInfoManager.getInstance().setUserId(userId);
    }

    public void setUserSource(int sourceId, String sourceKey, String sourceValue) {
        if (checkInitialized("setUS")) return;

        BaseInfoManager.getInstance().setExtra(sourceKey, sourceValue, sourceId);
    }

    /******************************************经纬度以及地理位置相关API*****************************************/
    /**
     * setLocation
     *
     * @param latitude 纬度
     * @param longitude    经度
     */
    public void setLocation(String latitude, String longitude) {
        if (checkInitialized("setLocation")) return;

        ConfigManager.getInstance().setLocation(latitude, longitude);
    }

    public void setArea(String areaId) {
        if (checkInitialized("setArea")) return;

        ConfigManager.getInstance().setArea(areaId);
    }

    public void setGPSArea(String areaId) {
        if (checkInitialized("setGPSArea")) return;

        ConfigManager.getInstance().setGPSArea(areaId);
    }

    /**
     * 用于设置页面对应的页面ID
     *
     * @param page   为调用当前接口的Activity或fragment当前对象
     * @param pageID 为传入的页面Pageid
     */
    public void setPageId(Object page, long pageID) {
        if (checkInitialized("setPageID")) return;
        // Zero is rejected before dispatch, so a page ID of 0 can never be stored.
        if (pageID == 0) {
            WmdaUtils.logError(TAG, "设置pageID失败，pageID不能为0");
            return;
        }
        // 14: 页面ID
        ConfigManager.getInstance().dispatchPageCateId(14, page, String.valueOf(pageID));
    }

    /**
     * 用于设置页面对应的页面Type
     *
     * @param page     为调用当前接口的页面当前对象
     * @param pageType 传入页面对应的Type，用于区分page分类
     */
    public void setPageType(Object page, String pageType) {
        if (checkInitialized("setPageType")) return;
        // 13: 页面Type
        ConfigManager.getInstance().dispatchPageCateId(13, page, pageType);
    }

    /**
     * 设置页面关联的参数
     *
     * @param page      为调用当前接口的页面当前对象
     * @param pageParamsType 页面参数类型
     * @param key     当前类型所对应的key
     * @param value     当前类型所对应的value
     */
    public void setPageParams(Object page, int pageParamsType, String key, String value) {
        if (checkInitialized("setPS")) return;

        ConfigManager.getInstance().dispatchPageExtra(page, pageParamsType, key, value);
    }

    /******************************************控件相关API*****************************************/
    /**
     * 用于设置控件ID
     *
     * @param view   控件对象
     * @param viewID 该控件对应的自定义ID
     */
    public void setViewID(View view, long viewID) {
        // The order matters: the init check runs before the null check, so a null view before init
        // still logs the init error.
        if (checkInitialized("setViewID")) return;
        if (view == null) {
            return;
        }
        // Rejected like a zero page ID. Otherwise the ID is stored on the view as its decimal
        // string, for example 42 becomes "42".
        if (viewID == 0) {
            WmdaUtils.logError(TAG, "设置ViewID失败，ViewID不能为0");
            return;
        }
        // 控件ID对应的tag key
        view.setTag(58585801, String.valueOf(viewID));
    }

    /**
     * 用于设置控件对应的CateID
     *
     * @param view entity
     * @param categoryID 控件的categoryID
     */
    public void setViewCateId(View view, String categoryID, String seqid) {
        if (checkInitialized("setCateID")) return;
        if (view == null) {
            return;
        }
        // The category and sequence are merged the same way as in setCateId and trackEvent, so all
        // three produce the same combined form.
        String str = combineCateId(categoryID, seqid);
        // 控件CateID对应的tag key
        view.setTag(58585802, str);
    }

    public void setCateId(Object context, String categoryID, String seqid) {
        if (checkInitialized("setCateID")) return;
        String str = combineCateId(categoryID, seqid);
        // 11: 页面CateID
        ConfigManager.getInstance().dispatchPageCateId(11, context, str);
    }

    /**
     * 手动设置banner
     *
     * @param bannerView 管理banner的view
     */
    public void trackBanner(View bannerView) {
        if (checkInitialized("traceBanner")) return;
        if (bannerView == null) {
            WmdaUtils.logError(TAG, "banner为null,无法统计该banner");
            return;
        }

        // Views that are not scroll containers are refused, so the banner tag is only ever set on
        // list- or pager-like views.
        if (!ViewClassUtil.isScrollContainer(bannerView)) {
            WmdaUtils.logError(TAG, "当前只支持AdapterView, ViewPager 和 RecyclerView 实现的Banner");
            return;
        }

        // banner标记对应的tag key
        bannerView.setTag(58585803, true);
    }

    /**
     * 对某些view不进行采集操作
     */
    public void ignoreView(View view) {
        if (checkInitialized("ignoreView")) return;
        if (view == null) {
            WmdaUtils.logError(TAG, "view为null,无法忽略该元素");
            return;
        }
        // 忽略标记对应的tag key
        view.setTag(58585804, true);
    }
    /******************************************控件相关API*****************************************/

    /****************************************Fragment相关API*****************************************/

    /**
     * 是否开启自动采集Fragment页面事件
     * enableAutoTrackFragment(true)表示开启自动采集
     * enableAutoTrackFragment(false)表示关闭自动采集
     */
    public void enableAutoTrackFragment(boolean enable) {
        // No init check here, unlike the other APIs, so the flag can be set before init.
        // trackFragment requires it to be false.
        WmdaUtils.autoTrackFragment = enable;
    }

    /**
     * 通过该接口加入WMDA自动采集Fragment的逻辑处理中
     * 仅在关闭了自动采集Fragment时生效
     *
     * @param fragment
     */
    public void trackFragment(Object activity, Object fragment) {
        if (checkInitialized("trackFragment")) return;
        // Manual tracking is refused while automatic fragment tracking is on, so the two paths
        // never both handle fragments.
        if (WmdaUtils.autoTrackFragment) {
            WmdaUtils.logError(TAG, "使用trackFragment接口前，请先调用enableAutoTrackFragment()接口关闭由SDK自动监听Fragment");
            return;
        }

        ConfigManager.getInstance().addTrackFragment(activity, fragment);
    }

    /**
     * 设置是否显示可圈选控件边框
     * enableShowCirclableView(true)表示显示可圈选控件
     * enableShowCirclableView(false)表示不显示可圈选控件
     *
     * @param show 是否显示框框
     */
    public void enableShowCirclableView(boolean show) {
        if (checkInitialized("showCirclableView")) return;
        WmdaUtils.showCirclableView = show;
    }
    /****************************************Fragment相关API*****************************************/

    /**
     * 用于设置自定义事件的接口
     *
     * @param eventMap 需要上报的内容
     */
    public boolean trackEvent(long eventId, String categoryId, String seqId, Map<String, String> eventMap) {
        // Returns true only when the event was dispatched. A missing init, a zero ID, incomplete
        // remote config or oversized content all return false.
        if (checkInitialized("trackEvent")) return false;
        if (eventId == 0) {
            WmdaUtils.logError(TAG, "设置自定义事件ID失败，eventID不能为0");
            return false;
        }
        // Events are dropped, not queued, until RemoteConfigManager reports completion.
        if (RemoteConfigManager.getInstance().isComplete()) {
            // Counts String.length characters of every non-null key and value, not encoded bytes.
            // A null map gives 0 and passes. For example, {"a":"bc", "d":null} gives 1 + 2 + 1 =
            // 4.
            int size = 0;
            try {
                if (eventMap != null) {
                    for (Map.Entry<String, String> entry : eventMap.entrySet()) {
                        if(entry.getKey() != null) {
                            size += entry.getKey().length();
                        }
                        if(entry.getValue() != null) {
                            size += entry.getValue().length();
                        }
                    }
                }
            } catch (Exception e) {
                WmdaUtils.logError(TAG, "计算自定义事件map大小出错", e);
            }
            // The limit is inclusive, so content of exactly 524288 characters is still dispatched.
            if(size <= 524288) {
                EventParams event = new EventParams(String.valueOf(eventId), combineCateId(categoryId, seqId), eventMap);
                // 16: 自定义事件
                EventDispatcher.getInstance().dispatch(16, event);
                return true;
            }else {
                WmdaUtils.logError(TAG, "单次自定义事件内容超过524288b, 请根据接入文档说明限制自定义事件单次上报的内容大小，可以选择分片进行上报");
                return false;
            }

        } else {
            WmdaUtils.logInfo(TAG, "采集开关关闭，此次不做处理");
            return false;
        }
    }

    public void reportCustomEvent(String id, String cateId, EventProto.Custom custom) {
        long executionTime = WmdaUtils.now();
        try {
            // An empty or null id ends the method inside the try, so the cost log below is skipped
            // as well.
            if (TextUtils.isEmpty(id)) {
                return;
            }

            EventProto.Event event = buildEvent(2, cateId);
            event.id = id;
            event.actionID = WmdaUtils.nextActionId();
            event.custom = custom;
            WmdaUtils.logEvent(TAG, "自定义事件", event);
            // Failures while building or reporting are caught and logged, so a custom event never
            // throws to its caller.
            EventReporter.getInstance().report(4, event);
        } catch (Exception e) {
            WmdaUtils.logError(TAG, "自定义事件处理error: ", e);
        }
        WmdaUtils.logCost(TAG, "trackEvent", executionTime);
    }

    public void reportAutoEvent(String id, String cateId, EventProto.Elemet elemet, int eventType) {
        long executionTime = WmdaUtils.now();
        // Returns before timing is logged. A null element, or a context never set, sends nothing.
        if (elemet == null || mContext == null) {
            return;
        }
        try {
            EventProto.Event event = buildEvent(eventType, cateId);
            // A null id leaves whatever id the new event carries by default.
            if (id != null) {
                event.id = id;
            }
            event.element = elemet;
            WmdaUtils.logEvent(TAG, "点击事件", event);
            EventReporter.getInstance().report(1, event);
        } catch (Exception e) {
            WmdaUtils.logError(TAG, "自动采集事件处理error: ", e);
        }

        WmdaUtils.logCost(TAG, "onAutoEvent", executionTime);
    }

    public void reportPageEvent(int classId, int pageHashCode, String appPage, String title, int eventType) {
        long executionTime = WmdaUtils.now();
        if (TextUtils.isEmpty(appPage) || mContext == null) {
            return;
        }
        // pageHashCode 为 -1 时使用 classId
        int hashCode = (pageHashCode == -1) ? classId : pageHashCode;
        try {
            String pageId = ConfigManager.getInstance().getPageId(hashCode);
            // Pages with no stored page ID produce no event at all.
            if (TextUtils.isEmpty(pageId)) {
                return;
            }
            EventProto.Event event = buildEvent(eventType, ConfigManager.getInstance().getPageCateId(classId, pageHashCode));
            String customId = ConfigManager.getInstance().getCustomPageId(hashCode);
            if (customId != null) {
                event.id = customId;
            }
            EventProto.Page page = new EventProto.Page();
            page.pageId = pageId;
            if (title != null) {
                page.title = title;
            }
            // The domain is the app's package name, so every page event from one app shares it.
            String packageName = mContext.getPackageName();
            if (packageName != null) {
                page.domain = packageName;
            }
            page.appPage = appPage;
            String pageType = ConfigManager.getInstance().getCustomPageType(hashCode);
            if (pageType != null) {
                page.pageType = pageType;
            }
            // The extra properties are copied without a null check, unlike title, pageType and
            // domain.
            page.extra = ConfigManager.getInstance().getPageProperties(hashCode);
            event.page = page;
            WmdaUtils.logEvent(TAG, "页面事件", event);
            EventReporter.getInstance().report(1, event);
        } catch (Exception e) {
            WmdaUtils.logError(TAG, "页面事件处理error: ", e);
        }

        WmdaUtils.logCost(TAG, "onPageEvent", executionTime);
    }

    /**
     * Builds the shared event header. The timestamp is read at the start of the call, the session
     * comes from SessionManager for the stored context, and the location is the one last set
     * through setLocation. A null cateId leaves the event's default value.
     */
    private EventProto.Event buildEvent(int eventType, String cateId) {
        long lastEntryTime = WmdaUtils.now();
        EventProto.Event event = new EventProto.Event();
        event.actionID = WmdaUtils.nextActionId();
        event.session = SessionManager.getInstance(mContext).getSession();
        event.eventType = eventType;
        if (cateId != null) {
            event.cateId = cateId;
        }
        event.timestamp = lastEntryTime;
        event.location = ConfigManager.getInstance().getLocation();
        return event;
    }

    /**
     * 设置自动采集Fragment的白名单
     */
    public void setAutoTrackFragmentWhiteList(List<String> whiteList) {
        // The list is handed to ConfigManager as given, without copying or validation here.
        if (checkInitialized("setAutoTrackFragmentWhiteList")) return;

        ConfigManager.getInstance().setAutoTrackFragmentWhiteList(whiteList);
    }

    /**
     * Check 是否已经进行初始化
     */
    private boolean checkInitialized(String api) {
        // Returns true, meaning "stop", when init has not succeeded, and logs the name of the API
        // that was called.
        if (mContext == null) {
            WmdaUtils.logError(TAG, "调用接口" + api + "前，必须先调用init接口进行初始化," +
                    "或初始化失败，请检查初始化接口！");
            return true;
        }
        return false;
    }

    private String combineCateId(String categoryID, String seqId) {
        // For example, ("12", "7") gives "12_7", (null, "7") gives "_7", ("12", "") gives "12",
        // and (null, null) gives "". An empty sequence adds no separator.
        StringBuilder s = new StringBuilder(categoryID == null ? "" : categoryID);
        if (!TextUtils.isEmpty(seqId)) {
            s.append("_");
            s.append(seqId);
        }
        return  s.toString();
    }
}
