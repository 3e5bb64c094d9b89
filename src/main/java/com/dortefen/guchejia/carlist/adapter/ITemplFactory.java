package com.dortefen.guchejia.carlist.adapter;

import android.content.Context;
import android.widget.ListView;

/**
 * Finds the list adapter for a list template name.
 */
public interface ITemplFactory {
    AbsListDataAdapter findPage(Context context, String templetName, ListView listView);
}
