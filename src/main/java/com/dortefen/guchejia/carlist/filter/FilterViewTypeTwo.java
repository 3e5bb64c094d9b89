package com.dortefen.guchejia.carlist.filter;

import android.content.Context;
import android.os.Bundle;

import com.dortefen.guchejia.carlist.control.FilterController;

/**
 * The filter bar for lists whose filter type is not "fengchao": the same bar of three drop-downs
 * and the side drawer.
 */
public class FilterViewTypeTwo extends FilterViewTypeOne {
    public FilterViewTypeTwo(Context context, FilterController filterController, Bundle bundle) {
        super(context, filterController, bundle);
    }
}
