/*
 * Reports whether any network known to the ConnectivityManager is both available and connected.
 */
package com.dortefen.guchejia.carlist.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 
 * UI通用类
 */
public final class BaseUINetUtils {

	/**
	 * 网络是否可用
	 * 
	 * @param context
	 *            上下文
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] info = cm.getAllNetworkInfo();
		if (info != null) {
			for (int i = 0; i < info.length; i++) {
				if (info[i].isAvailable()) {
					// Returns on the first match; a null array, or no connected entry, gives
					// false.
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
