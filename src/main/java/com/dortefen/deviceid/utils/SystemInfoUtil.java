/*
 * Reads assorted device and environment details, each as a simple boolean or string. The string
 * methods use "-3" when the information is absent, and getBasebandVersion also uses "-2" when its
 * reflective lookup throws. The list-style results put ";" after every entry. Most methods take a
 * Context from the caller, while getBasebandVersion uses the one stored in PackageUtil.
 */
package com.dortefen.deviceid.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Method;
import java.util.List;

public class SystemInfoUtil {

    public static String getAudioDevices(Context context, boolean supportInput) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // AudioManager.getDevices exists from API 23, so older versions fall through to "-3".
            // Each device contributes its product name followed by ";", giving a result such as
            // "A;B;".
            AudioDeviceInfo[] audioDeviceInfos = audioManager.getDevices(supportInput ? AudioManager.GET_DEVICES_INPUTS : AudioManager.GET_DEVICES_OUTPUTS);
            if (audioDeviceInfos != null) {
                StringBuilder builder = new StringBuilder();
                for (AudioDeviceInfo deviceInfo : audioDeviceInfos) {
                    builder.append(deviceInfo.getProductName()).append(";");
                }
                return builder.toString();
            }
        }
        return "-3";
    }

    public static boolean isDebuggerAttached() {
        return Debug.isDebuggerConnected();
    }

    public static boolean isAdbEnabled(Context context) {
        // Reads the ADB_ENABLED setting, defaulting to 0 when it is missing; any positive value
        // counts as enabled.
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) > 0;
    }

    public static String getBasebandVersion() {
        try {
            Class<?> clazz = PackageUtil.getContext().getClassLoader().loadClass("android.os.SystemProperties");
            // The static get(key, default) of SystemProperties is reached by reflection, and the
            // class object passed as receiver is ignored for a static method. When the property is
            // unset, the default "no message" comes back rather than "-3".
            Method getString = clazz.getMethod("get", new Class[]{String.class, String.class});
            String value = (String) getString.invoke(clazz, "gsm.version.baseband", "no message");
            return TextUtils.isEmpty(value) ? "-3" : value;
        } catch (Exception e) {
            ErrorLogger.logError("RomUtil", "get bv failed", e);
            return "-2";
        }
    }

    public static String getRingtonePath(Context context) {
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
        // getPath keeps only the path part of the ringtone URI; when no default ringtone is set,
        // the result is "-3".
        return null != uri ? uri.getPath() : "-3";
    }

    public static String getDefaultFontName() {
        return Typeface.DEFAULT.toString();
    }

    public static String getNotificationRingtonePath(Context context) {
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
        return null != uri ? uri.getPath() : "-3";
    }

    public static String getAlarmRingtonePath(Context context) {
        Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
        return null != uri ? uri.getPath() : "-3";
    }

    public static String getInputMethodPackages(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        StringBuilder builder = new StringBuilder();
        if (imm != null) {
            List<InputMethodInfo> inputMethodInfos = imm.getEnabledInputMethodList();
            // Only enabled input methods are listed; a missing manager or an empty list gives
            // "-3".
            if (inputMethodInfos != null && !inputMethodInfos.isEmpty()) {
                for (InputMethodInfo info : inputMethodInfos) {
                    builder.append(info.getPackageName()).append(";");
                }
                return builder.toString();
            }
        }
        return "-3";
    }
}
