/*
 * Contract for answering preference queries as a cursor and applying preference updates or
 * inserts.
 */
package com.dortefen.guchejia.carlist.utils;

import android.database.MatrixCursor;

public interface PreferencesProviderDispatcher {
    /**
     * 注意,列名写小写
     */
    public MatrixCursor doOnPreferencesQuery(String[] procetions);
    /**
     * 更新或插入,处理方法.
     */
	public void doOnPreferencesUpdate(String[] argems);
}
