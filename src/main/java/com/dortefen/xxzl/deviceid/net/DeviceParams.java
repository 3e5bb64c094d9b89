package com.dortefen.xxzl.deviceid.net;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;

import com.dortefen.deviceid.utils.DeviceUtil;
import com.dortefen.deviceid.utils.ErrorLogger;
import com.dortefen.deviceid.utils.LocationUtil;
import com.dortefen.deviceid.utils.PackageUtil;
import com.dortefen.deviceid.utils.ProcHelper;
import com.dortefen.deviceid.utils.SystemInfoUtil;
import com.dortefen.xxzl.deviceid.config.ConfigManager;
import com.dortefen.xxzl.deviceid.config.ConfigSection;
import com.dortefen.xxzl.deviceid.hook.HookDetector;
import com.dortefen.xxzl.deviceid.vm.VmFastChecker;
import com.dortefen.xxzl.deviceid.vm.VmScoreChecker;

import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.Callable;

/**
 * The device fingerprint the report request carries, one entry per key of KeyIndexTable. The
 * report section of the remote config picks the keys by index ("rep_fd"); while it names none
 * (no config yet), every key is collected.
 */
public class DeviceParams {

    public static TreeMap<String, String> getDeviceParams(final Context context) {
        return collect(context, ConfigManager.getInstance().getReportSection());
    }

