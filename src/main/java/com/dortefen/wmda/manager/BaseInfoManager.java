/*
 * Holds the user, visit and device details that make up the shared base block of each report, in
 * one process-wide instance. init must run first: it loads the stored flag, builds the user and
 * reloads its uuid, fills visit and device data from platform and helper calls, then links the
 * three parts into base. base keeps references to those same objects, so later calls such as
 * setUserId, setChannel or refreshApn change what getBase returns without rebuilding it. The uuid
 * and flag are also written to the "base_info_sp" preferences through the context held by
 * WMDAManager.
 */
package com.dortefen.wmda.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.dortefen.wmda.crypto.CryptoUtil;
import com.dortefen.wmda.data.BaseProto;
import com.dortefen.wmda.util.LogUtil2;

/**
 * @ClassName BaseInfoManager
 * 基础信息模块
 */

public class BaseInfoManager {
    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still build a
     * single instance.
     */
    private static BaseInfoManager instance = null;
    /**
     * Lock for reading and writing the flag in preferences; it is assigned only in the
     * constructor.
     */
    private Object syncLock;

    /**
     * Stays null until init reaches buildBase, so getBase returns null before init.
     */
    private BaseProto.Base base;

    private BaseProto.User user;
    private BaseProto.Visit visit;
    private BaseProto.Device device;
    /**
     * Starts at 0, which is also the value used when nothing is stored.
     */
    private int flag;

    private BaseInfoManager(){
        flag = 0;
        syncLock = new Object();
    }

    public static synchronized BaseInfoManager getInstance() {
        if (instance == null) {
            instance = new BaseInfoManager();
        }
        return instance;
    }

    /**
     * A null context or application context returns without building anything, leaving base null.
     * Only the application context is passed on, so the instance holds no Activity.
     */
    public void init(Context context) {
        if(context == null || context.getApplicationContext() == null) {
            return;
        }

        Context appContext = context.getApplicationContext();
        long start = System.currentTimeMillis();
        // The flag loads first and the user is created before its uuid is read, because loadUuid
        // returns early while user is null.
        initFlag(appContext);
        initUser(appContext);
        initVisit(appContext);
        initDevice(appContext);
        // buildBase must come last because it links the objects created just above; calling it
        // earlier would link null parts.
        buildBase();
        LogUtil2.d("BaseInfoManager", "基础信息初始化完成，耗时：" + (System.currentTimeMillis() - start) + "ms");
    }

    private void initFlag(Context context) {
        long start = System.currentTimeMillis();
        loadFlag(context);
        LogUtil2.d("BaseInfoManager", "Flag初始化，耗时：" + (System.currentTimeMillis() - start) + "ms");
    }

    /**
     * 初始化用户信息
     *
     * @param context
     */
    private void initUser(Context context) {
        long start = System.currentTimeMillis();
        user = new BaseProto.User();
        loadUuid(context);
        LogUtil2.d("BaseInfoManager", "User初始化，耗时：" + (System.currentTimeMillis() - start) + "ms");
    }

    /**
     * 初始化Visit中部分不常变化的信息
     *
     * @param context
     */
    private void initVisit(Context context) {
        long start = System.currentTimeMillis();
        visit = new BaseProto.Visit();
        visit.clientType = 1;
        visit.clientVer = LogUtil2.getAppVersion(context);
        visit.apn = LogUtil2.getApn(context);
        visit.operator = LogUtil2.getOperator(context);
        LogUtil2.d("BaseInfoManager", "Visit初始化，耗时：" + (System.currentTimeMillis() - start) + "ms");
    }

    /**
     * 初始化设备信息
     */
    private void initDevice(Context context) {
        long start = System.currentTimeMillis();
        device = new BaseProto.Device();
        device.mac = LogUtil2.getMac(context);
        // Build fields can be null, so each is replaced with "" to keep device strings non-null.
        device.devBrand = Build.BRAND == null ? "" : Build.BRAND;
        device.devMobel = Build.MODEL == null ? "" : Build.MODEL;
        device.res = LogUtil2.getResolution(context);
        device.os = "Android";//操作系统
        device.osv = Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;

        // An extra device ID set through ConfigManager.setAppInfo takes the place of the IMEI
        // lookup, so setAppInfo must run before init for it to apply.
        if (!TextUtils.isEmpty(ConfigManager.getInstance().getExtraDevID())) {
            device.imei = ConfigManager.getInstance().getExtraDevID();
        } else {
            device.imei = LogUtil2.getImei(context);
        }
        device.androidid = LogUtil2.getAndroidId(context);
        LogUtil2.d("BaseInfoManager", "Device初始化，耗时：" + (System.currentTimeMillis() - start) + "ms");
    }

    private void buildBase() {
        base = new BaseProto.Base();
        base.user = user;
        base.visit = visit;
        base.device = device;
    }

    /**
     * Writes to preferences only when the value changes: with flag 0, setFlag(0) writes nothing
     * and setFlag(3) stores 3.
     */
    public synchronized void setFlag(int flag) {
        if (this.flag != flag) {
            this.flag = flag;
            saveFlag(WMDAManager.getInstance().getContext(), this.flag);
        }
    }

    public int getFlag() {
        return flag;
    }

