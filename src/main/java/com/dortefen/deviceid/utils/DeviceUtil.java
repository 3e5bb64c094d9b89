/*
 * Gathers device, SIM, network, storage, display, sensor and battery readings through static calls
 * that each stand alone, many of them returning a string that holds either the reading or a status
 * code: "-1" when the READ_PHONE_STATE or ACCESS_NETWORK_STATE check through PackageUtil fails,
 * "-2" when an exception was caught and logged through ErrorLogger, and "-3" when the value is
 * missing or the API level or service can't supply it. Several readings come from system files or
 * from shell commands run through CommandUtil rather than from platform APIs. The only shared
 * state is batteryInfo. getBatteryInfo refreshes it by registering the battery receiver and
 * unregistering it at once, and the receiver also writes to it if a broadcast arrives while it is
 * registered.
 */
package com.dortefen.deviceid.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.NeighboringCellInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;
import java.util.UUID;

public class DeviceUtil {

    /**
     * Copies level, plug state and status from each ACTION_BATTERY_CHANGED broadcast into the
     * shared batteryInfo while registered; registerBatteryReceiver repeats the same arithmetic for
     * the intent returned at registration.
     */
    private static BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            /*
             * 注册时，status，level等等这些值是即时的，当充电或者放电时，这些值不断变化，当断开释放后，改值保持断开前的状态
             */
            if (intent != null) {
                try {
                    int tempLevel = intent.getIntExtra("level", 0);
                    // plugged here holds the scale extra, not the plug state; its default of 100
                    // means level is already a percentage when the scale is absent.
                    int plugged = intent.getIntExtra("scale", 100);
                    // This is an integer percentage: level 150 of scale 200 gives 100*150/200 =
                    // 75. Multiplying first keeps precision, and a scale of 0 throws into the
                    // catch, giving state -2.
                    batteryInfo.level = 100 * tempLevel / plugged;
                    // The plugged extra is 0 on battery and positive when a power source is
                    // attached; a missing extra defaults to -1 and reads as not plugged.
                    batteryInfo.plugged = intent.getIntExtra("plugged", -1) > 0 ? true : false;
                    batteryInfo.batteryState = "0";
                } catch (Exception e) {
                    batteryInfo.batteryState = "-2";
                    ErrorLogger.error("DeviceUtil", "fail to get battery info ", e);
                }
            } else {
                // A null intent marks the state -3 and leaves level and plugged at their previous
                // values.
                batteryInfo.batteryState = "-3";
            }

        }
    };

    public static String getSimState() {
        // Reads the gsm.sim.state system property through CommandUtil and returns the result
        // unchanged, without the status codes used elsewhere.
        return CommandUtil.getSystemProperty("gsm.sim.state");
    }

    private static String intToIp(int i) {
        // The int holds the address with its first octet in the low byte, so it is printed low
        // byte first: 0x0100A8C0 gives 192.168.0.1.
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "."
                + (i >> 24 & 0xFF);
    }

    public static String getAccessibilityServices(Context context) {
        // Returns the raw setting string, which is null when the setting has never been stored.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
    }

    /**
     * 读取文件中的Hardware字段
     *
     * @param filePath 文件路径
     */
    public static String parseHardwareFile(String filePath) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filePath);
            BufferedInputStream buff = new BufferedInputStream(fis);
            InputStreamReader inputS = new InputStreamReader(buff, "UTF-8");
            BufferedReader bufffer = new BufferedReader(inputS);
            String line;
            // Only the first line that starts with Hardware is used; the method returns as soon as
            // it is found.
            while ((line = bufffer.readLine()) != null) {
                if (line.startsWith("Hardware")) {
                    String[] paires = line.split(":");
                    // With exactly two pieces, the text after the colon is returned untrimmed, so
                    // "Hardware\t: XYZ" yields " XYZ" with its leading space. A value holding
                    // another colon splits into more pieces, and then the whole line is returned.
                    if (paires.length == 2) {
                        return paires[1];
                    }
                    // 无法按":"拆成两段时返回整行
                    return line;
                }
            }
            bufffer.close();
            buff.close();
        } catch (Exception e) {
            ErrorLogger.error("DeviceUtil", "io failed", e);
        } finally {
            // This finally block closes the file stream on every path, including the early returns
            // that skip the reader closes above.
            try {
                if (fis != null)
                    fis.close();
            } catch (Exception e) {
                ErrorLogger.error("DeviceUtil", "io failed 2", e);
            }
        }
        // Null means either that no Hardware line was found or that reading failed.
        return null;
    }

    /**
     * 获取CPU max freq
     * adb shell cat /sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq
     */
    public static String getCpuMaxFreq() {
        // Returns the command output as CommandUtil gives it, or -3 when that output is null.
        String result = CommandUtil.runCommand("cat /sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        return result == null ? "-3" : result;
    }

    public static String getAccessibilityEnabled(Context context) {
        // The setting defaults to 0 when absent, so the result is "0" or the stored integer as
        // text.
        int it = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0);
        Integer ret = Integer.valueOf(it);
        return ret.toString();
    }

    public static String readHardware(String file) {
        return parseHardwareFile(file);
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public static long getTotalStorage(String path) {
        StatFs fs = new StatFs(path);
        // The long getters exist from API 18; older levels fall back to the int versions, and the
        // product is still computed as a long. For example, 4096-byte blocks times 1,000,000
        // blocks gives 4,096,000,000 bytes.
        long blockSize = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? fs.getBlockSizeLong() : fs.getBlockSize();
        long totalBlocks = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? fs.getBlockCountLong() : fs.getBlockCount();
        return totalBlocks * blockSize;
    }

    /**
     * 获取CPU min freq
     * adb shell cat /sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq
     */
    public static String getCpuMinFreq() {
        // Same handling as getCpuMaxFreq, for the minimum frequency file.
        String result = CommandUtil.runCommand("cat /sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");
        return result == null ? "-3" : result;
    }

    /**
     * 获取总内存,适用于16以上的版本
     *
     * @param context
     */
    public static String getTotalMemory(Context context) {
        //4.1以后的sdk才有
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // On API 16 and up, -2 means no ActivityManager was available; -3 below means the API
            // level is too low for MemoryInfo.totalMem.
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            if (am != null) {
                am.getMemoryInfo(mi);
                return String.valueOf(mi.totalMem);       //返回的值单位为byte
            }

            return "-2";
        }

        return "-3";
    }

    /**
     *  获取SDCARD 可用空间
     * @param sdcard sdcard路径
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public static long getAvailableStorage(String sdcard) {
        StatFs fs = new StatFs(sdcard);
        long size = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? fs.getBlockSizeLong() : fs.getBlockSize();
        // Counts only the blocks available to applications, with the same API 18 split as
        // getTotalStorage.
        long blockCount = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? fs.getAvailableBlocksLong() : fs.getAvailableBlocks();
        return blockCount * size;
    }

    /**
     * get cpu hardware
     */
    public static String getCpuHardware() {
        // Unlike getCpuInfo, this goes through parseKeyValueFile, so the value is trimmed, and the
        // last Hardware line in the file wins because later lines overwrite earlier ones.
        HashMap<String, String> cpuInfos = parseKeyValueFile("/proc/cpuinfo");
        String result = cpuInfos.get("Hardware");
        return result == null ? "-3" : result;
    }

    /**
     * 获取双卡设备Sim个数,API 22
     *
     * @param context
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    public static String getSimCount(Context context) {
        // The permission check comes before the API check, so a device below API 22 without the
        // permission reports -1, not -3.
        boolean hasPhoneStatePer = PackageUtil.hasPermission(android.Manifest.permission.READ_PHONE_STATE);
        if (!hasPhoneStatePer) {
            return "-1";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            // Counts active subscriptions, so a two-slot phone with one SIM inserted gives "1".
            return String.valueOf(subscriptionManager.getActiveSubscriptionInfoCount());//当前激活的SIM卡个数
        }
        return "-3";
    }

    /**
     * 读取/proc/cpuinfo中的Hardware字段
     *
     * @return Hardware字段, 读取失败返回-3
     */
    public static String getCpuInfo() {
        // Returned unchanged when /proc/cpuinfo doesn't exist. If the file exists, the untrimmed
        // result of parseHardwareFile is used, and a null result maps to -3.
        String serialNoCpu = "0000000000000000";

        File f = new File("/proc/cpuinfo");
        if (f != null && f.exists()) {
            serialNoCpu = DeviceUtil.readHardware("/proc/cpuinfo");
        }

        return serialNoCpu == null ? "-3" : serialNoCpu;
    }

    /**
     * 获取SubscriberId
     */
    public static String getSubscriberId(Context context) {
        String subscriberId = "-3";
        try {
            //获得Telephony管理者  
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A null TelephonyManager skips the permission check and keeps -3.
            if (tm != null) {
                boolean hasPhoneStatePer = PackageUtil.hasPermission(android.Manifest.permission.READ_PHONE_STATE);
                if (!hasPhoneStatePer) {
                    subscriberId = "-1";
                    return subscriberId;
                }

                String ret = tm.getSubscriberId();
                // A null id from the platform, for example with no SIM, maps to -3 rather than -2.
                subscriberId = ret == null ? "-3" : ret;
            }
        } catch (Exception e) {
            ErrorLogger.error("DeviceUtil", "get sub id failed", e);
            subscriberId = "-2";
        }

        return subscriberId;
    }

    /**
     * 将文件中的键值对字段解析到HashMap
     *
     * @param path
     */
    private static HashMap<String, String> parseKeyValueFile(String path) {
        // Each line is split on colon-space, not on a bare colon. Lines without it, such as blank
        // lines, are skipped, and only the first two pieces are kept, so a value holding another
        // colon-space is cut short.
        HashMap<String, String> cpuInfoMap = new HashMap<String, String>();
        try {
            Scanner s = new Scanner(new File(path));
            while (s.hasNextLine()) {
                String[] onePair = s.nextLine().split(": ");//根据": "进行分割
                if (onePair.length > 1) {
                    // Keys repeat in files like /proc/cpuinfo, once per processor, and put keeps
                    // the last value seen.
                    cpuInfoMap.put(onePair[0].trim(), onePair[1].trim());
                }
            }

            s.close();
        } catch (Exception e) {
            // On failure the map keeps whatever lines were read, possibly none, so callers see
            // missing keys rather than an exception.
            ErrorLogger.error("DeviceUtil", "get cpu faild", e);
        }

        return cpuInfoMap;
    }

    /**
     * 获取或创建UUID
     */
    public static String getOrCreateUuid() {
        // A null or empty stored value triggers a fresh random UUID, which is saved through
        // SharePrefHelper before it is returned.
        String uuid = SharePrefHelper.getUu();
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SharePrefHelper.saveUu(uuid);
        }

        return uuid;
    }

    /**
     * 检查设备有没有sim卡，先获取READ_PHONE_STATE权限
     *
     * @param context
     * @return 1-有卡，0-没有ICC卡，-1-没有READ_PHONE_STATE权限，-2-获取失败，-3-手机不支持
     */
    public static String hasIccCard(Context context) {
        String hasIccCardVal = "-3";
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            boolean hasPhoneStatePer = PackageUtil.hasPermission(Manifest.permission.READ_PHONE_STATE);
            if (hasPhoneStatePer) {
                // With the permission granted but no TelephonyManager, control falls through to
                // the -3 default.
                if (manager != null) {
                    return manager.hasIccCard() ? "1" : "0";
                }
            } else {
                hasIccCardVal = "-1";
            }
        } catch (Exception e) {
            ErrorLogger.error("DeviceUtil", "get icc failed", e);
            hasIccCardVal = "-2";
        }

        return hasIccCardVal;
    }

    /**
     * 获取sim卡imei，需要先获取READ_PHONE_STATE权限
     *
     * @param context
     */
    public static String getImei(Context context) {
        String imeiStr = "-3";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            boolean hasPhoneStatePer = PackageUtil.hasPermission(Manifest.permission.READ_PHONE_STATE);
            if (hasPhoneStatePer) {
                // A null telephonyManager throws inside the try, so that case ends as -2 rather
                // than -3.
                String ret = telephonyManager.getDeviceId();
                imeiStr = ret == null ? "-3" : ret;
            } else {
                imeiStr = "-1";
            }
        } catch (Exception e) {
            ErrorLogger.error("DeviceUtil", "fail to get imei", e);
            imeiStr = "-2";
        }
        return imeiStr;
    }

    /**
     * 获取设备是否root
     *
     * @return 1 设备已经root,0设备未root
     */
    public static String getRootState() {
        try {
            // Only these two su locations are checked; a binary anywhere else reads as 0.
            if (!new File("/system/bin/su").exists() && !new File("/system/xbin/su").exists()) {
                return "0";
            } else {
                return "1";
            }
        } catch (Exception e) {
            ErrorLogger.error("DeviceUtil", "get root state failed", e);
            return "-2";
        }
    }

    /**
     * 获取android_id
     *
     * @param context
     */
    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Both null and empty settings values map to -3.
        return TextUtils.isEmpty(androidId) ? "-3" : androidId;
    }

    public static long getBootTimeNanos() {
        // Wall-clock time in nanoseconds minus the time since boot gives the boot moment in
        // nanoseconds since the epoch: 1,000,000 ms (10^12 ns) with 3x10^11 ns of uptime gives
        // 7x10^11. The result is only as precise as currentTimeMillis.
        return System.currentTimeMillis() * 1000000L - getUptimeNanos();
    }

    /**
     * 获取wifi ssid
     *
     * @param context
     */
    public static String getWifiSsid(Context context) {
        //get the SSID of the wifi
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null) {
                // The SSID is returned as WifiInfo reports it, with no -3 mapping for an empty or
                // unknown value.
                return info.getSSID(); //获取wifi的SSID
            }
        }

        return "-3";
    }

    public static String getUsbState() {
        // Reads sys.usb.state through CommandUtil; no status-code mapping is applied.
        return CommandUtil.getSystemProperty("sys.usb.state");
    }

    /**
     * 获取wifi bssid
     *
     * @param context
     */
    public static String getWifiBssid(Context context) {
        //get the BSSID of the wifi
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null) {
                return info.getBSSID(); //获取wifi的BSSID
            }
        }

        return "-3";
    }

    public static String getIpAddress(Context context) {
        try {
            // Without ACCESS_NETWORK_STATE the method stops before touching ConnectivityManager.
            boolean hasPermission = PackageUtil.hasPermission(Manifest.permission.ACCESS_NETWORK_STATE);
            if (!hasPermission) {
                return "-1";
            }

            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null) {
                if (info.isConnected()) {
                    // On mobile data, every interface is walked and the first non-loopback IPv4
                    // address in enumeration order is returned; if none matches, control leaves
                    // the branch and -3 is returned.
                    if (info.getType() == ConnectivityManager.TYPE_MOBILE) { //移动网络
                        try {
                            Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
                            while (enumeration.hasMoreElements()) {
                                Enumeration<InetAddress> enInetAddress = enumeration.nextElement().getInetAddresses();
                                while (enInetAddress.hasMoreElements()) {
                                    InetAddress inetAddress = enInetAddress.nextElement();
                                    if (!inetAddress.isLoopbackAddress()) {
                                        if (inetAddress instanceof Inet4Address) {
                                            return inetAddress.getHostAddress();
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            ErrorLogger.error("DeviceUtil", "get ni failed", e);
                            return "-2";
                        }
                    } else if (info.getType() == ConnectivityManager.TYPE_WIFI) { //wifi网络
                        // On Wi-Fi, the integer address is read from WifiInfo and formatted by
                        // intToIp.
                        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        // 获取32位整型IP地址
                        int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
                        // 返回整型地址转换成“*.*.*.*”地址
                        return intToIp(ipAddress);
                    } else if (info.getType() == ConnectivityManager.TYPE_ETHERNET) { //带网线的网络
                        return getLocalIpAddress();
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.error("DeviceUtil", "fail to get ip", e);
            return "-2";
        }

        return "-3";
    }

    /**
     * 获取屏幕宽度 单位像素
     *
     * @param context
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        // Width in pixels of the current display metrics of the given context's resources.
        return dm.widthPixels;
    }

    private static String getLocalIpAddress() {
        try {
            // This is the same search as the mobile branch of getIpAddress, but an error and no
            // match both end as 0.0.0.0.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        if (inetAddress instanceof Inet4Address) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.error("DeviceUtil", "get li failed", e);
        }

        return "0.0.0.0";
    }

    /**
     * 获取屏幕高度 单位像素
     *
     * @param context
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Height in pixels, taken from the same display metrics as getScreenWidth.
        return dm.heightPixels;
    }

    /**
     * Returns nanoseconds since boot.
     *
     * @return nanoseconds since boot.
     */
    private static long getUptimeNanos() {
        // API 17 and up use elapsedRealtimeNanos, which also counts time spent in deep sleep;
        // older levels parse /proc/uptime.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return SystemClock.elapsedRealtimeNanos();
        } else {
            String tmpStr = CommandUtil.runCommand("cat /proc/uptime");
            if (!TextUtils.isEmpty(tmpStr)) {
                String[] harewares = tmpStr.split(" ");
                if (harewares.length > 0) {
                    //8435.21 60855.37
                    try {
                        // The first field is seconds since boot, so 8435.21 becomes
                        // 8,435,210,000,000 ns.
                        return (long) (Double.parseDouble(harewares[0]) * 1000000000);
                    } catch (Exception e) {
                        ErrorLogger.error("DeviceUtil", "cast failed", e);
                    }
                }
            }

            // Reached on an empty command result or a parse failure. System.nanoTime has an
            // arbitrary origin, so this value need not equal the uptime.
            return System.nanoTime();
        }

    }

    /**
     * 获取当前设备的屏幕尺寸
     *
     */
    public static float getScreenSize(Context context) {
        float x = context.getResources().getDisplayMetrics().xdpi;
        float y = context.getResources().getDisplayMetrics().ydpi;
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        // Pixels divided by dots per inch give inches per axis, and the diagonal follows from
        // Pythagoras: 1080 px at 400 dpi is 2.7 in and 1920 px at 400 dpi is 4.8 in, giving about
        // 5.51 in.
        float screenX = screenWidth / x;
        float screenY = screenHeight / y;
        return (float) Math.sqrt((screenX * screenX) + (screenY * screenY));
    }

    public static String getSimOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns the operator code as TelephonyManager gives it, with no -3 handling.
        return tm.getSimOperator();
    }

    public static String getSimCountryIso(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            return manager.getSimCountryIso();
        }

        return "-3";
    }

    public static String getSimOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            String simName = tm.getSimOperatorName();
            // An empty name maps to -3, the same as a missing service.
            if (!TextUtils.isEmpty(simName)) {
                return simName;
            }
        }

        return "-3";
    }

    public static String getNeighboringCellIds(Context context) {
        boolean hasPermissionone = PackageUtil.hasPermission(android.Manifest.permission.READ_PHONE_STATE);
        if (!hasPermissionone) {
            return "-1";
        }

        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            StringBuilder stringBuilder = new StringBuilder();

            if (manager != null) {
                List<NeighboringCellInfo> infoList = manager.getNeighboringCellInfo();
                if (infoList != null) {
                    // Each cell id is followed by a comma, the last one included, so two cells
                    // give "12,34," and no cells give an empty string rather than -3.
                    for (NeighboringCellInfo info : infoList) {
                        stringBuilder.append(info.getCid());
                        stringBuilder.append(",");
                    }
                }

                return stringBuilder.toString();
            } else {
                return "-3";
            }
        } catch (Exception e) {
            ErrorLogger.error("DeviceUtil", "get cell id failed", e);
            return "-2";
        }
    }

    public static String getPhoneType(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            // The numeric phone-type constant, as text.
            return Integer.toString(manager.getPhoneType());
        }

        return "-3";
    }

    public static String getSensorTypes(Context context) {
        SensorManager mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        StringBuilder stringBuilder = new StringBuilder();
        if (mSensorManager != null) {
            List<Sensor> list = mSensorManager.getSensorList(Sensor.TYPE_ALL);
            if (list != null) {
                for (Sensor it : list) {
                    stringBuilder.append(it.getType());
                    stringBuilder.append(",");
                }
            }

            // Unlike getNeighboringCellIds, the trailing comma is removed, so types 1 and 4 give
            // "1,4"; with no sensor manager the result is an empty string.
            if (stringBuilder.length() > 0) {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }
        }

        return stringBuilder.toString();
    }

    public static String getSoundVolume(Context context) {
        //获取系统音量
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        //获取的是铃声音量
        try {
            // Ring-stream volume on the device's own scale; a null AudioManager lands in the catch
            // as -2.
            return Integer.toString(audioManager.getStreamVolume(AudioManager.STREAM_RING));
        } catch (Exception e) {
            ErrorLogger.error("DeviceUtil", "faild to get sound volume",e);
            return "-2";
        }
    }


    /**
     * Mutable holder shared by every caller of getBatteryInfo: level is a percentage and
     * batteryState uses the 0, -2 and -3 codes.
     */
    public static class BatteryInfo{
        public int level = 100;
        public boolean plugged = false;
        public String batteryState = "0";
    }

    /**
     * The single shared instance, written by both the receiver and registerBatteryReceiver.
     */
    private static BatteryInfo batteryInfo = new BatteryInfo();

    public static void unregisterBatteryReceiver(Context context) {
        try {
            // Uses the application context to match the registration; unregistering a receiver
            // that isn't registered throws, and the error is only logged.
            context.getApplicationContext().unregisterReceiver(batteryReceiver);
        } catch (Exception e) {
            ErrorLogger.error("DeviceUtil", "fail to unreg battery receiver", e);
        }
    }

    /**
     * Registering and then unregistering reads the current battery intent once instead of keeping
     * a receiver alive. The method is synchronized so two callers don't interleave, but the
     * returned object is the shared instance that later calls overwrite.
     */
    public synchronized static BatteryInfo getBatteryInfo(Context context) {
        registerBatteryReceiver(context);
        unregisterBatteryReceiver(context);

        return batteryInfo;
    }

    private static void registerBatteryReceiver(Context context) {
        try {
            // ACTION_BATTERY_CHANGED is sticky, so registration returns the latest broadcast at
            // once, and it is read here; a null result leaves the previous values.
            Intent rec = context.getApplicationContext().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (rec != null) {
                int level = rec.getIntExtra("level", 0);
                int scale = rec.getIntExtra("scale", 100);
                batteryInfo.level = 100 * level / scale;
                batteryInfo.plugged = rec.getIntExtra("plugged", -1) > 0 ? true : false;
                batteryInfo.batteryState = "0";
            }
        } catch (Exception e) {
            ErrorLogger.error("DeviceUtil", "fail to reg battery receiver", e);
            batteryInfo.batteryState = "-2";
        }
    }
}