    /**
     * The entries of the keys the section enables (all keys when it names none). A value that
     * cannot be read is left out.
     */
    public static TreeMap<String, String> collect(final Context context, ConfigSection section) {
        final boolean all = section == null || section.getIds().length == 0;
        final TreeMap<String, String> params = new TreeMap<>();
        Collector c = new Collector(params, section, all);

        c.put("country", () -> Locale.getDefault().getCountry());
        c.put("language", () -> Locale.getDefault().getLanguage());
        c.put("timezone", () -> TimeZone.getDefault().getID());
        c.put("app_version", PackageUtil::getVersionName);
        c.put("app_name", PackageUtil::getAppName);
        c.put("app_dbging", () -> SystemInfoUtil.isDebuggerAttached() ? "1" : "0");
        c.put("first_install_time", PackageUtil::getFirstInstallTime);
        c.put("last_update_time", PackageUtil::getLastUpdateTime);
        c.put("installapps", PackageUtil::getInstalledPackagesInfo);
        c.put("user_apps", () -> String.valueOf(PackageUtil.countThirdPartyApps()));

        c.put("build_bootloader", () -> Build.BOOTLOADER);
        c.put("build_board", () -> Build.BOARD);
        c.put("build_serial", () -> Build.SERIAL);
        c.put("build_device", () -> Build.DEVICE);
        c.put("build_brand", () -> Build.BRAND);
        c.put("build_id", () -> Build.ID);
        c.put("build_hardware", () -> Build.HARDWARE);
        c.put("build_manufacturer", () -> Build.MANUFACTURER);
        c.put("build_radio", Build::getRadioVersion);
        c.put("build_fingerprint", () -> Build.FINGERPRINT);
        c.put("build_display", () -> Build.DISPLAY);
        c.put("build_product", () -> Build.PRODUCT);
        c.put("build_model", () -> Build.MODEL);
        c.put("osv", () -> Build.VERSION.RELEASE);
        c.put("sdk_int", () -> String.valueOf(Build.VERSION.SDK_INT));
        c.put("cpu_abi", () -> Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "");

        c.put("screen", () -> DeviceUtil.getScreenWidth(context) + "*" + DeviceUtil.getScreenHeight(context));
        c.put("ram", () -> DeviceUtil.getTotalMemory(context));
        c.put("cpu_max_freq", DeviceUtil::getCpuMaxFreq);
        c.put("cpu_min_freq", DeviceUtil::getCpuMinFreq);
        c.put("cpu_model", DeviceUtil::getCpuHardware);
        c.put("cpu_number", () -> String.valueOf(Runtime.getRuntime().availableProcessors()));
        c.put("sdcard", () -> String.valueOf(DeviceUtil.getTotalStorage(Environment.getExternalStorageDirectory().getPath())));
        c.put("sdcard_a", () -> String.valueOf(DeviceUtil.getAvailableStorage(Environment.getExternalStorageDirectory().getPath())));
        c.put("storage", () -> String.valueOf(DeviceUtil.getTotalStorage(Environment.getDataDirectory().getPath())));
        c.put("storage_a", () -> String.valueOf(DeviceUtil.getAvailableStorage(Environment.getDataDirectory().getPath())));
        c.put("boottime", () -> String.valueOf(DeviceUtil.getBootTimeNanos()));
        c.put("root", DeviceUtil::getRootState);
        c.put("sensors", () -> DeviceUtil.getSensorTypes(context));
        c.put("volume", () -> DeviceUtil.getSoundVolume(context));
        c.put("orientation", () -> String.valueOf(context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0));
        c.put("battery_percent", () -> String.valueOf(DeviceUtil.getBatteryInfo(context).level));
        c.put("usb_charging", () -> DeviceUtil.getBatteryInfo(context).plugged ? "1" : "0");
        c.put("usb_state", DeviceUtil::getUsbState);
        c.put("acc", () -> DeviceUtil.getAccessibilityEnabled(context));
        c.put("acc_srvs", () -> DeviceUtil.getAccessibilityServices(context));

        c.put("phone_type", () -> DeviceUtil.getPhoneType(context));
        c.put("imei", () -> DeviceUtil.getImei(context));
        c.put("imsi", () -> DeviceUtil.getSubscriberId(context));
        c.put("android_id", () -> DeviceUtil.getAndroidId(context));
        c.put("icc_card", () -> DeviceUtil.hasIccCard(context));
        c.put("sim_count", () -> DeviceUtil.getSimCount(context));
        c.put("sim_state", DeviceUtil::getSimState);
        c.put("sim_mcc", () -> DeviceUtil.getSimCountryIso(context));
        c.put("sim_operator", () -> DeviceUtil.getSimOperator(context) + "," + DeviceUtil.getSimOperatorName(context));
        c.put("neighboring", () -> DeviceUtil.getNeighboringCellIds(context));
        c.put("baseband_version", SystemInfoUtil::getBasebandVersion);
        c.put("intranet_ip", () -> DeviceUtil.getIpAddress(context));
        c.put("wifi_name", () -> DeviceUtil.getWifiSsid(context));
        c.put("bssid", () -> DeviceUtil.getWifiBssid(context));
        c.put("adb_enable", () -> SystemInfoUtil.isAdbEnabled(context) ? "1" : "0");
        c.put("location", () -> LocationUtil.getLatitude() + "," + LocationUtil.getLongitude());

        c.put("audio_input", () -> SystemInfoUtil.getAudioDevices(context, true));
        c.put("audio_output", () -> SystemInfoUtil.getAudioDevices(context, false));
        c.put("input", () -> SystemInfoUtil.getInputMethodPackages(context));
        c.put("ringtone", () -> SystemInfoUtil.getRingtonePath(context));
        c.put("notification", () -> SystemInfoUtil.getNotificationRingtonePath(context));
        c.put("alarm", () -> SystemInfoUtil.getAlarmRingtonePath(context));
        c.put("font", SystemInfoUtil::getDefaultFontName);

        c.put("hook_env", () -> HookDetector.detectHook(null) ? "1" : "0");
        c.put("simulator", () -> new VmFastChecker().isVirtualEnvironment(context) ? "1"
                : String.valueOf(new VmScoreChecker().calculateScore()));
        c.put("r", () -> DeviceUtil.getOrCreateUuid());

        if (all) {
            ProcHelper.collectProcFingerprints(params);
        }
        return params;
    }

    private static class Collector {
        private final TreeMap<String, String> params;
        private final ConfigSection section;
        private final boolean all;

        Collector(TreeMap<String, String> params, ConfigSection section, boolean all) {
            this.params = params;
            this.section = section;
            this.all = all;
        }

        void put(String key, Callable<String> value) {
            if (!all && !section.isEnabled(key)) {
                return;
            }
            try {
                String v = value.call();
                if (v != null) {
                    params.put(key, v);
                }
            } catch (Throwable e) {
                ErrorLogger.logError("DeviceParams", "fail to read " + key, e);
            }
        }
    }
}