    /**
     * 设置uuid
     *
     * @param uuid
     */
    public synchronized void setUuid(String uuid) {
        // Before init user is null, and saveUuid also returns early in that case, so the uuid is
        // neither kept nor stored.
        if (user != null) {
            user.uuid = uuid;
        }
        saveUuid(WMDAManager.getInstance().getContext(), uuid);
    }

    /**
     * 获取uuid
     *
     * @return
     */
    public synchronized String getUuid() {
        String result = "";
        if (user != null) {
            // An empty uuid triggers a reload from preferences, so a value saved earlier still
            // comes back.
            if(TextUtils.isEmpty(user.uuid)){
                loadUuid(WMDAManager.getInstance().getContext());
            }
            result = user.uuid;
        }
        return result;
    }

    /**
     * 保存UUID
     *
     * @param context
     */
    private void saveUuid(Context context, String uuid) {
        if (user == null || context == null) {
            return;
        }
        // Locks on the user object, the same lock loadUuid and setExtra use, so a save cannot
        // interleave with a reload or extra update.
        synchronized (user) {
            try {
                SharedPreferences spf = context.getSharedPreferences("base_info_sp", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = spf.edit();
                // The uuid is encrypted with CryptoUtil before storing, and commit writes it
                // synchronously.
                editor.putString("uuid", CryptoUtil.encrypt(CryptoUtil.key, uuid));
                editor.commit();
            } catch (Exception ex) {
                LogUtil2.e("BaseInfoManager", ex.toString());
            }
        }
    }

    /**
     * 加载UUID
     *
     * @param context
     */
    private void loadUuid(Context context) {
        if (user == null) {
            return;
        }
        // With a null context the uuid is set to "", and the read below then fails inside the try,
        // so the catch also leaves it "".
        if (context == null) {
            user.uuid = "";
        }
        synchronized (user) {
            try {
                SharedPreferences spf = context.getSharedPreferences("base_info_sp", Context.MODE_PRIVATE);
                // A missing entry is read as "" before decryption; any failure while reading or
                // decrypting is caught and leaves the uuid "".
                String uuid = CryptoUtil.decrypt(CryptoUtil.key, spf.getString("uuid", ""));
                user.uuid = uuid;
            } catch (Exception ex) {
                LogUtil2.e("BaseInfoManager", ex.toString());
                user.uuid = "";
            }
        }
    }

    /**
     * 保存Flag
     *
     * @param context
     */
    private void saveFlag(Context context, int flag) {
        if (context == null || syncLock == null) {
            return;
        }
        synchronized (syncLock) {
            try {
                SharedPreferences spf = context.getSharedPreferences("base_info_sp", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = spf.edit();
                editor.putInt("flag", flag);
                editor.commit();
            } catch (Exception ex) {
                LogUtil2.e("BaseInfoManager", ex.toString());
            }
        }
    }

    /**
     * 加载Flag
     *
     * @param context
     */
    private void loadFlag(Context context) {
        // syncLock is set in the constructor, so only the context check matters here: a null
        // context sets flag to 0, and the read below fails inside the try and is only logged.
        if (context == null || syncLock == null) {
            this.flag = 0;
        }
        synchronized (syncLock) {
            try {
                SharedPreferences spf = context.getSharedPreferences("base_info_sp", Context.MODE_PRIVATE);
                // Defaults to 0 when no flag was ever saved.
                flag = spf.getInt("flag", 0);
            } catch (Exception ex) {
                LogUtil2.e("BaseInfoManager", ex.toString());
            }
        }
    }

    /**
     * 设置UserId
     *
     * @param userId
     */
    public void setUserId(String userId) {
        // A null userId is stored as "" so the field is never null after this call.
        if (user != null) {
            if (userId != null) {
                user.userId = userId;
            } else {
                user.userId = "";
            }
        }
    }

    public void setExtra(String key, String value, int position) {
        if (user != null && !TextUtils.isEmpty(key)) {
            synchronized (user) {
                // A missing array or one of the wrong length is replaced by 9 blank attributes,
                // which discards any entries it held.
                if (user.extra == null || user.extra.length != 9) {
                    //先创建9个元素的空数组
                    user.extra = ConfigManager.getInstance().createAttributes(9);
                }
                BaseProto.Attribute attribute = new BaseProto.Attribute();
                attribute.key = key;
                if (value != null) {
                    attribute.value = value;
                } else {
                    attribute.value = "";
                }
                if (user.extra != null) {
                    // position is the slot in the 9-element array, so valid positions are 0 to 8.
                    user.extra[position] = attribute;
                }
            }
        }
    }

    /**
     * 更新网络类型
     */
    public void refreshApn() {
        if (visit != null) {
            Context context = WMDAManager.getInstance().getContext();
            if (context == null) {
                // With no context the network type is reported as "none".
                visit.apn = "none";
            } else {
                visit.apn = LogUtil2.getApn(context);
            }
        }
    }

    /**
     * 设置URl参数中的渠道
     *
     * @param channel
     */
    public void setChannel(String channel) {
        if (visit != null) {
            visit.channel = channel;
        }
    }

    /**
     * 拿到用户基础信息
     *
     * @return
     */
    public BaseProto.Base getBase() {
        //每次取到Base时都刷新一次网络信息
        refreshApn();
        //确保user的extra数组是9个空数组
        if(user!=null && user.extra!=null && user.extra.length!=9){
            // Only a non-null array of the wrong length is replaced; a null extra is left null.
            user.extra = ConfigManager.getInstance().createAttributes(9);
        }
        return base;
    }
}
