package car.wuba.saas.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * Device and app facts of the car.wuba.saas tools, sent in request cookies and url parameters.
 */
public class PhoneUtils {

    private static final String SP_NAME = "saas_phone_utils";
    private static final String KEY_IDFV = "phone_idfv";

    /**
     * The phone's IMEI when it may be read, else the ANDROID_ID; "" when neither is had.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        String deviceId = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                deviceId = tm.getDeviceId();
            }
        } catch (Exception e) {
            // no READ_PHONE_STATE, or no phone: fall back to ANDROID_ID
        }
        if (StringUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId == null ? "" : deviceId;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    public static String getAppVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    /**
     * An id for this install of the app (the counterpart of the iOS "identifier for vendor"):
     * made once and kept in preferences.
     */
    public static String getPhoneIdfv(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String idfv = sp.getString(KEY_IDFV, null);
        if (StringUtils.isEmpty(idfv)) {
            idfv = UUID.randomUUID().toString();
            sp.edit().putString(KEY_IDFV, idfv).apply();
        }
        return idfv;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
