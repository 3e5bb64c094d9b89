/*
 * Collects device identifiers plus telephony, hardware and display details, mostly returning
 * placeholders instead of throwing. The identifier getters cache their first result in static
 * fields. getDeviceId, getAndroidId and getRealImei also persist it through
 * PublicPreferencesUtils. getDeviceId chains the others: a stored id, then the Android id, then
 * the IMEI from getRealImei, then a random UUID. getImei has its own memory-only cache and
 * fallback chain ending in getUUID.
 */
package com.dortefen.guchejia.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import car.wuba.saas.tools.StringTools;

import com.dortefen.guchejia.carlist.utils.PublicPreferencesUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Locale;
import java.util.UUID;

public final class DeviceInfoUtils {

	/**
	 * For mDeviceId, sRealImei and sAndroidId any non-null value, even "", stops further lookups;
	 * mDeviceImei is reused only when non-empty.
	 */
	private static String mDeviceImei;
	private static String mDeviceId;
	private static String sRealImei;
	private static String sAndroidId;

	@SuppressLint("MissingPermission")
	public static String getImei(Context context) {
		if (!TextUtils.isEmpty(mDeviceImei)) {
			WuBaLog.i("imei::" + mDeviceImei);
			return mDeviceImei;
		}
		final TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = "";
		if (tm != null) {
			try {
				deviceId = tm.getDeviceId();
			} catch (Exception e) {
			}

		}
		// An empty id or "0" counts as missing; the Wi-Fi MAC address is tried next, then a random
		// hex string.
		if (StringTools.isEmpty(deviceId) || "0".equals(deviceId)) {
			try {
				WifiManager wifi = (WifiManager) context
						.getApplicationContext().getSystemService(
								Context.WIFI_SERVICE);
				deviceId = wifi != null ? wifi.getConnectionInfo()
						.getMacAddress() : deviceId;
			} catch (Exception e) {
			}

			if (StringTools.isEmpty(deviceId) || "0".equals(deviceId)) {
				deviceId = getUUID(15);
				if (StringTools.isEmpty(deviceId)) {
					// Returned without caching, so the next call tries every source again.
					return "0";
				}
			}
		}

		// The winning value is lowercased and cached only in memory, so a new process rebuilds it
		// and may get a different random value.
		deviceId = deviceId.toLowerCase(Locale.US);
		mDeviceImei = deviceId;
		WuBaLog.i("imei::" + deviceId);
		return deviceId;
	}

	public static String getUUID(int length) {
		try {
			String uuid = UUID.randomUUID().toString();
			// Concatenates the five hyphen-separated groups of a random UUID into 32 hex digits;
			// every call gives a new value.
			return uuid.substring(0, 8) + uuid.substring(9, 13)
					+ uuid.substring(14, 18) + uuid.substring(19, 23)
					+ uuid.substring(24);
		} catch (Exception e) {
		}
		return null;
	}

	public static String getMobileNumber(Context context) {
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getLine1Number();
	}

	public static String getVersionString(Context context) {
		final String name = context.getPackageName();
		try {
			return String.valueOf(context.getPackageManager().getPackageInfo(
					name, 0).versionName);
		} catch (final PackageManager.NameNotFoundException e) {
			// A missing own package is treated as unrecoverable and rethrown unchecked.
			throw new RuntimeException(e);
		}
	}

	public static DisplayMetrics getDisplayMetrics() {
		// Nothing fills this instance; the Context overload below reads real screen values.
		return new DisplayMetrics();

	}

	public static String getMacAddress(Context context) {
		String macAddr = null;
		try {
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			macAddr = info.getMacAddress();
		} catch (Exception e) {
		}
		// A missing Wi-Fi service, null info or any exception all end up as an empty string here.
		if (TextUtils.isEmpty(macAddr)) {
			return "";
		} else {
			return macAddr;
		}
	}

	public static final String getPhoneType(Context context) {
		String phone_type_str = "error";
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			int phone_type = tm.getPhoneType();
			switch (phone_type) {
			case TelephonyManager.PHONE_TYPE_NONE:
				phone_type_str = "NONE";
				break;
			case TelephonyManager.PHONE_TYPE_CDMA:
				phone_type_str = "CDMA";
				break;
			case TelephonyManager.PHONE_TYPE_GSM:
				phone_type_str = "GSM";
				break;
			default:
				// Unlisted type codes are returned as their decimal number; any exception leaves
				// "error".
				phone_type_str = String.valueOf(tm.getPhoneType());
			}
		} catch (Exception e) {
		}

