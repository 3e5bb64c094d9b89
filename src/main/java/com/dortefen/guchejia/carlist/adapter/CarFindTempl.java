/*
 * Picks the list adapter for a template name. A lazily created single instance looks the name up
 * in ActivityUtils' adapter map and builds the registered class through its (Context, ListView)
 * constructor. Unknown names, and any failure to construct, fall back to ListDataAdapter.
 */
package com.dortefen.guchejia.carlist.adapter;

import android.content.Context;
import android.widget.ListView;

import com.dortefen.guchejia.carlist.utils.ActivityUtils;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public class CarFindTempl implements ITemplFactory {
    private static CarFindTempl mInstance = null;

    private CarFindTempl() {};
    /**
     * Created on the first call and reused after that.
     */
    public static CarFindTempl getInstance() {
        if (mInstance == null) {
            mInstance = new CarFindTempl();
        }

        return mInstance;
    }

    @Override
    public AbsListDataAdapter findPage(Context context, String templetName, ListView listView) {
        if (ActivityUtils.getAdapterMap().containsKey(templetName)) {
            Class<? extends AbsListDataAdapter> adapter =
                    (Class<? extends AbsListDataAdapter>) ActivityUtils.getAdapterMap().get(templetName);
            try {
                // The registered class needs a public (Context, ListView) constructor, because
                // getConstructor finds only public ones.
                Constructor<? extends AbsListDataAdapter> c = adapter.getConstructor(Context.class, ListView.class);
                return c.newInstance(context, listView);
            } catch (Exception e) {
                // 找不到合适的模板，就用默认的
                return new ListDataAdapter(context, listView);
            }
        }
        return new ListDataAdapter(context, listView);
    }

    public HashMap<String, Class<? extends AbsListDataAdapter>> initAdapterMap() {
        return registAdapter();
    }

    /**
     * Builds a new map on each call, pairing template names with adapter classes.
     */
    private HashMap<String, Class<? extends AbsListDataAdapter>> registAdapter() {
        //在这里配置具体的特殊模板与特殊模板对应的adapter
        HashMap<String, Class<? extends AbsListDataAdapter>> adapterMap = new HashMap<>();

        return adapterMap;
    }

}
