/*
 * Turns a view-type string from the data into a new controller instance. An unknown name logs an
 * error and yields null, and a name StringUtil.isEmpty flags is mapped to "normal_item" first. The
 * two-argument overload can cache each created controller under its name as a weak reference and
 * hand back the cached one while it is still reachable, so repeated calls share one instance until
 * it is garbage collected.
 */
package com.dortefen.guchejia.cydera.ctrl;

import app.cydera.car.CarInfoCtrl;
import app.cydera.car.RecommendTextCtrl;
import app.cydera.city.CityContentCtrl;
import app.cydera.city.CityItemCtrl;
import app.cydera.city.CityListCtrl2;
import app.cydera.city.HotCityListCtrl;

import android.util.Log;

import com.dortefen.guchejia.ai.tensor.utils.StringUtil;
import com.dortefen.guchejia.controllers.DCtrl;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ControllerFactory {

    /**
     * Shared by every caller for the life of the class. The weak references do not keep
     * controllers alive, and an entry whose referent has been cleared stays in the map until the
     * next create for that name replaces it.
     */
    private static HashMap<String, WeakReference<DCtrl>> referenceHashMap;

    static {
        referenceHashMap = new HashMap<>();
    }

    public static DCtrl createCtrl(String viewCtrlName, boolean needSaveHistory) {
        if (needSaveHistory) {
            WeakReference<DCtrl> reference = referenceHashMap.get(viewCtrlName);
            // A cleared reference counts as a miss, and a new controller is built and cached.
            if (reference != null && reference.get() != null) {
                return reference.get();
            }
            DCtrl bindCtrl = createCtrl(viewCtrlName);
            // A null result for an unknown name is not cached, so each later call tries again and
            // logs again.
            if (bindCtrl != null) {
                referenceHashMap.put(viewCtrlName, new WeakReference<>(bindCtrl));
            }
            return bindCtrl;
        } else {
            // Without history the cache is neither read nor written, and every call returns a
            // fresh instance.
            return createCtrl(viewCtrlName);
        }
    }

    public static DCtrl createCtrl(String viewCtrlName) {

        // Names that StringUtil.isEmpty flags are replaced here, so they never reach the default
        // branch.
        if(StringUtil.isEmpty(viewCtrlName)) viewCtrlName="normal_item";
        switch (viewCtrlName) {
            case "brand_view":
                return new BrandListFilterCtrl();
            case "brand_key_list":
                return new BrandKeyListCtrl();
            case "normal_item":
                return new NormalItemCtrl();
            case "normal_list_item":
                return new NormalListFilterCtrl();
            case "more_list_item":
                return new MoreListCtrl();
            case "bubbleslider":
                return new CustomPriceItemCtrl();
            case "conditionItem":
                return new ConditionItemCtrl();
            case "moreItem":
                return new MoreListContentCtrl();
            case "cityItem":
                return new CityContentCtrl();
            case "cityGridList":
                return new HotCityListCtrl();
            case "cityGridItem":
                return new CityItemCtrl();
            case "cityList":
                return new CityListCtrl2();
            case "car_list_item":
                return new CarInfoCtrl();
            case "car_list_recommend_item":
                return new RecommendTextCtrl();
            case "image_area":
                return new DetailImgCtrl();
            case "usedcar_title_area":
                return new DetailTitleAreaCtrl();
            case "guarantee_tags":
                return new DetailCarTagsAreaCtrl();
            case "carinfo_area":
                return new DetailCarInfoAreaCtrl();
            case "detail_basic_info_item":
                return new DetailCarBasicInfoItemCtrl();
            case "detail_extend_info_item":
                return new DetailCarExtendInfoItemCtrl();
            case "desc_area":
                return new DetailCarDetailInfoCtrl();
            case "new_recom_price_area":
                return new CydeRaRecommendCtrl();
            // Two type names map to the same class; each call still returns its own new instance.
            case "new_recom_area":
                return new CydeRaRecommendCtrl();
            case "detail_recommend_info_item":
                return new DetailRecommendItemCtrl();
            default:
                // The caller receives null here, so callers that cast the result, such as
                // BrandListFilterCtrl with "brand_key_list", depend on passing a name listed
                // above.
                Log.e("ControllerFactory", "no match controller type: " + viewCtrlName);
                break;

        }
        return null;
    }
}
