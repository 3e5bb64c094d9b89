package com.dortefen.guchejia.carlist.utils;

import android.content.Context;
import android.util.Pair;

import com.dortefen.guchejia.carlist.bean.ListDataBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Row helpers of the car list.
 */
public class ListBusinessUtils {

    /**
     * Whether rows show their picture: as the list's show_thumb setting says.
     */
    public static boolean isShowThub(Context context, boolean showThumb) {
        return showThumb;
    }

    /**
     * Appends each row's detail url ("url") and title to the two lists and hands them back as a pair.
     * Recommendation headers (no url) are skipped.
     */
    public static Pair<ArrayList<String>, ArrayList<String>> getDetailArray(ArrayList<String> urls, ArrayList<String> titles,
                                                                          List<ListDataBean.ListDataItem> items) {
        if (items != null) {
            for (ListDataBean.ListDataItem item : items) {
                HashMap<String, String> data = item.commonListData;
                if (data == null || data.get("url") == null) {
                    continue;
                }
                urls.add(data.get("url"));
                titles.add(data.get("title"));
            }
        }
        return new Pair<>(urls, titles);
    }
}
