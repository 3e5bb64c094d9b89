/*
 * Static helpers for activity transitions and for hiding the soft keyboard. They also read the
 * selected city from PublicPreferencesUtils with fixed fallbacks, and cache the adapter class map
 * built by CarFindTempl.
 */
package com.dortefen.guchejia.carlist.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.carlist.adapter.AbsListDataAdapter;
import com.dortefen.guchejia.carlist.adapter.CarFindTempl;

import java.util.HashMap;

public class ActivityUtils {
	public static void acitvityTransition(Context context, int enterAnimId,
			int exitAnimId) {
		// The context must be an Activity; any other Context fails at this cast.
		Activity activity = (Activity) context;
		if (activity != null) {
			activity.overridePendingTransition(enterAnimId, exitAnimId);
		}
	}

	/**
	 * 页面进入动画
	 * 
	 * @param context
	 */
	public final static void acitvityTransition(Context context) {
		acitvityTransition(context, R.anim.slide_in_bottom,
				R.anim.slide_out_top);
	}

	/**
	 * 强制键盘隐藏
	 * 
	 * @param context
	 * @param v
	 */
	public static void hideSoftInput(Context context, View v) {
		// A view without a window token is not attached, so there is no window to hide the
		// keyboard from.
		if (v == null || v.getWindowToken() == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 强制键盘隐藏
	 * 
	 * @param context
	 */
	public static void hideSoftInput(Context context) {
		// Uses the window's decor view as the token source, so no focused field needs to be known;
		// the context must be an Activity.
		View editView = ((Activity) context).getWindow().getDecorView();
		hideSoftInput(context, editView);
	}

	/**
	 * 获取设置选择的城市
	 * 
	 * @return
	 */
	public static String getSetCityDir(Context context) {
		String cityDir = PublicPreferencesUtils.getCityDir();
		// An unset or empty stored value falls back to the fixed default "bj"; getSetCityId does
		// the same with "1".
		if (TextUtils.isEmpty(cityDir)) {
			cityDir = "bj";
		}
		return cityDir;
	}

	/**
	 * 获取设置选择的城市id
	 * 
	 * @param context
	 * @return
	 */
	public static String getSetCityId(Context context) {
		String cityId = PublicPreferencesUtils.getCityId();
		if (TextUtils.isEmpty(cityId)) {
			cityId = "1";
		}
		return cityId;
	}

	public static boolean getSetCurCityIsAbroad() {
		return PublicPreferencesUtils.getCityIsAbroad();
	}

	private static HashMap<String, Class<? extends AbsListDataAdapter>> mAdapterMap;

	/**
	 * 从化缓存获取信息
	 * 
	 * @return
	 */
	public static HashMap<String, Class<? extends AbsListDataAdapter>> getAdapterMap() {
		// Built on the first call and kept in this static field, so later calls return the same
		// map instance.
		if (mAdapterMap == null) {
			mAdapterMap = CarFindTempl.getInstance().initAdapterMap();
		}
		return mAdapterMap;
	}
}