		return phone_type_str;
	}

	/*
	 * 获取运营商
	 */
	public static final String getSimOperatorType(Context context) {
		String simOperator_str = "error";
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String simOperator = tm.getSimOperator();
			// Operator codes not matched below are returned unchanged.
			simOperator_str = simOperator;

			if ("46000".equals(simOperator)) {
				simOperator_str = "cm";
			}// 中国移动CMCC
			else if ("46001".equals(simOperator)) {
				simOperator_str = "cuni";
			}// 中国联通
			else if ("46002".equals(simOperator)) {
				simOperator_str = "cm2";
			}// 中国移动2G
			else if ("46003".equals(simOperator)) {
				simOperator_str = "ct";
			}// 中国电信CT

		} catch (Exception e) {
			simOperator_str = "error";
		}
		return simOperator_str;
	}

	/**
	 * function: 获取cpu的信息
	 * 
	 * @return cpu的信息
	 */
	public static String getCpuName() {
		FileReader fr = null;
		BufferedReader br = null;
		String text = "";
		try {
			fr = new FileReader("/proc/cpuinfo");
			br = new BufferedReader(fr);
			// Only the first line is read, split once at a colon followed by whitespace, so
			// "Processor : X" yields "X". A missing file, an empty file or a line without that
			// separator gives "".
			String[] info = br.readLine().split(":\\s+", 2);
			if (info.length >= 2) {
				text = info[1];
			}
		} catch (Exception e) {
		} finally {
			try {
				if (br != null) {
					br.close();
				}
				if (fr != null) {
					fr.close();
				}
			} catch (Exception e) {
			}
		}
		return text;
	}

	/**
	 * function: 获取当前的屏幕信息。
	 * 
	 * @param context
	 *            上下文
	 * @return 点坐标
	 */
	public static Point getDisplayMetrics(Context context) {
		Point point = null;
		DisplayMetrics dm = new DisplayMetrics();
		// The fresh instance is replaced by the resources' own metrics, so the point holds the
		// current width and height in pixels.
		dm = context.getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		point = new Point(width, height);
		return point;
	}

	public static String getDeviceId(Context context) {
		if (mDeviceId == null) {
			String deviceId = PublicPreferencesUtils.getDeviceId();
			// A persisted id always wins, so the id stays the same across launches once chosen.
			if (!TextUtils.isEmpty(deviceId)) {
				mDeviceId = deviceId;
				return mDeviceId;
			}
			try {
				String androidId = getAndroidId(context);
				// An empty Android id, or the one fixed value excluded here, falls through to the
				// IMEI and then to a hyphenated random UUID.
				if (!TextUtils.isEmpty(androidId) && !"9774d56d682e549c".equals(androidId)) {
					//android OK机器判断条件
					mDeviceId = androidId;
				} else {
					String realImei = getRealImei(context);
					if (!TextUtils.isEmpty(realImei)) {
						mDeviceId = realImei;
					} else {
						mDeviceId = UUID.randomUUID().toString();
					}
				}
			} catch (Exception e) {
				mDeviceId = UUID.randomUUID().toString();
			}
			// Persisting the chosen id lets later processes return it from the stored-value check
			// above.
			PublicPreferencesUtils.saveDeviceId(mDeviceId);
		}
		return mDeviceId;
	}
	
	/**
	 * 获取安卓id
	 * 
	 * @param context
	 * @return
	 */
	public static String getAndroidId(Context context) {
		if(sAndroidId != null){
			return sAndroidId;
		}
		sAndroidId = PublicPreferencesUtils.getAndroidId();
		if(!TextUtils.isEmpty(sAndroidId)) {
			return sAndroidId;
		}
		try {
			sAndroidId = Settings.Secure.getString(
					context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {

		}
		// An empty result stays cached as "" for this process, so later calls skip the query; only
		// a non-empty id is persisted.
		if (TextUtils.isEmpty(sAndroidId)) {
			sAndroidId = "";
		}else {
			PublicPreferencesUtils.saveAndroidId(sAndroidId);
		}
		return sAndroidId;
	}
	/**
	 * 获取手机设备号
	 *
	 * @param context
	 * @return
	 */
    public static String getRealImei(Context context) {
		if(sRealImei != null){
			Log.d("",
					"cache.realImei:" + sRealImei);
			return sRealImei;
		}
		String realImei = PublicPreferencesUtils.getRealIMEI();
		if(!TextUtils.isEmpty(realImei)) {
			sRealImei = realImei;
			Log.d("",
					"sp.realImei:" + sRealImei);
			return sRealImei;
		}
		// Without READ_PHONE_STATE this returns "" and caches nothing, so a call made after the
		// permission is granted can still read the IMEI.
		if (!PermissionUtils.getInstance().checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
			return "";
		}
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		try{
			sRealImei = telephonyManager.getDeviceId();
		}catch (Exception e){
			Log.e("","imei obtained exception",e);
		}
		//判断是否获取到值
		if (TextUtils.isEmpty(sRealImei) || sRealImei.matches("0+")) {
			// A missing value, or one made only of zeros, is cached as "" and not persisted; a
			// real value is stored for later launches.
			sRealImei = "";
		}else {
			PublicPreferencesUtils.saveRealIMEI(sRealImei);
		}
		Log.d("",
				"create.realImei:" + sRealImei);
		return sRealImei;
	}
}
