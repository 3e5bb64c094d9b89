/*
 * Stores recent search terms, recent cities and recent brands as JSON arrays in
 * SharePreferencesUtils, one key per list, and reads them back with fastjson. Each save parses the
 * stored array, edits it in memory and writes the whole array back, so a read returns exactly what
 * the last save wrote. Search terms are kept oldest-first and reversed on read. City and brand
 * lists are capped at four entries. Saving a city also overwrites the current-city keys.
 */
package com.dortefen.guchejia.utils;

import android.util.Log;

import car.wuba.saas.tools.StringTools;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dortefen.guchejia.model.GCity;
import com.dortefen.guchejia.model.LaunchBean;
import com.dortefen.guchejia.model.SelectItemBrandBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CachUtils {

	/**
	 * Four fixed brand ids that saveRecentlyBrands refuses to record: all four when the history is
	 * empty, and a prefix of them chosen by hasDefault once a history exists.
	 */
	private static final String AOQI_ID = "408844";

	private static final String BENTIAN_ID = "410387";

	private static final String DAZONG_ID = "411611";

	private static final String FENGTIAN_ID = "412596";

	public static void saveSearchCar(String searchCar) {

		if (searchCar.isEmpty()) {
			return;
		}
		List<String> mCars = JSON.parseArray(SharePreferencesUtils.getString(
				"search_car_history"), String.class);

		if (null == mCars) {
			mCars = new ArrayList<String>();
			mCars.add(searchCar);
		} else {
			// A term already stored is rejected rather than moved, so it keeps its old position.
			if (mCars.contains(searchCar)) {
				return;
			} else {
				final int maxsize = 9;
				// The list can reach ten entries. With 9 stored, the term is simply appended,
				// giving 10. With 10 stored, the oldest at index 0 is dropped first, which still
				// leaves 10.
				if (mCars.size() > maxsize) {
					mCars.remove(0);
					mCars.add(searchCar);
				} else {
					mCars.add(searchCar);
				}
			}
		}
		JSONArray mCarsjson = new JSONArray();
		mCarsjson.addAll(mCars);
		SharePreferencesUtils.saveString("search_car_history", mCarsjson
				.toJSONString());
	}

	public static ArrayList<String> getRecentlyCars() {
		String recentlyCars = SharePreferencesUtils
				.getString("search_car_history");
		List<String> mCars = new ArrayList<String>();
		ArrayList<String> mCarsList = new ArrayList<String>();
		if (!StringTools.isEmpty(recentlyCars)) {
			mCars = JSON.parseArray(recentlyCars, String.class);
		}
		// Reversing puts the newest search first; an empty stored value gives an empty list.
		Collections.reverse(mCars);
		mCarsList.addAll(mCars);
		return mCarsList;
	}

	public static void saveRecentlyCity(GCity city) {
		if (null == city) {
			return;
		}
		SharePreferencesUtils.saveString("current_city_name",
				city.name);
		SharePreferencesUtils
				.saveString("current_city_id", city.id);
		SharePreferencesUtils.saveString("current_city_dir_name",
				city.dirname);
		String recentlyCitys = SharePreferencesUtils
				.getString("recently_city");
		List<GCity> mCitys = new ArrayList<GCity>();

		if (!StringTools.isEmpty(recentlyCitys)) {
			List<GCity> mCitysArray = JSON.parseArray(recentlyCitys,
					GCity.class);
			// Matches are removed from the copy while the loop walks the parsed list, so the
			// iterated collection is never modified; every entry with the same id is dropped.
			mCitys.addAll(mCitysArray);
			for (GCity gCity : mCitysArray) {
				if (gCity.id.equals(city.id)) {
					mCitys.remove(gCity);
				}
			}
		}
		// Trimming index 3 before the insert keeps four entries: four stored unmatched cities drop
		// to three, then the new city goes to the front; the subList below caps anything longer.
		if (mCitys.size() > 3) {
			mCitys.remove(3);
		}
		mCitys.add(0, city);
		JSONArray mCitysjson = new JSONArray();
		mCitysjson.addAll(mCitys.size() >= 4 ? mCitys.subList(0, 4)
				: mCitys);
		SharePreferencesUtils.saveString("recently_city", mCitysjson
				.toJSONString());
	}

	public static ArrayList<GCity> getRecentlyCitys() {
		String recentlyCitys = SharePreferencesUtils
				.getString("recently_city");
		List<GCity> mCitys = new ArrayList<GCity>();
		ArrayList<GCity> mRecentlyCitys = new ArrayList<GCity>();

		mCitys = !StringTools.isEmpty(recentlyCitys) ? JSON.parseArray(recentlyCitys,
				GCity.class) : mCitys;
		mRecentlyCitys.addAll(mCitys);
		return mRecentlyCitys;
	}

	/**
	 * 最近访问的车系列表根据id确定唯一
	 */
	public static void saveRecentlyBrands(SelectItemBrandBean recentlyBrand) {
		if (null == recentlyBrand) {
			return;
		} else {
			Log.e(">>>>>id",recentlyBrand.getBrandValue());
			// This timestamp is what the full-list branch compares to find the oldest brand.
			recentlyBrand.setSaveTimeline(System.currentTimeMillis());
		}

		String recentlyBrands = SharePreferencesUtils
				.getString("recently_brands");
		List<SelectItemBrandBean> mRbArray = null;
		List<SelectItemBrandBean> mRecentlyBrands = new ArrayList<SelectItemBrandBean>(4);

		if (!StringTools.isEmpty(recentlyBrands)) {
			mRbArray = JSON.parseArray(recentlyBrands, SelectItemBrandBean.class);
			// An id already present is not saved again, so its timestamp and slot stay unchanged.
			if (hasSaveBrand(mRbArray, recentlyBrand)) {
				return;
			}
			if (mRbArray.size() == 4) {
				// 已满4个时替换保存时间最早的一项
				List<Long> timelins = new ArrayList<Long>();
				ArrayList<SelectItemBrandBean> mRecentlyBrandsTemp = new ArrayList<SelectItemBrandBean>();
				mRecentlyBrandsTemp.addAll(mRbArray);
				for (SelectItemBrandBean selectItemBrandBean : mRbArray) {
					timelins.add(selectItemBrandBean.getSaveTimeline());
				}
				// max holds the smallest, that is the oldest, save time. The loop below keeps the
				// last index holding it. The new brand takes that slot, so the other entries keep
				// their order.
				long max=Collections.min(timelins);
				int index = 0;
				for (int i = 0; i < mRbArray.size(); i++) {
					if (max == mRbArray.get(i).getSaveTimeline()) {
						index = i;
					}
				}
				mRbArray.remove(index);
				mRbArray.add(index, recentlyBrand);
			} else {
				String id = recentlyBrand.getBrandValue();
				// With N brands stored, only the first 4 - N fixed ids are blocked; any other
				// brand goes to the front.
				if (hasDefault(id, mRbArray)) {
					return;
				}
				mRbArray.add(0, recentlyBrand);
			}
			mRecentlyBrands.addAll(mRbArray);
		} else {
			String id = recentlyBrand.getBrandValue();
			if (FENGTIAN_ID.equals(id)||DAZONG_ID.equals(id)||BENTIAN_ID.equals(id)||AOQI_ID.equals(id)) {
				return;
			}
			mRecentlyBrands.add(recentlyBrand);
		}

		JSONArray mRbjson = new JSONArray();
		mRbjson.addAll(mRecentlyBrands.size() >= 4
				? mRecentlyBrands.subList(0, 4) : mRecentlyBrands);
		SharePreferencesUtils.saveString("recently_brands",
				mRbjson.toJSONString());
	}

	/**
	 * Checks id against the first 4 - size fixed ids in declaration order. With one brand stored,
	 * the first three are checked; with three stored, only the first is.
	 */
	private static boolean hasDefault(String id, List<SelectItemBrandBean> mRbArray) {
		List<String> mDefault = new ArrayList<String>();
		mDefault.add(FENGTIAN_ID);
		mDefault.add(DAZONG_ID);
		mDefault.add(BENTIAN_ID);
		mDefault.add(AOQI_ID);

		List<String> mDefaultTemp = new ArrayList<String>();
		mDefaultTemp.addAll(mDefault.subList(0, mDefault.size() - mRbArray.size()));
		for (int i = 0; i < mDefaultTemp.size(); i++) {
			if (mDefaultTemp.contains(id)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Compares by brand value only; a null or empty list never matches.
	 */
	private static boolean hasSaveBrand(List<SelectItemBrandBean> mRbArray,
			SelectItemBrandBean recentlyBrand) {
		if (null == mRbArray || 0 == mRbArray.size()) {
			return false;
		}
		List<String> ids = new ArrayList<String>();
		for (SelectItemBrandBean selectItemBrandBean : mRbArray) {
			ids.add(selectItemBrandBean.getBrandValue());
		}
		return ids.contains(recentlyBrand.getBrandValue());
	}

	public static ArrayList<SelectItemBrandBean> getRecentlyBrands() {
		String recentlyBrands = SharePreferencesUtils
				.getString("recently_brands");
		List<SelectItemBrandBean> mBrands = new ArrayList<SelectItemBrandBean>();
		ArrayList<SelectItemBrandBean> mRecentlyBrands = new ArrayList<SelectItemBrandBean>();
		mBrands = !StringTools.isEmpty(recentlyBrands) ? JSON.parseArray(recentlyBrands,
				SelectItemBrandBean.class) : mBrands;
		mRecentlyBrands.addAll(mBrands);
		return mRecentlyBrands;
	}

	public static LaunchBean getLuanch(){
		String launchbean = SharePreferencesUtils.getString("launch_bean");
		return JSON.parseObject(launchbean,LaunchBean.class);
	}
}
