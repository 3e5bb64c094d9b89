/*
 * Maps feature key names to fixed integer indices that the configuration's id lists refer to.
 * ConfigSection.isEnabled looks a key up here and compares the index with the section's ids. The
 * static initializer fills the table once when the class loads, and after that the code only reads
 * it.
 */
package com.dortefen.xxzl.deviceid.config;

import com.dortefen.deviceid.utils.LogUtil;

import java.util.HashMap;

public class KeyIndexTable {
    /**
     * Filled once at class load, with each key mapped to one int. getIndex only reads it, so
     * lookups never change it.
     */
    private static HashMap<String, Integer> indexMap = new HashMap<>();

    static {
        // An id list in the configuration must contain these exact numbers for a key to count as
        // enabled. For example, listing 98 (0x62) in a section's ids enables "country" for that
        // section. Keys absent from this table can never be enabled, whatever the configuration
        // lists.
        indexMap.put("country", 0x62);
        indexMap.put("app_version", 0x63);
        indexMap.put("app_dbging", 0x64);
        indexMap.put("build_bootloader", 0x65);
        indexMap.put("build_board", 0x66);
        indexMap.put("build_serial", 0x67);
        indexMap.put("screen", 0x68);
        indexMap.put("language", 0x69);
        indexMap.put("sdcard", 0x6a);
        indexMap.put("notification", 0x6b);

        indexMap.put("sdcard_a", 0x6c);
        indexMap.put("build_device", 0x6d);
        indexMap.put("osv", 0x6e);
        indexMap.put("cpu_abi", 0x6f);
        indexMap.put("audio_input", 0x70);
        indexMap.put("ram", 0x71);
        indexMap.put("phone_type", 0x72);
        indexMap.put("build_brand", 0x73);
        indexMap.put("cpu_max_freq", 0x74);
        indexMap.put("audio_output", 0x75);

        indexMap.put("input", 0x76);
        indexMap.put("storage_a", 0x77);
        indexMap.put("build_id", 0x78);
        indexMap.put("boottime", 0x79);
        indexMap.put("build_hardware", 0x7a);
        indexMap.put("icc_card", 0x7b);
        indexMap.put("mutiopen_app", 0x7c);
        indexMap.put("intranet_ip", 0x7d);
        indexMap.put("build_manufacturer", 0x7e);
        indexMap.put("sim_count", 0x7f);


        // The values are compared as plain ints, so grouping them in ranges has no effect on
        // lookup. What matters is that each configured id matches one of these numbers exactly.
        indexMap.put("installapps", 0x80);
        indexMap.put("usb_charging", 0x81);
        indexMap.put("timezone", 0x82);
        indexMap.put("build_radio", 0x83);
        indexMap.put("cpu_number", 0x84);
        indexMap.put("build_fingerprint", 0x85);
        indexMap.put("imsi", 0x86);
        indexMap.put("sdk_int", 0x87);
        indexMap.put("storage", 0x88);
        indexMap.put("neighboring", 0x89);

        indexMap.put("cpu_model", 0x8b);

        indexMap.put("root", 0x8c);
        indexMap.put("alarm", 0x8d);
        indexMap.put("cpu_min_freq", 0x8e);
        indexMap.put("baseband_version", 0x8f);

        indexMap.put("build_display", 0x90);
        indexMap.put("sim_mcc", 0x91);
        indexMap.put("sim_operator", 0x92);
        indexMap.put("simulator", 0x93);
        indexMap.put("adb_enable", 0x94);
        indexMap.put("build_product", 0x95);
        indexMap.put("ringtone", 0x96);
        indexMap.put("app_name", 0x97);
        indexMap.put("is_vpn", 0x98);
        indexMap.put("r", 0x99);
        indexMap.put("bluetooth", 0x9a);
        indexMap.put("wifi_name", 0x9b);
        indexMap.put("build_model", 0x9c);
        indexMap.put("imei", 0x9d);
        indexMap.put("android_id", 0x9e);
        indexMap.put("network_type", 0x9f);
        indexMap.put("font", 0xa0);
        indexMap.put("location", 0xa1);

        indexMap.put("sensors", 0xa2);
        indexMap.put("linear_acceleration", 0xa3);
        indexMap.put("gyroscope", 0xa4);
        indexMap.put("light", 0xa5);
        indexMap.put("battery_percent", 0xa6);
        indexMap.put("volume", 0xa7);
        indexMap.put("orientation", 0xa8);
        indexMap.put("is_multiopen", 0xa9);
        indexMap.put("usb_charging", 0xaa);
        indexMap.put("sensor_vals", 0xab);
        indexMap.put("camera_size", 0xac);
        indexMap.put("hook_env", 0xad);
        indexMap.put("injected", 0xae);

        // This group starts a separate range at 0xd8 (216). Configuration id lists can mix values
        // from any range, since isEnabled scans the whole array.
        indexMap.put("first_install_time", 0xd8);
        indexMap.put("last_update_time", 0xd9);
        indexMap.put("bssid", 0xda);
        indexMap.put("acc", 0xdb);
        indexMap.put("sim_state", 0xdc);
        indexMap.put("usb_state", 0xdd);
        indexMap.put("acc_srvs", 0xde);
        indexMap.put("user_apps", 0xdf);
    }

    /**
     * Returns the mapped index for a known key, or -1 for an unknown one. Callers must treat a
     * negative result as "not configured", as isEnabled does by checking index >= 0 before
     * scanning its ids. The logging branch only runs for a key present with a null value, which
     * the puts above never create.
     */
    public static int getIndex(String key) {
        if (indexMap.containsKey(key)) {
            Integer index = indexMap.get(key);
            if (index != null) return index;
            else
                LogUtil.d("KeyIndexMgr", "fail to get key index value for " + key);
        }
        return -1;
    }
}
